// Stand-in for the framework's API error.
package leap.web.api.mvc;

public class ApiError {

    private final String message;

    public ApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
