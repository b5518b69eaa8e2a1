// Stand-in for the engine's entity definition, read from the API definitions file.
package jmms.core.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import leap.lang.convert.Converts;

public class MetaEntity {

    private String name;
    private final Map<String, MetaField> fields    = new LinkedHashMap<>();
    private final Map<String, Object>    protocols = new LinkedHashMap<>();

    public String getName() {
        return name;
    }

    public Map<String, MetaField> getFields() {
        return fields;
    }

    public void setFields(List<MetaField> list) {
        list.forEach(f -> fields.put(f.getName(), f));
    }

    public MetaField getField(String name) {
        return fields.get(name);
    }

    public boolean hasProtocol(String name) {
        return protocols.containsKey(name);
    }

    public <T> T getProtocol(String name, Class<T> type) {
        return Converts.convert(protocols.get(name), type);
    }
}
