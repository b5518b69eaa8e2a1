// Stand-in for the framework's create hooks; true or non-null ends a step.
package leap.web.api.orm;

import java.util.Map;
import java.util.Set;

import leap.core.value.Record;

public interface ModelCreateInterceptor {

    default boolean processCreationRecord(ModelExecutionContext context, Map<String, Object> record) {
        return false;
    }

    default boolean handleCreationPropertyNotFound(ModelExecutionContext context, String name, Object value, Set<String> removes) {
        return false;
    }

    default boolean handleCreationPropertyReadonly(ModelExecutionContext context, String name, Object value, Set<String> removes) {
        return false;
    }

    default Object postCreateRecord(ModelExecutionContext context, Object id, Record record) {
        return null;
    }
}
