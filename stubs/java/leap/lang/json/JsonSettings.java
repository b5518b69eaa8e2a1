// Stand-in for the framework's JSON settings: the date format of encoded dates.
package leap.lang.json;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class JsonSettings {

    final DateFormat dateFormat;

    JsonSettings(DateFormat dateFormat) {
        this.dateFormat = dateFormat;
    }

    public static class Builder {
        private DateFormat dateFormat;

        public Builder setDateTimeFormatter(String pattern, String timeZone) {
            dateFormat = new SimpleDateFormat(pattern);
            dateFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
            return this;
        }

        public JsonSettings build() {
            return new JsonSettings(dateFormat);
        }
    }
}
