// Stand-in for the framework's query hooks; true or non-null ends a step.
package leap.web.api.orm;

import java.util.List;

import leap.core.value.Record;
import leap.orm.query.CriteriaQuery;
import leap.orm.query.PageResult;
import leap.web.api.mvc.params.QueryOptions;

public interface ModelQueryInterceptor {

    default Object processQueryOneRecord(ModelExecutionContext context, Object id, Record record) {
        return null;
    }

    default boolean processQueryListOptions(ModelExecutionContext context, QueryOptions options) {
        return false;
    }

    default List<Record> executeQueryList(ModelExecutionContext context, QueryOptions options, CriteriaQuery<Record> query) {
        return null;
    }

    default Object processQueryListResult(ModelExecutionContext context, PageResult page, long totalCount, List<Record> records) {
        return null;
    }
}
