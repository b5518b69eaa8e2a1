// Stand-in for the engine's per-API context.
package jmms.engine.api;

import jmms.core.model.MetaApi;

public class ApiContext {

    private final MetaApi api;

    public ApiContext(MetaApi api) {
        this.api = api;
    }

    public MetaApi getApi() {
        return api;
    }
}
