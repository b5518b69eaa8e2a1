/*
 * Base for version-specific SCIM protocol handlers in the API engine. Before configuration it
 * installs the subclass's failure handler. After model conversion it builds a ScimModel for each
 * entity carrying a common scim definition or a version-specific one, and attaches it to the API
 * model. After REST conversion it sets pluralized paths and enables replace for those entities.
 * Subclasses supply the name, major version, schemas and failure handler.
 */
package jmms.protocols.scim;

import jmms.core.model.MetaApi;
import jmms.core.model.MetaEntity;
import jmms.engine.api.ApiContext;
import jmms.engine.api.ApiProtocol;

import leap.web.api.config.ApiConfigurator;
import leap.web.api.config.model.RestdConfig;
import leap.web.api.meta.ApiMetadataBuilder;
import leap.web.api.meta.model.MApiModelBuilder;
import leap.web.api.mvc.ApiFailureHandler;

import org.atteo.evo.inflector.English;

public abstract class ScimProtocol implements ApiProtocol {

    public static final String NAME = "scim";

    @Override
    public abstract String getName();

    public abstract int getMajorVersion();

    @Override
    public void preConfigure(ApiContext context, ApiConfigurator c, ApiMetadataBuilder md) {
        c.setFailureHandler(getFailureHandler());
    }

    @Override
    public void postConvertModel(ApiContext context, MetaEntity entity, MApiModelBuilder model) {

        ScimModelDef common   = entity.getProtocol(ScimProtocol.NAME, ScimModelDef.class);
        // The common definition is read under NAME, the version-specific one under the subclass's
        // own name.
        ScimModelDef protocol = entity.getProtocol(getName(), ScimModelDef.class);

        if(null != common || null != protocol) {

            ScimModel scimModel = new ScimModel(getMajorVersion(), entity);

            //公共定义
            if(null != common) {
                // Common mappings go in first and version mappings second, so a version mapping
                // with the same path replaces the common one.
                common.getMappings().forEach((fieldName, path) -> scimModel.addMapping(new ScimMapping(fieldName, path)));
            }

            //版本定义
            if(null != protocol) {
                protocol.getMappings().forEach((fieldName, path) -> scimModel.addMapping(new ScimMapping(fieldName, path)));
            }

            addSchemas(context, entity, scimModel);

            model.setExtension(ScimModel.class, scimModel);
        }
    }

    protected abstract void addSchemas(ApiContext context, MetaEntity entity, ScimModel scimModel);

    @Override
    public void postConvertRestd(ApiContext context, RestdConfig rc) {

        MetaApi api = context.getApi();

        //开启PUT如果未定义则replace为true
        rc.getModels().values().forEach(m -> {

            MetaEntity e = api.getEntity(m.getName());

            if(null != e && ( e.hasProtocol(getName()) || e.hasProtocol(NAME) )) {
                // Replace is switched on only when update is explicitly enabled and replace was
                // never set, so an explicit false is kept.
                if(Boolean.TRUE.equals(m.getUpdateOperationEnabled()) && null == m.getEnable("replace")) {
                    m.setEnable("replace", true);
                }
                // The resource path becomes the plural of the entity name, e.g. User gives Users.
                m.setPath(English.plural(e.getName()));
            }
        });

    }

    protected abstract ApiFailureHandler getFailureHandler();

}
