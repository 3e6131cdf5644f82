package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform's data service: an in-memory entity store, one table per entity
 * name, keyed by the text of each row's id. Rows go in and come out as copies, so a change reaches
 * the store only through a save. The select list is ignored: every property comes back.
 */
public class BusinessDataServiceHelper {

    private static final Map<String, Map<String, DynamicObject>> TABLES = new HashMap<>();

    private static long nextId = 1_000_000_000_000L;

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return load(entityName, filters, null);
    }

    /**
     * Rows that hold all filters, ordered by "field asc|desc" when orderBy is given.
     */
    public static synchronized DynamicObject[] load(String entityName, QFilter[] filters, String orderBy) {
        Stream<DynamicObject> rows = table(entityName).values().stream().filter(row -> holds(row, filters));
        if (orderBy != null) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = Comparator.comparing(row -> (Comparable) row.get(order[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            rows = rows.sorted(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        return rows.map(DynamicObject::copy).toArray(DynamicObject[]::new);
    }

    /**
     * Inserts the row or replaces the one with its id; a row without an id gets a new one, set on
     * the row too.
     */
    public static synchronized void save(String entityName, DynamicObject row) {
        if (row.get("id") == null || "0".equals(String.valueOf(row.get("id")))) {
            row.set("id", nextId++);
        }
        table(entityName).put(String.valueOf(row.get("id")), row.copy());
    }

    public static synchronized void delete(String entityName, QFilter[] filters) {
        table(entityName).values().removeIf(row -> holds(row, filters));
    }

    /**
     * Empties every table, for a host that starts over.
     */
    public static synchronized void clear() {
        TABLES.clear();
    }

    private static boolean holds(DynamicObject row, QFilter[] filters) {
        return filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(row));
    }

    private static Map<String, DynamicObject> table(String entityName) {
        return TABLES.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }
}
