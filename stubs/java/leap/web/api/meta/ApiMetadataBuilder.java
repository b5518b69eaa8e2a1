// Stand-in for the framework's API metadata builder type.
package leap.web.api.meta;

public class ApiMetadataBuilder {
}
