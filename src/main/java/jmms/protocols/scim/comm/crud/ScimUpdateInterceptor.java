/*
 * Turns SCIM update bodies into plain field maps before the model update runs, dropping unknown
 * and read-only properties of SCIM requests through the removes set. processUpdateProperties
 * dispatches on the model's major version. Version 1 bodies name the attributes to clear under
 * meta.attributes, while version 2 bodies must be PatchOp messages whose operations are folded
 * into the same map as field assignments. Both paths edit the record in place, and the hook
 * returns false either way.
 */
package jmms.protocols.scim.comm.crud;

import java.util.List;
import java.util.Map;
import java.util.Set;

import jmms.core.model.MetaField;
import jmms.protocols.scim.ScimConsts;
import jmms.protocols.scim.ScimMapping;
import jmms.protocols.scim.ScimModel;
import jmms.protocols.scim.v2.model.Scim2Patch;

import leap.core.annotation.Inject;
import leap.core.validation.BeanValidator;
import leap.lang.Strings;
import leap.lang.convert.Converts;
import leap.web.api.orm.ModelExecutionContext;
import leap.web.api.orm.ModelUpdateInterceptor;
import leap.web.exception.BadRequestException;

/**
 * {@link ModelUpdateInterceptor} for SCIM requests.
 */
public class ScimUpdateInterceptor extends ScimCrudInterceptor implements ModelUpdateInterceptor {

    @Inject
    protected BeanValidator beanValidator;

    @Override
    public boolean handleUpdatePropertyNotFound(ModelExecutionContext context, String name, Object value, Set<String> removes) {
        if(isScimOperation(context)){
            removes.add(name);//requires removing accessed property.
            return true;//ignore and continue
        }
        return false;
    }

    @Override
    public boolean handleUpdatePropertyReadonly(ModelExecutionContext context, String name, Object value, Set<String> removes) {
        if(isScimOperation(context)){
            removes.add(name);//requires removing accessed property.
            return true; //ignore and continue
        }
        return false;
    }

    @Override
    public boolean processUpdateProperties(ModelExecutionContext context, Object id, Map<String, Object> record) {
        ScimModel model = getScimModel(context);

        if(null != model){
            // Major versions below 2 take the SCIM 1 path; 2 and above take the PatchOp path.
            if(model.getMajorVersion() < 2){
                this.processUpdatePropertiesV1(context, id, record, model);
            }else{
                this.processUpdatePropertiesV2(context, id, record, model);
            }
        }
        return false;
    }

    /**
     * Fields listed in meta.attributes are cleared by putting null for them. With attributes
     * [nickName, title] and no nickName key in the body, nickName's mapped field name, or nickName
     * itself when unmapped, gets null, while title keeps the value sent. Afterwards meta and
     * schemas are removed, so mappingIn sees only attribute values.
     */
    protected void processUpdatePropertiesV1(ModelExecutionContext context, Object id, Map<String, Object> record, ScimModel model) {

        /*
            scim1 update schema:
            {
              "schemas" : [ "urn:scim:schemas:core:1.0" ],
              "title" : null,
              "meta" : { "attributes" : [ "nickName", "title" ] }
            }
         */

        Object meta = record.get(ScimConsts.META);

        if(null != meta && meta instanceof Map) {

            Object attributes = ((Map)meta).get(ScimConsts.ATTRIBUTES);

            if(null != attributes && attributes instanceof List) {
                for (Object item : (List<?>) attributes) {

                    String attribute = item.toString();

                    //If already specified, ignore
                    if (!record.containsKey(attribute)) {

                        ScimMapping mapping = model.resolveMapping(attribute);

                        if (null != mapping) {
                            record.put(mapping.getFieldName(), null);
                        }else{
                            record.put(attribute, null);
                        }

                    }
                }
            }
        }

        //clean the meta and schemas attribute
        record.remove(ScimConsts.META);
        record.remove(ScimConsts.SCHEMAS);

        model.mappingIn(record);
    }

    /**
     * Every operation needs an op and a non-empty path, and add is rejected. Remove writes null,
     * and any other op writes the operation's value under the resolved field name. Unlike the SCIM
     * 1 path, mappingIn is not called, so keys are already field names. A body that is not a patch
     * fails with a bad request.
     */
    protected void processUpdatePropertiesV2(ModelExecutionContext context, Object id, Map<String, Object> record, ScimModel model) {

        if(isJsonPatch(record)) {
            Scim2Patch patch = Converts.convert(record, Scim2Patch.class);

            Object valueObject;
            for (Scim2Patch.Operation operation : patch.getOperations()) {

                if(null == operation.op){
                    throw new BadRequestException("Operation's op is required");
                }

                if(Strings.isEmpty(operation.path)){
                    throw new BadRequestException("Operation's path is required");
                }

                if(operation.op == Scim2Patch.Op.ADD){
                    throw new BadRequestException("The 'add' op not supported");
                }

                String property;

                // An entity field name takes precedence over a SCIM mapping: path userName
                // resolves to the field userName if the entity has it, and otherwise to the mapped
                // field.
                MetaField field = model.getEntity().getField(operation.path);
                if(null != field){
                    property = field.getName();
                }else{
                    ScimMapping mapping = model.resolveMapping(operation.path);
                    if(null != mapping) {
                        property = mapping.getFieldName();
                    }else{
                        throw new BadRequestException("Invalid operation path '" + operation.path + "'");
                    }
                }

                if(operation.op == Scim2Patch.Op.REMOVE){
                    valueObject = null;
                }else{
                    valueObject = operation.value;
                }
                
                // When several operations hit the same property, the last one wins.
                record.put(property, valueObject);
            }

            //clean the schemas and patch operations attribute
            record.remove(ScimConsts.SCHEMAS);
            record.remove("Operations");
        }else{
            throw new BadRequestException("Invalid json patch body");
        }

    }

    /**
     * A schemas list decides alone: the body is a patch only if the list contains the PatchOp URN,
     * even when Operations is present. Without a schemas list an Operations list is enough, e.g.
     * {Operations:[...]} passes but {schemas:[other], Operations:[...]} does not.
     */
    protected boolean isJsonPatch(Map<String, Object> record) {

        Object schemas = record.get(ScimConsts.SCHEMAS);

        if(null != schemas && schemas instanceof List<?>){
            for(Object schema : (List)schemas){
                if("urn:ietf:params:scim:api:messages:2.0:PatchOp".equals(schema)){
                    return true;
                }
            }
            return false;
        }

        //no schemas, check the operations
        Object operations = record.get("Operations");
        if(null != operations && operations instanceof List<?>){
            return true;
        }

        return false;
    }


}
