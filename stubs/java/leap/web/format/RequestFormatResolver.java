// Stand-in for the framework's request format resolver.
package leap.web.format;

import leap.web.Request;

public interface RequestFormatResolver {

    RequestFormat resolveRequestFormat(Request request) throws Exception;
}
