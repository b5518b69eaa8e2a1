// Stand-in for the framework's replace hooks; true ends a step.
package leap.web.api.orm;

import java.util.Map;
import java.util.Set;

public interface ModelReplaceInterceptor {

    default boolean processReplaceRecord(ModelExecutionContext context, Object id, Map<String, Object> record) {
        return false;
    }

    default boolean handleReplacePropertyNotFound(ModelExecutionContext context, String name, Object value, Set<String> removes) {
        return false;
    }
}
