// Stand-in for the framework's API configurator: holds the API's failure handler.
package leap.web.api.config;

import leap.web.api.mvc.ApiFailureHandler;

public class ApiConfigurator {

    private ApiFailureHandler failureHandler;

    public ApiFailureHandler getFailureHandler() {
        return failureHandler;
    }

    public void setFailureHandler(ApiFailureHandler failureHandler) {
        this.failureHandler = failureHandler;
    }
}
