// Stand-in for the framework's update hooks; true ends a step.
package leap.web.api.orm;

import java.util.Map;
import java.util.Set;

public interface ModelUpdateInterceptor {

    default boolean processUpdateProperties(ModelExecutionContext context, Object id, Map<String, Object> record) {
        return false;
    }

    default boolean handleUpdatePropertyNotFound(ModelExecutionContext context, String name, Object value, Set<String> removes) {
        return false;
    }

    default boolean handleUpdatePropertyReadonly(ModelExecutionContext context, String name, Object value, Set<String> removes) {
        return false;
    }
}
