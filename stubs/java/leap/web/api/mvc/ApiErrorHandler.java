// Stand-in for the framework's API error writer.
package leap.web.api.mvc;

import leap.web.Response;

public interface ApiErrorHandler {

    void responseError(Response response, int status, ApiError error);
}
