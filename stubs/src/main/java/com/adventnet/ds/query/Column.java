package com.adventnet.ds.query;

/**
 * Stand-in for the server's query column: a table's column.
 */
public class Column
{
    private final String tableName;
    private final String columnName;

    public Column(String tableName, String columnName)
    {
        this.tableName = tableName;
        this.columnName = columnName;
    }

    public static Column getColumn(String tableName, String columnName)
    {
        return new Column(tableName, columnName);
    }

    public String getColumnName()
    {
        return columnName;
    }
}
