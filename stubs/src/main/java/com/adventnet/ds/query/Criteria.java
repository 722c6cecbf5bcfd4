package com.adventnet.ds.query;

import com.adventnet.persistence.Row;

import java.util.Objects;

/**
 * Stand-in for the server's query criteria: a column compared with a value, by QueryConstants.EQUAL
 * or by 1, not equal.
 */
public class Criteria
{
    private final Column column;
    private final Object value;
    private final int comparator;

    public Criteria(Column column, Object value, int comparator)
    {
        this.column = column;
        this.value = value;
        this.comparator = comparator;
    }

    public Column getColumn()
    {
        return column;
    }

    public Object getValue()
    {
        return value;
    }

    public boolean isEqual()
    {
        return comparator == QueryConstants.EQUAL;
    }

    public boolean matches(Row row)
    {
        return Objects.equals(row.get(column.getColumnName()), value) == isEqual();
    }
}
