package com.adventnet.ds.query;

/**
 * Stand-in for the server's update query: sets a column of the rows that match the criteria.
 */
public interface UpdateQuery
{
    void setCriteria(Criteria criteria);

    void setUpdateColumn(String columnName, Object value);
}
