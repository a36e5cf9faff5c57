/*
 * Turns objects into key-ordered entries: toMap reflectively copies a bean's own instance fields
 * into a name-to-value map, and sortByKey returns any string-keyed map's entries sorted by key, so
 * the two can be chained to list a bean's fields in a fixed order.
 */
package app.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapEntrySorter {

    /**
     * The entries in ascending key order.
     */
    public static List<Map.Entry<String, Object>> sortByKey(Map<String, Object> map) {
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        if (map == null) {
            return entries;
        }
        entries.addAll(map.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                // Plain String.compareTo is case-sensitive and orders by UTF-16 code unit, so
                // "Zeta" sorts before "alpha".
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        return entries;
    }

    /**
     * The bean's instance fields as name to value; empty for null.
     */
    public static Map<String, Object> toMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        if (bean == null) {
            return map;
        }
        // getDeclaredFields covers only this class, not its superclasses; static and compiler-made
        // fields are skipped, and a field that cannot be read is left out.
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                field.setAccessible(true);
                map.put(field.getName(), field.get(bean));
            } catch (Exception ignored) {
            }
        }
        return map;
    }
}
