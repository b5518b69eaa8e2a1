/*
 * Ordered set of mappings applied to a whole record: mappingIn copies every nested value to its
 * flat field and only then drops each mapping's top-level attribute, since several mappings may
 * read the same one; mappingOut rebuilds nested attributes from flat fields.
 */
package jmms.protocols.scim;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScimMappings extends LinkedHashMap<String, ScimMapping> {

    public void add(ScimMapping mapping) {
        put(mapping.getFieldName(), mapping);
    }

    public void mappingIn(Map<String, Object> o) {
        for(ScimMapping mapping : values()) {
            mapping.in(o);
        }
        for(ScimMapping m : values()) {
            if(null != m.getFirstName()) {
                o.remove(m.getFirstName());
            }
        }
    }

    public void mappingOut(Map<String, Object> o) {
        for(ScimMapping mapping : values()) {
            mapping.out(o);
        }
    }

}
