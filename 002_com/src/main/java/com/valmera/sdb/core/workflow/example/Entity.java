package com.valmera.sdb.core.workflow.example;

import java.beans.Introspector;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * The example's entities (workflow and step instances, context, definition, job queue node) in
 * their plainest form: a proxy of the entity interface over a map of properties. getX() and isX()
 * read property x, setX(value) writes it, any other member reads the property of its own name; a
 * member whose property was never given is not used by the handlers and throws.
 */
final class Entity implements InvocationHandler {

    private final Class<?> type;

    private final Map<String, Object> properties = new HashMap<String, Object>();

    private Entity(Class<?> type) {
        this.type = type;
    }

    /**
     * A new entity of the given interface with the given properties, as name, value pairs.
     */
    static <T> T create(Class<T> type, Object... namesAndValues) {
        Entity entity = new Entity(type);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            entity.properties.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, entity));
    }

    /**
     * Sets a property the interface has no setter for.
     */
    static void put(Object entity, String name, Object value) {
        ((Entity) Proxy.getInvocationHandler(entity)).properties.put(name, value);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) {
                return proxy == args[0];
            }
            return name.equals("hashCode") ? (Object) System.identityHashCode(proxy)
                    : type.getSimpleName() + properties.get("id");
        }
        if (name.startsWith("set") && args != null && args.length == 1) {
            properties.put(Introspector.decapitalize(name.substring(3)), args[0]);
            return null;
        }
        String property = name.startsWith("get") ? Introspector.decapitalize(name.substring(3))
                : name.startsWith("is") ? Introspector.decapitalize(name.substring(2)) : name;
        if (!properties.containsKey(property)) {
            throw new UnsupportedOperationException(type.getSimpleName() + "." + name
                    + " is not called by the work item handlers");
        }
        return properties.get(property);
    }
}
