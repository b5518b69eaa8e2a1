// Stand-in for the framework's delete hooks; the plug-in overrides none.
package leap.web.api.orm;

public interface ModelDeleteInterceptor {
}
