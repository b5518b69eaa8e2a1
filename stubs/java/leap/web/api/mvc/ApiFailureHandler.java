// Stand-in for the framework's API failure handler: turns a failed request into a response.
package leap.web.api.mvc;

import leap.web.Response;

public interface ApiFailureHandler {

    void handleFailure(Response response, int status, String message);
}
