package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Stand-in for the host platform's query filter, tested on rows of the in-memory store. Operators
 * "=", "in", "not in" and "is null"; values compare by their text, so '1', "1" and 1L are equal. A
 * path "a.b" over a collection reaches b of each element; "a.b is null" holds when it reaches none.
 */
public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    /**
     * True when the row holds this condition and every one joined to it by and.
     */
    public boolean test(DynamicObject row) {
        List<String> texts = new ArrayList<>();
        collect(row, property, texts);
        return matches(texts) && ands.stream().allMatch(filter -> filter.test(row));
    }

    private boolean matches(List<String> texts) {
        switch (cp) {
            case "is null":
                return texts.isEmpty();
            case "=":
                return texts.contains(String.valueOf(value));
            case "in":
                return texts.stream().anyMatch(texts(value)::contains);
            case "not in":
                return texts.stream().noneMatch(texts(value)::contains);
            default:
                throw new IllegalArgumentException("unsupported operator: " + cp);
        }
    }

    private static Collection<String> texts(Object value) {
        if (value instanceof Collection) {
            return ((Collection<?>) value).stream().map(String::valueOf).collect(Collectors.toSet());
        }
        return Collections.singleton(String.valueOf(value));
    }

    /**
     * Adds the text of every non-null value that the path reaches; a row at the end of the path
     * gives its id.
     */
    private static void collect(Object value, String path, List<String> texts) {
        if (value instanceof Collection) {
            ((Collection<?>) value).forEach(element -> collect(element, path, texts));
        } else if (value instanceof DynamicObject) {
            DynamicObject row = (DynamicObject) value;
            if (path == null) {
                collect(row.get("id"), null, texts);
            } else {
                int dot = path.indexOf('.');
                collect(row.get(dot < 0 ? path : path.substring(0, dot)), dot < 0 ? null : path.substring(dot + 1), texts);
            }
        } else if (value != null && path == null) {
            texts.add(String.valueOf(value));
        }
    }
}
