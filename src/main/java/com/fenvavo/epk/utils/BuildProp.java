package com.fenvavo.epk.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Loads the system partition's build.prop into a Properties table and answers lookups by
 * delegating straight to it. newInstance reads the file again on each call and throws IOException
 * if it cannot be opened or parsed, so callers must handle that failure.
 */
public class BuildProp {

    private final Properties properties;

    private BuildProp() throws IOException {
        properties = new Properties();
        // Environment.getRootDirectory() is the system partition root; try-with-resources closes
        // the stream even when load fails.
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        }
    }
    public static BuildProp newInstance() throws IOException {
        return new BuildProp();
    }
    public boolean containsKey(Object key) {
        return properties.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return properties.containsValue(value);
    }

    public Set<Map.Entry<Object, Object>> entrySet() {
        return properties.entrySet();
    }

    /**
     * Returns null when the key is absent.
     */
    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    /**
     * Like the other collection accessors, this returns a view backed by the loaded table.
     */
    public Set<Object> keySet() {
        return properties.keySet();
    }

    public Enumeration<Object> keys() {
        return properties.keys();
    }

    public int size() {
        return properties.size();
    }

    public Collection<Object> values() {
        return properties.values();
    }

    /**
     * From a build.prop file
     *
     * @param name build.prop entry's name
     * @param default_value a default value, if name dont exist
     * @return build.prop entry's value or default if it doesn't exist
     */
    public String getProperty(String name, String default_value) {
        return properties.getProperty(name, default_value);
    }

}
