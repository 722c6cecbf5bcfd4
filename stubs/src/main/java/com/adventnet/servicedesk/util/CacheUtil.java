package com.adventnet.servicedesk.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the server's cache: each entry names the tables it was read from, and is dropped when
 * one of them is updated.
 */
public class CacheUtil
{
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();
    private static final Map<String, List<?>> TABLES = new ConcurrentHashMap<>();

    public static Object getFromCache(String key)
    {
        return VALUES.get(key);
    }

    public static Object getFromCache(String key, String subKey)
    {
        return getFromCache(key + "/" + subKey);
    }

    public static void addToCache(String key, Object value, List<?> tableNames)
    {
        TABLES.put(key, new ArrayList<>(tableNames));
        VALUES.put(key, value);
    }

    public static void addToCache(String key, String subKey, Object value, List<?> tableNames)
    {
        addToCache(key + "/" + subKey, value, tableNames);
    }

    public static void tableUpdated(String tableName)
    {
        TABLES.forEach((key, tableNames) -> {
            if(tableNames.contains(tableName))
            {
                VALUES.remove(key);
            }
        });
    }
}
