// Stand-in for the framework's record: one row as a map of field name to value.
package leap.core.value;

import java.util.LinkedHashMap;
import java.util.Map;

public class Record extends LinkedHashMap<String, Object> {

    public Record(Map<String, Object> values) {
        super(values);
    }
}
