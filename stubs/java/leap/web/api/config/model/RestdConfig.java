// Stand-in for the framework's REST data config: one model per entity, keyed by name.
package leap.web.api.config.model;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RestdConfig {

    private final Map<String, Model> models = new LinkedHashMap<>();

    public Map<String, Model> getModels() {
        return models;
    }

    public static class Model {
        private final String               name;
        private final Map<String, Boolean> enables = new HashMap<>();
        private String path;

        public Model(String name) {
            this.name = name;
            this.path = name;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public Boolean getUpdateOperationEnabled() {
            return true;
        }

        public Boolean getEnable(String operation) {
            return enables.get(operation);
        }

        public void setEnable(String operation, boolean enable) {
            enables.put(operation, enable);
        }
    }
}
