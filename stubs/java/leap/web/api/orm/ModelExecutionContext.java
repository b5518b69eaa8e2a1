// Stand-in for the framework's model operation context, as the interceptors see it.
package leap.web.api.orm;

import leap.web.api.meta.model.MApiModelBuilder;

public class ModelExecutionContext {

    private final MApiModelBuilder apiModel;

    public ModelExecutionContext(MApiModelBuilder apiModel) {
        this.apiModel = apiModel;
    }

    public MApiModelBuilder getApiModel() {
        return apiModel;
    }
}
