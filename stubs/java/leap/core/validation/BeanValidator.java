// Stand-in for the framework's bean validator type; the host registers none.
package leap.core.validation;

public interface BeanValidator {
}
