/*
 * Shared base for the SCIM CRUD interceptors. A request counts as SCIM only when the API model
 * carries a ScimModel extension. Responses are returned as renderables that set the SCIM content
 * type first and then write JSON with one fixed date format.
 */
package jmms.protocols.scim.comm.crud;

import jmms.protocols.scim.ScimConsts;
import jmms.protocols.scim.ScimModel;
import jmms.protocols.scim.v2.Scim2ErrorHandler;

import leap.core.value.Record;
import leap.lang.json.JSON;
import leap.lang.json.JsonSettings;
import leap.orm.mapping.EntityMapping;
import leap.web.Renderable;
import leap.web.Request;
import leap.web.Response;
import leap.web.api.orm.ModelExecutionContext;

/**
 * Base interceptor for SCIM requests.
 */
public class ScimCrudInterceptor {

    /**
     * Static, so all interceptors share one setting: dates are written in GMT as ISO-style
     * timestamps with milliseconds and a literal Z suffix.
     */
    protected static JsonSettings jsonSettings =
            new JsonSettings.Builder()
                    .setDateTimeFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "GMT")
                    .build();

    protected final Scim2ErrorHandler errorHandler = new Scim2ErrorHandler();
    
    protected boolean isScimOperation(ModelExecutionContext context) {
        return null != getScimModel(context);
    }

    protected ScimModel getScimModel(ModelExecutionContext context){
        return (ScimModel)context.getApiModel().getExtension(ScimModel.class);
    }

    protected Object notFound(EntityMapping em, Object id){
        return new ScimRenderable() {
            @Override
            protected void doRender(Request request, Response response) throws Throwable {
                // The message is built when the response renders, so a null id fails there rather
                // than when notFound is called.
                errorHandler.notFound(response,"Resource '" + id.toString() + "' not found");
            }
        };
    }

    /**
     * Mutates the given record in place: the hidden $id key is dropped, fields are mapped to SCIM
     * names, the model's schemas are added and model.meta is applied; the record is serialized
     * only when the renderable runs.
     */
    protected Object wrapForResponse(ModelExecutionContext context, Object id, Record record) {
        ScimModel model =  getScimModel(context);
        if(null == model){
            return null;
        }

        //remove hidden id property.
        record.remove("$id");

        model.mappingOut(record);

        record.put(ScimConsts.SCHEMAS, model.getSchemas());

        //id
        model.meta(record);

        return new ScimRenderable() {
            @Override
            protected void doRender(Request request, Response response) throws Throwable {
                json(response, record);
            }
        };
    }

    protected abstract static class ScimRenderable implements Renderable {

        @Override
        public final void render(Request request, Response response) throws Throwable {
            response.setContentType(ScimConsts.CONTENT_TYPE_UTF8);
            doRender(request, response);
        }

        protected final void json(Response response, Object value) {
            response.getWriter().write(JSON.encode(value, jsonSettings));
        }

        protected abstract void doRender(Request request, Response response) throws Throwable;
    }
}
