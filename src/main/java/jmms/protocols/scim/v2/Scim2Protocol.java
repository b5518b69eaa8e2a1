/*
 * Adapts the shared SCIM protocol to version 2.0. It answers to the name scim2, reports major
 * version 2, builds its failure handler around Scim2ErrorHandler once injection is done, and gives
 * each entity a core resource schema and the list-response schema.
 */
package jmms.protocols.scim.v2;

import jmms.core.model.MetaEntity;
import jmms.engine.api.ApiContext;
import jmms.protocols.scim.ScimModel;
import jmms.protocols.scim.ScimProtocol;

import leap.core.BeanFactory;
import leap.core.annotation.Inject;
import leap.lang.annotation.Init;
import leap.web.api.mvc.ApiFailureHandler;
import leap.web.api.mvc.DefaultApiFailureHandler;

public class Scim2Protocol extends ScimProtocol {

    public static final String NAME = "scim2";

    private ApiFailureHandler failureHandler;

    @Inject
    private BeanFactory factory;

    @Init
    protected void init(){
        // Passing the new handler through factory.inject also sets up its own injected fields and
        // init methods. Until this runs, getFailureHandler returns null.
        failureHandler = factory.inject(new DefaultApiFailureHandler(new Scim2ErrorHandler()));
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Version 2 sends updates as PatchOp messages and puts startIndex and itemsPerPage in list
     * responses.
     */
    @Override
    public int getMajorVersion() {
        return 2;
    }

    @Override
    protected ApiFailureHandler getFailureHandler() {
        return failureHandler;
    }

    @Override
    protected void addSchemas(ApiContext context, MetaEntity entity, ScimModel model) {

        // The resource schema names the entity, e.g. urn:ietf:params:scim:schemas:core:2.0:User.
        model.addSchema(Scim2Consts.SCHEMA_CORE + ":" + entity.getName());
        // Only the resource schema depends on the entity; the list-response schema is the same for
        // every entity.
        model.addListResponseSchema(Scim2Consts.SCHEMA_LIST_RESPONSE);

    }
}
