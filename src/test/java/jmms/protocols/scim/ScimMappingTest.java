/*
 * Unit tests of path mappings without a server. They map a nested SCIM document to flat fields and
 * back, check that malformed paths are refused when a mapping is built, and check that a model
 * finds a mapping by its parsed condition rather than its raw text.
 */
package jmms.protocols.scim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jmms.core.model.MetaEntity;
import leap.lang.convert.Converts;
import leap.lang.json.JSON;
import org.junit.Test;

public class ScimMappingTest {

    /**
     * The path picks the value of the email element whose type equals "work".
     */
    private static final String WORK = "emails[type eq \"work\"].value";

    @SuppressWarnings("unchecked")
    private static Map<String, Object> json(String s) {
        return (Map<String, Object>) JSON.decode(s);
    }

    @Test
    public void pathsMapInAndOutOfNestedDocument() {
        ScimMappings mappings = new ScimMappings();
        mappings.add(new ScimMapping("given", "name.givenName"));
        mappings.add(new ScimMapping("first", "emails[0].value"));
        mappings.add(new ScimMapping("any", "emails[].value"));
        mappings.add(new ScimMapping("work", WORK));

        Map<String, Object> doc = json("{\"userName\":\"b\",\"name\":{\"givenName\":\"B\"},"
                + "\"emails\":[{\"type\":\"home\",\"value\":\"h\"},{\"type\":\"work\",\"value\":\"w\"}]}");
        // mappingIn edits the document in place: mapped paths become flat fields and the unmapped
        // userName is kept. emails[0] and emails[] both take the first element's "h", while the
        // filter picks "w".
        mappings.mappingIn(doc);
        assertEquals(json("{\"userName\":\"b\",\"given\":\"B\",\"first\":\"h\",\"any\":\"h\",\"work\":\"w\"}"), doc);

        // A mutable copy, because mappingOut edits the map in place and Map.of gives an immutable
        // map.
        Map<String, Object> flat = new LinkedHashMap<>(Map.of("given", "B", "work", "w"));
        ScimMappings out = new ScimMappings();
        out.add(new ScimMapping("given", "name.givenName"));
        out.add(new ScimMapping("work", WORK));
        // mappingOut rebuilds the nesting; the filtered path creates an emails element that
        // carries type work as well as the value.
        out.mappingOut(flat);
        assertEquals(json("{\"name\":{\"givenName\":\"B\"},\"emails\":[{\"type\":\"work\",\"value\":\"w\"}]}"), flat);
    }

    @Test
    public void malformedPathsFail() {
        // An empty segment, a leading dot, an unclosed bracket and a gt condition must each make
        // the ScimMapping constructor throw IllegalStateException.
        for(String path : List.of("a..b", ".a", "a[0", "emails[type gt 1].value")) {
            assertThrows(path, IllegalStateException.class, () -> new ScimMapping("f", path));
        }
    }

    @Test
    public void resolveMappingComparesParsedConditions() {
        // A version 2 model for an entity named User, built by converting a plain map.
        ScimModel model = new ScimModel(2, Converts.convert(Map.of("name", "User"), MetaEntity.class));
        ScimMapping work = new ScimMapping("email", WORK);
        model.addMapping(work);

        assertSame(work, model.resolveMapping(WORK));
        // Extra spaces inside the brackets still resolve to the same mapping, because conditions
        // are compared after parsing.
        assertSame(work, model.resolveMapping("emails[ type  eq   \"work\" ].value"));
        // A different condition value, or no condition at all, finds no mapping.
        assertNull(model.resolveMapping("emails[type eq \"home\"].value"));
        assertNull(model.resolveMapping("emails.value"));
    }
}
