/*
 * Adapts model creation to SCIM when the API model carries a ScimModel extension. Unknown and
 * read-only incoming properties are reported as handled. The body is converted by
 * ScimModel.mappingIn before the record is built, and the created record is reshaped into a SCIM
 * JSON response by the shared base class.
 */
package jmms.protocols.scim.comm.crud;

import java.util.Map;
import java.util.Set;

import jmms.protocols.scim.ScimModel;

import leap.core.value.Record;
import leap.web.api.orm.ModelCreateInterceptor;
import leap.web.api.orm.ModelExecutionContext;

/**
 * {@link ModelCreateInterceptor} for SCIM requests.
 */
public class ScimCreateInterceptor extends ScimCrudInterceptor implements ModelCreateInterceptor {


    @Override
    public boolean handleCreationPropertyNotFound(ModelExecutionContext context, String name, Object value, Set<String> removes) {
        if(isScimOperation(context)){
            return true;//ignore and continue
        }
        return false;
    }

    @Override
    public boolean handleCreationPropertyReadonly(ModelExecutionContext context, String name, Object value, Set<String> removes) {
        if(isScimOperation(context)){
            return true; //ignore and continue
        }
        return false;
    }

    @Override
    public boolean processCreationRecord(ModelExecutionContext context, Map<String, Object> record) {
        // Non-SCIM contexts pass through untouched; mappingIn rewrites the map in place.
        ScimModel model = getScimModel(context);

        if(null != model){
            model.mappingIn(record);
        }

        return false;//do not stop the next intercept
    }

    @Override
    public Object postCreateRecord(ModelExecutionContext context, Object id, Record record) {
        // A null record yields null; otherwise wrapForResponse still returns null for non-SCIM
        // contexts.
        if(null == record){
            return null;//ignore
        }
        return wrapForResponse(context, id, record);
    }

}
