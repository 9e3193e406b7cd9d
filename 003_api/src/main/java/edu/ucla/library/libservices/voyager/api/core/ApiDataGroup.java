/*
 * Holds one group of key/value lines from an API message in a TreeMap, so keys stay unique and
 * sorted.
 */
package edu.ucla.library.libservices.voyager.api.core;

import java.util.Iterator;
import java.util.TreeMap;

public class ApiDataGroup {
    public ApiDataGroup() {
        map = new TreeMap<String, String>();
    }

    public void add(String key, String value) {
        map.put(key, value);
    }

    public boolean containsCode(String key) {
        return map.containsKey(key);
    }

    /**
     * The iterator walks keys in sorted order, and its remove drops that entry from the group.
     */
    public Iterator<String> getIterator() {
        return map.keySet().iterator();
    }

    public String getValue(String key) {
        return map.get(key);
    }

    public void dumpData() {
        for (String key : map.keySet()) {
            System.err.println(key + "\t" + getValue(key));
        }
    }

    private TreeMap<String,String> map;
}
