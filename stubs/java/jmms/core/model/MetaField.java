// Stand-in for the engine's field definition, read from the API definitions file.
package jmms.core.model;

public class MetaField {

    private String  name;
    private String  meaning;
    private boolean readonly;

    public String getName() {
        return name;
    }

    public String getMeaning() {
        return meaning;
    }

    public boolean isReadonly() {
        return readonly;
    }
}
