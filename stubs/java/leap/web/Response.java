// Stand-in for the framework's web response: status, content type and a buffered body.
package leap.web;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

import leap.lang.json.JSON;

public class Response {

    private final StringWriter body   = new StringWriter();
    private final PrintWriter  writer = new PrintWriter(body);
    private int    status = 200;
    private String contentType;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public PrintWriter getWriter() {
        return writer;
    }

    public JsonWriter getJsonWriter() {
        return map -> writer.write(JSON.encode(map, null));
    }

    public String getBody() {
        return body.toString();
    }

    public interface JsonWriter {
        void map(Map<?, ?> map);
    }
}
