/*
 * Prepares SCIM replace requests. Any property missing from the model is added to removes and
 * reported handled, without checking for a SCIM context. For SCIM models the body is converted by
 * ScimModel.mappingIn before the replace proceeds.
 */
package jmms.protocols.scim.comm.crud;

import java.util.Map;
import java.util.Set;

import jmms.protocols.scim.ScimModel;

import leap.web.api.orm.ModelExecutionContext;
import leap.web.api.orm.ModelReplaceInterceptor;

/**
 * {@link ModelReplaceInterceptor} for SCIM requests.
 */
public class ScimReplaceInterceptor extends ScimCrudInterceptor implements ModelReplaceInterceptor {

    @Override
    public boolean handleReplacePropertyNotFound(ModelExecutionContext context, String name, Object value,
                                                 Set<String> removes) {
        removes.add(name);
        return true;
    }


    @Override
    public boolean processReplaceRecord(ModelExecutionContext context, Object id, Map<String, Object> record) {
        ScimModel model = getScimModel(context);

        if(null != model){
            model.mappingIn(record);
        }

        return false;
    }

}
