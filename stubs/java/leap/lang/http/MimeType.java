// Stand-in for the framework's media type: type and subtype, parameters left out.
package leap.lang.http;

public record MimeType(String type, String subtype) {

    public boolean isCompatible(MimeType other) {
        return type.equalsIgnoreCase(other.type) && subtype.equalsIgnoreCase(other.subtype);
    }
}
