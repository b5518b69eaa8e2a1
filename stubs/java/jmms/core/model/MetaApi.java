// Stand-in for the engine's API definition, read from the API definitions file.
package jmms.core.model;

import java.util.ArrayList;
import java.util.List;

public class MetaApi {

    private String basePath;
    private String protocol;
    private final List<MetaEntity> entities = new ArrayList<>();

    public String getBasePath() {
        return basePath;
    }

    public String getProtocol() {
        return protocol;
    }

    public List<MetaEntity> getEntities() {
        return entities;
    }

    public MetaEntity getEntity(String name) {
        return entities.stream().filter(e -> e.getName().equals(name)).findFirst().orElse(null);
    }
}
