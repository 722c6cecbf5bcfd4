package com.adventnet.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the server's table row: its values by column name.
 */
public class Row
{
    private final Map<String, Object> values;

    public Row(Map<String, Object> values)
    {
        this.values = values;
    }

    public List<String> getColumns()
    {
        return new ArrayList<>(values.keySet());
    }

    public Object get(String columnName)
    {
        return values.get(columnName);
    }

    public String getString(String columnName)
    {
        Object value = get(columnName);
        return value == null ? null : value.toString();
    }
}
