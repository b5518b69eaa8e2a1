/*
 * Runs the SCIM 2.0 user endpoint over HTTP. It checks the core User and ListResponse schemas and
 * the startIndex and itemsPerPage fields of list pages. It checks PatchOp messages with replace,
 * remove and a filtered path. Bad patches must be refused with 400 in the SCIM 2 Error form and
 * leave the record unchanged, and a missing user must give a 404 with detail and status.
 */
package jmms.protocols.scim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import leap.lang.json.JSON;
import org.junit.Test;

public class Scim2ApiTest extends ScimApiTestBase {

    /**
     * The opening of a PatchOp message, left open inside the Operations array; each use appends
     * its operations and then closes with "]}".
     */
    private static final String PATCH_OP = "{\"schemas\":[\"urn:ietf:params:scim:api:messages:2.0:PatchOp\"],\"Operations\":[";

    /**
     * The user has two emails, one of type work and one of type home.
     */
    private static final String BJENSEN = "{\"schemas\":[\"urn:ietf:params:scim:schemas:core:2.0:User\"],\"userName\":\"bjensen\","
            + "\"name\":{\"givenName\":\"Barbara\"},\"title\":\"Guide\",\"emails\":[{\"type\":\"work\",\"value\":\"b@example.com\"},"
            + "{\"type\":\"home\",\"value\":\"h@example.com\"}]}";

    @Override
    protected String users() {
        return "/scim/v2/Users";
    }

    @Test
    public void createKeepsTheWorkEmail() throws Exception {
        HttpResponse<String> response = send("POST", "", SCIM, BJENSEN);
        assertStatus(201, response);
        Object user = JSON.decode(response.body());
        assertEquals(List.of("urn:ietf:params:scim:schemas:core:2.0:User"), at(user, "schemas"));
        // After create the emails list holds exactly one element, the work email with both its
        // type and value; the home email is not returned.
        assertEquals(List.of(Map.of("type", "work", "value", "b@example.com")), at(user, "emails"));
        assertEquals("Barbara", at(user, "name", "givenName"));
        assertEquals("User", at(user, "meta", "resourceType"));
    }

    @Test
    public void listReportsThePage() throws Exception {
        for(String name : List.of("carol", "alice", "bob")) {
            create("{\"userName\":\"" + name + "\"}");
        }
        // The users are created as carol, alice, bob and sorted to alice, bob, carol. startIndex 2
        // with count 1 therefore gives bob, while totalResults still counts all 3.
        Object list = get("?startIndex=2&count=1&sortBy=userName");
        assertEquals(3, (int) at(list, "totalResults"));
        assertEquals(2, (int) at(list, "startIndex"));
        assertEquals(1, (int) at(list, "itemsPerPage"));
        assertEquals("bob", at(list, "Resources", 0, "userName"));
        assertEquals(1, ((List<?>) at(list, "Resources")).size());
        assertEquals(List.of("urn:ietf:params:scim:api:messages:2.0:ListResponse"), at(list, "schemas"));
    }

    @Test
    public void patchOpReplacesAndRemoves() throws Exception {
        String id = create(BJENSEN);
        // Three operations in one message: replace the nested name.givenName, remove title, and
        // replace the value of the email whose type is work. The escaped quotes become emails[type
        // eq "work"].value in the JSON.
        assertStatus(204, send("PATCH", "/" + id, SCIM, PATCH_OP + "{\"op\":\"replace\",\"path\":\"name.givenName\",\"value\":\"Babs\"},"
                + "{\"op\":\"remove\",\"path\":\"title\"},{\"op\":\"replace\",\"path\":\"emails[type eq \\\"work\\\"].value\",\"value\":\"w@x\"}]}"));
        Object user = get("/" + id);
        assertEquals("Babs", at(user, "name", "givenName"));
        assertNull(at(user, "title"));
        // Only the work email is kept, so it is at index 0.
        assertEquals("w@x", at(user, "emails", 0, "value"));
    }

    @Test
    public void invalidPatchesAreRejectedInTheScim2Form() throws Exception {
        String id = create(BJENSEN);
        // Four bodies that must each be refused: an add op, a replace without a path, a replace of
        // shoeSize, which is not an attribute, and a plain User resource instead of a PatchOp
        // message.
        for(String body : List.of(PATCH_OP + "{\"op\":\"add\",\"path\":\"title\",\"value\":\"x\"}]}",
                PATCH_OP + "{\"op\":\"replace\",\"value\":\"x\"}]}",
                PATCH_OP + "{\"op\":\"replace\",\"path\":\"shoeSize\",\"value\":9}]}",
                "{\"schemas\":[\"urn:ietf:params:scim:schemas:core:2.0:User\"],\"userName\":\"x\"}")) {
            HttpResponse<String> response = send("PATCH", "/" + id, SCIM, body);
            assertStatus(400, response);
            Object error = JSON.decode(response.body());
            assertEquals(List.of("urn:ietf:params:scim:api:messages:2.0:Error"), at(error, "schemas"));
            assertEquals("400", at(error, "status"));
        }
        // title is still Guide, so none of the refused bodies changed the record, including the
        // add op that targeted title.
        assertEquals("Guide", at(get("/" + id), "title"));
    }

    @Test
    public void unknownUserIsNotFoundInTheScim2Form() throws Exception {
        HttpResponse<String> response = send("GET", "/unknown", null, null);
        assertStatus(404, response);
        assertEquals("404", at(JSON.decode(response.body()), "status"));
        assertEquals("Resource 'unknown' not found", at(JSON.decode(response.body()), "detail"));
    }

    @Test
    public void putReplacesAndDeleteRemoves() throws Exception {
        String id = create(BJENSEN);
        // The PUT body has no name, so after the replace the whole name attribute is null.
        assertStatus(204, send("PUT", "/" + id, SCIM, "{\"userName\":\"babs\",\"emails\":[{\"type\":\"work\",\"value\":\"n@x\"}]}"));
        Object user = get("/" + id);
        assertEquals("babs", at(user, "userName"));
        assertEquals("n@x", at(user, "emails", 0, "value"));
        assertNull(at(user, "name"));
        assertStatus(204, send("DELETE", "/" + id, null, null));
        assertStatus(404, send("GET", "/" + id, null, null));
    }
}
