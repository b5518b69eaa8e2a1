// Stand-in for the engine's protocol plug-in type: hooks called while an API is built.
package jmms.engine.api;

import jmms.core.model.MetaEntity;

import leap.web.api.config.ApiConfigurator;
import leap.web.api.config.model.RestdConfig;
import leap.web.api.meta.ApiMetadataBuilder;
import leap.web.api.meta.model.MApiModelBuilder;

public interface ApiProtocol {

    String getName();

    void preConfigure(ApiContext context, ApiConfigurator c, ApiMetadataBuilder md);

    void postConvertModel(ApiContext context, MetaEntity entity, MApiModelBuilder model);

    void postConvertRestd(ApiContext context, RestdConfig rc);
}
