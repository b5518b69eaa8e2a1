// Stand-in for the framework's media type parser.
package leap.lang.http;

public class MimeTypes {

    public static MimeType parse(String s) {
        String[] parts = s.split(";")[0].trim().split("/", 2);
        return new MimeType(parts[0], parts.length > 1 ? parts[1] : "");
    }
}
