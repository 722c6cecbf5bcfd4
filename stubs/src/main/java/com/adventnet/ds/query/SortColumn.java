package com.adventnet.ds.query;

/**
 * Stand-in for the server's sort order on one column.
 */
public class SortColumn
{
    private final Column column;
    private final boolean ascending;

    public SortColumn(Column column, boolean ascending)
    {
        this.column = column;
        this.ascending = ascending;
    }

    public Column getColumn()
    {
        return column;
    }

    public boolean isAscending()
    {
        return ascending;
    }
}
