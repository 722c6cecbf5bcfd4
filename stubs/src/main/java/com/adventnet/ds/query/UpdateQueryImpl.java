package com.adventnet.ds.query;

/**
 * Stand-in for the server's update query on one table.
 */
public class UpdateQueryImpl implements UpdateQuery
{
    private final String tableName;
    private Criteria criteria;
    private String updateColumn;
    private Object updateValue;

    public UpdateQueryImpl(String tableName)
    {
        this.tableName = tableName;
    }

    public void setCriteria(Criteria criteria)
    {
        this.criteria = criteria;
    }

    public void setUpdateColumn(String columnName, Object value)
    {
        this.updateColumn = columnName;
        this.updateValue = value;
    }

    public String getTableName()
    {
        return tableName;
    }

    public Criteria getCriteria()
    {
        return criteria;
    }

    public String getUpdateColumn()
    {
        return updateColumn;
    }

    public Object getUpdateValue()
    {
        return updateValue;
    }
}
