/*
 * Shared HTTP helpers for the SCIM endpoint tests. A subclass supplies the users path. Before each
 * test a server is started from the API definitions file, and after each test it is stopped, so no
 * records carry over. send builds a request against localhost on the server's port; get and create
 * add status checks and JSON decoding, and at walks the decoded result.
 */
package jmms.protocols.scim;

import static org.junit.Assert.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import jmms.engine.ApiServer;
import leap.lang.json.JSON;
import org.junit.After;
import org.junit.Before;

/**
 * Starts the host with the example definitions on a free port for each test.
 */
public abstract class ScimApiTestBase {

    /**
     * The SCIM media type without a charset, sent as the request Content-Type.
     */
    protected static final String SCIM = "application/scim+json";

    private final HttpClient client = HttpClient.newHttpClient();
    private ApiServer server;

    protected abstract String users();

    @Before
    public void start() throws Exception {
        // Port 0 asks for a free port; send reads the real one back through getPort.
        server = new ApiServer(Path.of("stubs/apis.json"), 0);
    }

    @After
    public void stop() {
        server.stop();
    }

    protected HttpResponse<String> send(String method, String path, String contentType, String body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + server.getPort() + users() + path))
                .method(method, null == body ? BodyPublishers.noBody() : BodyPublishers.ofString(body));
        // No Content-Type header is sent when none is given, which is how the 415 case for a
        // missing type can be reached.
        if(null != contentType) {
            request.header("Content-Type", contentType);
        }
        return client.send(request.build(), BodyHandlers.ofString());
    }

    protected Object get(String path) throws Exception {
        HttpResponse<String> response = send("GET", path, null, null);
        assertStatus(200, response);
        return JSON.decode(response.body());
    }

    protected String create(String body) throws Exception {
        HttpResponse<String> response = send("POST", "", SCIM, body);
        assertStatus(201, response);
        // Returns the id from the 201 response body, for use in later paths such as "/" + id.
        return at(JSON.decode(response.body()), "id");
    }

    protected void assertStatus(int status, HttpResponse<String> response) {
        // The response body is the assertion message, so a wrong status shows the server's error
        // text.
        assertEquals(response.body(), status, response.statusCode());
    }

    /**
     * Walks a decoded JSON value by map keys and list indexes.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T at(Object json, Object... path) {
        for(Object key : path) {
            // Integer keys index lists and other keys look up map entries. For example, at(user,
            // "emails", 0, "value") reads the first email's value. A missing key gives null, and
            // any later step on that null throws NullPointerException.
            json = key instanceof Integer i ? ((List<?>) json).get(i) : ((Map<String, ?>) json).get(key);
        }
        // The unchecked cast lets callers assign the result directly; a wrong type fails with
        // ClassCastException at the caller's assignment.
        return (T) json;
    }
}
