/*
 * Runs the SCIM 1.0 user endpoint over HTTP. Each test starts from a fresh server and creates
 * users with POST, then checks the JSON returned by get, list, PATCH, PUT and DELETE. It also
 * checks that errors come back in the SCIM 1 form, an Errors array whose entries carry a code and
 * a description.
 */
package jmms.protocols.scim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import leap.lang.json.JSON;
import org.junit.Test;

public class Scim1ApiTest extends ScimApiTestBase {

    /**
     * The body carries a meta object with a key of its own; creation still succeeds, and the
     * response's meta holds server values such as resourceType and the timestamps.
     */
    private static final String BJENSEN = "{\"schemas\":[\"urn:scim:schemas:core:1.0\"],\"userName\":\"bjensen\","
            + "\"name\":{\"givenName\":\"Barbara\",\"familyName\":\"Jensen\"},\"emails\":[{\"value\":\"bjensen@example.com\"}],"
            + "\"title\":\"Guide\",\"meta\":{\"x\":1}}";

    @Override
    protected String users() {
        return "/scim/v1/Users";
    }

    @Test
    public void createMapsTheUserOut() throws Exception {
        HttpResponse<String> response = send("POST", "", SCIM, BJENSEN);
        assertStatus(201, response);
        // Compared as an exact string, so the media type and the lowercase utf-8 charset must
        // match character for character.
        assertEquals("application/scim+json;charset=utf-8", response.headers().firstValue("Content-Type").orElse(null));
        Object user = JSON.decode(response.body());
        assertEquals("bjensen", at(user, "userName"));
        assertEquals("Barbara", at(user, "name", "givenName"));
        assertEquals("Jensen", at(user, "name", "familyName"));
        assertEquals("bjensen@example.com", at(user, "emails", 0, "value"));
        assertEquals("Guide", at(user, "title"));
        assertEquals(List.of("urn:scim:schemas:core:1.0"), at(user, "schemas"));
        assertEquals("User", at(user, "meta", "resourceType"));
        String created = at(user, "meta", "created");
        // The timestamp must be UTC with three-digit milliseconds and a Z suffix; the value itself
        // is the failure message, so a mismatch shows what came back.
        assertTrue(created, created.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}Z"));
        // On create the created and lastModified timestamps are the same instant.
        assertEquals(created, at(user, "meta", "lastModified"));
    }

    @Test
    public void getOneReturnsTheSameShape() throws Exception {
        String id = create(BJENSEN);
        Object user = get("/" + id);
        assertEquals(id, at(user, "id"));
        assertEquals("Barbara", at(user, "name", "givenName"));
        assertEquals("bjensen@example.com", at(user, "emails", 0, "value"));
        assertEquals("User", at(user, "meta", "resourceType"));
    }

    @Test
    public void listFiltersSortsAndPages() throws Exception {
        create(BJENSEN);
        create("{\"userName\":\"alice\",\"name\":{\"givenName\":\"Alice\"}}");

        // The filter decodes to userName eq "bjensen", so only one of the two users matches and
        // totalResults is 1. SCIM 1 lists carry no startIndex or itemsPerPage, unlike the v2 form.
        Object list = get("?filter=userName%20eq%20%22bjensen%22&sortBy=userName&sortOrder=descending&startIndex=1&count=10");
        assertEquals(1, (int) at(list, "totalResults"));
        assertEquals("Barbara", at(list, "Resources", 0, "name", "givenName"));
        assertEquals(List.of("urn:scim:schemas:core:1.0"), at(list, "schemas"));
        assertFalse(((Map<?, ?>) list).containsKey("startIndex"));
        assertFalse(((Map<?, ?>) list).containsKey("itemsPerPage"));

        // count=0 returns an empty Resources list, but totalResults still counts both users.
        Object counted = get("?count=0");
        assertEquals(2, (int) at(counted, "totalResults"));
        assertEquals(List.of(), at(counted, "Resources"));

        // startIndex is 1-based. Ascending order is alice, bjensen, so index 2 with count 1 gives
        // bjensen. Descending order is bjensen, alice, so index 2 gives alice.
        assertEquals("bjensen", at(get("?sortBy=userName&startIndex=2&count=1"), "Resources", 0, "userName"));
        assertEquals("alice", at(get("?sortBy=userName&sortOrder=descending&startIndex=2"), "Resources", 0, "userName"));
    }

    @Test
    public void patchSetsAndClearsMetaAttributes() throws Exception {
        String id = create(BJENSEN);
        // A SCIM 1 partial update sets nickName and clears each attribute named in
        // meta.attributes. That includes the sub-attribute name.givenName, while its sibling
        // familyName is kept.
        assertStatus(204, send("PATCH", "/" + id, SCIM, "{\"schemas\":[\"urn:scim:schemas:core:1.0\"],\"nickName\":\"Babs\","
                + "\"meta\":{\"attributes\":[\"title\",\"name.givenName\"]}}"));
        Object user = get("/" + id);
        assertEquals("Babs", at(user, "nickName"));
        assertNull(at(user, "title"));
        assertNull(at(user, "name", "givenName"));
        assertEquals("Jensen", at(user, "name", "familyName"));
    }

    @Test
    public void putReplacesTheUser() throws Exception {
        String id = create(BJENSEN);
        // PUT replaces the whole user, so familyName and title, which are absent from the body,
        // come back null. The shoeSize field matches no attribute; it does not fail the request
        // and is not stored.
        assertStatus(204, send("PUT", "/" + id, SCIM, "{\"schemas\":[\"urn:scim:schemas:core:1.0\"],\"userName\":\"babs\","
                + "\"name\":{\"givenName\":\"Babs\"},\"emails\":[{\"value\":\"babs@example.com\"}],\"shoeSize\":9}"));
        Object user = get("/" + id);
        assertEquals("babs", at(user, "userName"));
        assertEquals("Babs", at(user, "name", "givenName"));
        assertNull(at(user, "name", "familyName"));
        assertEquals("babs@example.com", at(user, "emails", 0, "value"));
        assertNull(at(user, "title"));
        assertNull(at(user, "shoeSize"));
    }

    @Test
    public void deleteRemovesTheUser() throws Exception {
        String id = create(BJENSEN);
        assertStatus(204, send("DELETE", "/" + id, null, null));
        assertStatus(404, send("GET", "/" + id, null, null));
    }

    @Test
    public void errorsUseTheScim1Form() throws Exception {
        // No record has the id "unknown", so the 404 description quotes that id.
        HttpResponse<String> response = send("GET", "/unknown", null, null);
        assertStatus(404, response);
        assertEquals("404", at(JSON.decode(response.body()), "Errors", 0, "code"));
        assertEquals("Resource 'unknown' not found", at(JSON.decode(response.body()), "Errors", 0, "description"));

        // A text/plain body on create is refused with 415, and the code is given as a string.
        response = send("POST", "", "text/plain", BJENSEN);
        assertStatus(415, response);
        assertEquals("415", at(JSON.decode(response.body()), "Errors", 0, "code"));

        // An unrecognised sortOrder is refused with 400, and the description names the bad value.
        response = send("GET", "?sortBy=userName&sortOrder=sideways", null, null);
        assertStatus(400, response);
        assertEquals("Invalid sortOrder 'sideways'", at(JSON.decode(response.body()), "Errors", 0, "description"));
    }
}
