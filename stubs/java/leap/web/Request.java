// Stand-in for the framework's web request: the one being served on this thread.
package leap.web;

import java.util.Map;

import leap.lang.http.MimeType;

public class Request {

    private static final ThreadLocal<Request> CURRENT = new ThreadLocal<>();

    private final MimeType            contentType;
    private final Map<String, String> parameters;

    public Request(MimeType contentType, Map<String, String> parameters) {
        this.contentType = contentType;
        this.parameters  = parameters;
        CURRENT.set(this);
    }

    public static Request current() {
        return CURRENT.get();
    }

    public MimeType getContentType() {
        return contentType;
    }

    public String getParameter(String name) {
        return parameters.get(name);
    }
}
