package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host platform's DynamicObject: a property map. A name ending in "_id"
 * addresses the property without that suffix, so set("capitemrank_id", v) sets capitemrank.
 */
public class DynamicObject {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String name) {
        return values.get(property(name));
    }

    public void set(String name, Object value) {
        values.put(property(name), value);
    }

    /**
     * 0 for null; a DynamicObject value gives its id.
     */
    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        return value == null ? 0L : Long.parseLong(String.valueOf(value));
    }

    /**
     * Creates and keeps an empty collection when the property is absent.
     */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.computeIfAbsent(property(name), key -> new DynamicObjectCollection());
    }

    /**
     * A deep copy, so that a row handed out by the store does not change the stored one.
     */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject();
        values.forEach((name, value) -> copy.values.put(name, copyValue(value)));
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).copy();
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection collection = value instanceof MulBasedataDynamicObjectCollection
                    ? new MulBasedataDynamicObjectCollection() : new DynamicObjectCollection();
            ((DynamicObjectCollection) value).forEach(row -> collection.add(row.copy()));
            return collection;
        }
        return value;
    }

    private static String property(String name) {
        return name.endsWith("_id") ? name.substring(0, name.length() - 3) : name;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
