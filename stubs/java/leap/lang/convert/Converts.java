// Stand-in for the framework's converter: hands on to Jackson's convertValue.
package leap.lang.convert;

import leap.lang.json.JSON;

public class Converts {

    public static <T> T convert(Object value, Class<T> type) {
        return JSON.MAPPER.convertValue(value, type);
    }
}
