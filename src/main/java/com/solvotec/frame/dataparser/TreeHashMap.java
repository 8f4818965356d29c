/*
 * Holds parsed data as nested maps and resolves slash paths through them, one map step per path
 * segment; getListByKey builds on getObjectByKey and evens out the one-or-many shape that repeated
 * names take.
 */
package com.solvotec.frame.dataparser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tree of maps: each value is a String (a leaf), another map (a node) or a List of those (a
 * name that repeats under one node). Lookups take slash paths such as "Application/Version".
 */
public class TreeHashMap<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    /**
     * @return the value at the slash path, or null when a step of it is missing
     */
    public Object getObjectByKey(String path) {
        Object node = this;
        for (String name : path.split("/")) {
            // A step can only descend through a map: reaching a String leaf or a List before the
            // path ends gives null, e.g. "Application/Version/x" when Version is text.
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(name);
        }
        return node;
    }

    /**
     * @return the child nodes named element under the node at the slash path (one or many), or
     *         null when there are none
     */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> getListByKey(String path, String element) {
        Object parent = getObjectByKey(path);
        if (!(parent instanceof Map)) {
            return null;
        }
        Object items = ((Map<?, ?>) parent).get(element);
        // Many same-named children arrive as a List; entries that are not maps (repeated text
        // leaves) are dropped, and the new list belongs to the caller.
        if (items instanceof List) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Object item : (List<Object>) items) {
                if (item instanceof Map) {
                    list.add((Map<String, Object>) item);
                }
            }
            return list;
        }
        if (items instanceof Map) {
            // A single child is wrapped in an unmodifiable one-element list, so callers loop the
            // same way in both cases but cannot add to it.
            return Collections.singletonList((Map<String, Object>) items);
        }
        return null;
    }
}
