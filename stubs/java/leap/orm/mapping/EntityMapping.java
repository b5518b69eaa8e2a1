// Stand-in for the framework's entity mapping type.
package leap.orm.mapping;

public class EntityMapping {
}
