package jmms.protocols.scim;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SCIM definition of an entity: field name to SCIM path.
 */
public class ScimModelDef {

    private Map<String, String> mappings = new LinkedHashMap<>();

    public Map<String, String> getMappings() {
        return mappings;
    }

}
