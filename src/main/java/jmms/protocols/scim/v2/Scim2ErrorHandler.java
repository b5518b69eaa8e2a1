/*
 * Writes SCIM 2.0 error responses. The ApiErrorHandler callback and notFound both call one method,
 * which sets the HTTP status and the SCIM content type and then writes a JSON body holding the
 * Error schema, the detail text and the status as a string.
 */
package jmms.protocols.scim.v2;

import java.util.LinkedHashMap;
import java.util.Map;

import jmms.protocols.scim.ScimConsts;

import leap.web.Response;
import leap.web.api.mvc.ApiError;
import leap.web.api.mvc.ApiErrorHandler;

public class Scim2ErrorHandler implements ApiErrorHandler {

    @Override
    public void responseError(Response response, int status, ApiError error) {
        // Only the error's message reaches the body as detail; nothing else from ApiError is
        // written.
        responseError(response, status, error.getMessage());
    }

    public void notFound(Response response, String message) {
        // Gives the same body form as other errors, with status "404" and the caller's message as
        // detail.
        responseError(response, 404, message);
    }

    protected void responseError(Response response, int status, String detail) {

        // Builds {"schemas":[...Error], "detail":..., "status":"404"}. The status is the HTTP status
        // as a string.
        Map body = new LinkedHashMap();
        body.put(ScimConsts.SCHEMAS, new Object[]{Scim2Consts.SCHEMA_ERROR});
        body.put("detail", detail);
        body.put("status", String.valueOf(status));

        response.setStatus(status);
        response.setContentType(ScimConsts.CONTENT_TYPE_UTF8);

        response.getJsonWriter().map(body);
    }
}
