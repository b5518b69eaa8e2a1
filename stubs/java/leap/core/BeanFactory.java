// Stand-in for the framework's bean container: beans by type, @Inject fields and @Init methods.
package leap.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import leap.core.annotation.Inject;
import leap.lang.annotation.Init;
import leap.web.format.FormatManager;

public class BeanFactory {

    private final List<Object> beans = new ArrayList<>(List.of(this, new FormatManager()));

    public BeanFactory(Class<?>... services) {
        for(Class<?> type : services) {
            ServiceLoader.load(type).forEach(beans::add);
        }
        beans.forEach(this::inject);
    }

    public <T> List<T> getBeans(Class<T> type) {
        return beans.stream().filter(type::isInstance).map(type::cast).toList();
    }

    public <T> T inject(T bean) {
        try {
            for(Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
                for(Field f : c.getDeclaredFields()) {
                    if(f.isAnnotationPresent(Inject.class)) {
                        List<?> found = getBeans(f.getType());
                        f.setAccessible(true);
                        f.set(bean, found.isEmpty() ? null : found.get(0));
                    }
                }
            }
            for(Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
                for(Method m : c.getDeclaredMethods()) {
                    if(m.isAnnotationPresent(Init.class)) {
                        m.setAccessible(true);
                        m.invoke(bean);
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
