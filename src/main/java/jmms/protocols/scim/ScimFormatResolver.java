/*
 * Lets requests whose Content-Type is compatible with application/scim+json be read with the
 * framework's ordinary json request format, and returns null for every other request.
 */
package jmms.protocols.scim;

import leap.core.annotation.Inject;
import leap.lang.annotation.Init;
import leap.lang.http.MimeType;
import leap.lang.http.MimeTypes;
import leap.web.Request;
import leap.web.format.FormatManager;
import leap.web.format.RequestFormat;
import leap.web.format.RequestFormatResolver;

/**
 * Resolves the json request format for requests with the SCIM content type.
 */
public class ScimFormatResolver implements RequestFormatResolver {

    private static MimeType SCIM_JSON_TYPE = MimeTypes.parse(ScimConsts.CONTENT_TYPE);

    @Inject
    private FormatManager formatManager;

    private RequestFormat jsonFormat;

    /**
     * Looks up the json format once at init and keeps it for every later request.
     */
    @Init
    private void init(){
        this.jsonFormat = formatManager.getRequestFormat("json");
    }

    @Override
    public RequestFormat resolveRequestFormat(Request request) throws Exception {
        // The null check covers requests that carry no Content-Type at all.
        if(null != request.getContentType() && request.getContentType().isCompatible(SCIM_JSON_TYPE)){
            return jsonFormat;
        }else{
            return null;
        }
    }

}
