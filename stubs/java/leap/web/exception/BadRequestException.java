// Stand-in for the framework's 400 error.
package leap.web.exception;

public class BadRequestException extends RuntimeException {

    public BadRequestException(String message) {
        super(message);
    }
}
