package com.adventnet.servicedesk.utils;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Stand-in for the server's texts: SDResources.properties, which ships with 004_util.
 */
public class SDResourceBundle
{
    private final ResourceBundle texts = ResourceBundle.getBundle("SDResources");

    public SDResourceBundle(Long userId)
    {
    }

    public String getString(String key)
    {
        return texts.getString(key);
    }

    public String getString(String key, String[] args)
    {
        return MessageFormat.format(getString(key), (Object[]) args);
    }
}
