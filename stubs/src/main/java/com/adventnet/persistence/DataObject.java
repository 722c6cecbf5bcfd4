package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SortColumn;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the server's data object: rows of one or more tables, held in memory.
 */
public class DataObject
{
    private final Map<String, List<Row>> tables = new HashMap<>();

    public void addRows(String tableName, List<Row> rows)
    {
        tables.put(tableName, new ArrayList<>(rows));
    }

    private List<Row> rows(String tableName)
    {
        return tables.getOrDefault(tableName, new ArrayList<>());
    }

    public boolean containsTable(String tableName)
    {
        return !rows(tableName).isEmpty();
    }

    public boolean isEmpty()
    {
        return tables.values().stream().allMatch(List::isEmpty);
    }

    public Row getRow(String tableName, Criteria criteria)
    {
        return rows(tableName).stream().filter(criteria::matches).findFirst().orElse(null);
    }

    public Row getFirstRow(String tableName)
    {
        return rows(tableName).stream().findFirst().orElse(null);
    }

    public Iterator<Row> getRows(String tableName)
    {
        return rows(tableName).iterator();
    }

    public DataObject getDataObject(String tableName, Criteria criteria)
    {
        DataObject dataObject = new DataObject();
        dataObject.addRows(tableName, rows(tableName));
        dataObject.rows(tableName).removeIf(row -> !criteria.matches(row));
        return dataObject;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sortRows(String tableName, SortColumn[] sortColumns)
    {
        Comparator<Row> order = (a, b) -> 0;
        for(SortColumn sortColumn : sortColumns)
        {
            Comparator<Row> byColumn = Comparator.comparing(row -> (Comparable) row.get(sortColumn.getColumn().getColumnName()), Comparator.nullsFirst(Comparator.naturalOrder()));
            order = order.thenComparing(sortColumn.isAscending() ? byColumn : byColumn.reversed());
        }
        rows(tableName).sort(order);
    }
}
