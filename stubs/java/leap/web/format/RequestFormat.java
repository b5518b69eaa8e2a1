// Stand-in for the framework's request format: reads a request body.
package leap.web.format;

public interface RequestFormat {

    Object read(String body);
}
