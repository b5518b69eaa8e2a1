/*
 * Renders API errors as SCIM 1.0 JSON: an object whose Errors array holds one entry, with the
 * message as description and the HTTP status as a string code. It is sent with that status and the
 * SCIM content type.
 */
package jmms.protocols.scim.v1;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import leap.web.Response;
import leap.web.api.mvc.ApiError;
import leap.web.api.mvc.ApiErrorHandler;

public class Scim1ErrorHandler implements ApiErrorHandler {

    @Override
    public void responseError(Response response, int status, ApiError error) {

        Map errorMap = new LinkedHashMap();
        errorMap.put("description", error.getMessage());
        errorMap.put("code", String.valueOf(status));

        Map body = new HashMap(1);
        body.put("Errors", new Object[]{errorMap});


        response.setStatus(status);
        response.setContentType(Scim1Consts.CONTENT_TYPE_UTF8);

        response.getJsonWriter().map(body);
    }
}
