/*
 * Loads a properties file at construction, then serves string, int and boolean look-ups; required
 * keys throw when absent, optional ones fall back to a default or null.
 */
package com.zoho.clustering.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Working replacement for the fail-over agent's properties reader: a properties file, with typed
 * look-ups; a required key that is missing fails with its name.
 */
public class MyProperties
{
    private final Properties props = new Properties();

    public MyProperties(String fileName)
    {
        this(new File(fileName));
    }

    public MyProperties(File file)
    {
        try(Reader in = new FileReader(file))
        {
            props.load(in);
        }
        catch(IOException exp)
        {
            throw new UncheckedIOException("Cannot read [" + file + "]", exp);
        }
    }

    public String value(String key)
    {
        String value = optionalValue(key);
        if(value == null)
        {
            throw new IllegalArgumentException("Required property [" + key + "] is missing");
        }
        return value;
    }

    public String optionalValue(String key)
    {
        return props.getProperty(key);
    }

    public int intValue(String key)
    {
        return Integer.parseInt(value(key));
    }

    public int intValue(String key, int defaultValue)
    {
        String value = optionalValue(key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public boolean boolValue(String key, boolean defaultValue)
    {
        String value = optionalValue(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }
}
