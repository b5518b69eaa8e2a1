// Stand-in for the framework's failure handler: hands status and message to an ApiErrorHandler.
package leap.web.api.mvc;

import leap.web.Response;

public class DefaultApiFailureHandler implements ApiFailureHandler {

    private final ApiErrorHandler errorHandler;

    public DefaultApiFailureHandler(ApiErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void handleFailure(Response response, int status, String message) {
        errorHandler.responseError(response, status, new ApiError(message));
    }
}
