// Stand-in for the framework's API model builder: holds extensions by type.
package leap.web.api.meta.model;

import java.util.HashMap;
import java.util.Map;

public class MApiModelBuilder {

    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public void setExtension(Class<?> type, Object extension) {
        extensions.put(type, extension);
    }

    public Object getExtension(Class<?> type) {
        return extensions.get(type);
    }
}
