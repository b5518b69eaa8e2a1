/*
 * Defines the SCIM 1.0 protocol: name scim1, major version 1, failures rendered through
 * Scim1ErrorHandler, and the 1.0 core schema added to each model for both single resources and
 * list responses.
 */
package jmms.protocols.scim.v1;

import jmms.core.model.MetaEntity;
import jmms.engine.api.ApiContext;
import jmms.protocols.scim.ScimModel;
import jmms.protocols.scim.ScimProtocol;

import leap.core.BeanFactory;
import leap.core.annotation.Inject;
import leap.lang.annotation.Init;
import leap.web.api.mvc.ApiFailureHandler;
import leap.web.api.mvc.DefaultApiFailureHandler;

public class Scim1Protocol extends ScimProtocol {

    public static final String NAME = "scim1";

    private ApiFailureHandler failureHandler;

    @Inject
    private BeanFactory factory;

    /**
     * Runs after injection because building the failure handler needs the injected factory, which
     * also injects the new handler's own dependencies.
     */
    @Init
    protected void init(){
        failureHandler = factory.inject(new DefaultApiFailureHandler(new Scim1ErrorHandler()));
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    protected ApiFailureHandler getFailureHandler() {
        return failureHandler;
    }

    @Override
    protected void addSchemas(ApiContext context, MetaEntity entity, ScimModel model) {

        model.addSchema(Scim1Consts.SCHEMA_CORE);
        model.addListResponseSchema(Scim1Consts.SCHEMA_CORE);

    }
}
