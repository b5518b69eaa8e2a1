// Stand-in for the framework's format registry: only the "json" request format.
package leap.web.format;

import leap.lang.json.JSON;

public class FormatManager {

    public RequestFormat getRequestFormat(String name) {
        return "json".equals(name) ? JSON::decode : null;
    }
}
