package com.adventnet.servicedesk.utils;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.util.CacheUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.Settings;

/**
 * Stand-in for the server's persistence: the tables live in an H2 database (the setting db.url); a
 * new database gets the tables and first rows of schema.sql.
 */
public class ResourcesUtil
{
    private static final ResourcesUtil INSTANCE = new ResourcesUtil();

    public static ResourcesUtil getInstance()
    {
        return INSTANCE;
    }

    public static String getUserDir()
    {
        return System.getProperty("user.dir");
    }

    public static Connection getConnection() throws SQLException
    {
        Connection con = DriverManager.getConnection(Settings.get("db.url"), "sa", "");
        try(ResultSet tables = con.getMetaData().getTables(null, null, "HACONFIG", null); Statement st = con.createStatement())
        {
            if(!tables.next())
            {
                st.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
            }
        }
        return con;
    }

    public DataObject get(String tableName, Criteria criteria) throws SQLException
    {
        return get(List.of(tableName), criteria);
    }

    /**
     * The rows of the first table that match, and the rows of the others that refer to them by the
     * first table's key, its first column.
     */
    public DataObject get(List<String> tableNames, Criteria criteria) throws SQLException
    {
        DataObject dataObject = new DataObject();
        try(Connection con = getConnection())
        {
            List<Row> rows = select(con, tableNames.get(0));
            rows.removeIf(row -> criteria != null && !criteria.matches(row));
            dataObject.addRows(tableNames.get(0), rows);
            if(!rows.isEmpty())
            {
                String keyColumn = rows.get(0).getColumns().get(0);
                Set<Object> keys = new HashSet<>();
                rows.forEach(row -> keys.add(row.get(keyColumn)));
                for(String tableName : tableNames.subList(1, tableNames.size()))
                {
                    List<Row> referring = select(con, tableName);
                    referring.removeIf(row -> !keys.contains(row.get(keyColumn)));
                    dataObject.addRows(tableName, referring);
                }
            }
        }
        return dataObject;
    }

    private static List<Row> select(Connection con, String tableName) throws SQLException
    {
        List<Row> rows = new ArrayList<>();
        try(Statement st = con.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + tableName))
        {
            ResultSetMetaData meta = rs.getMetaData();
            while(rs.next())
            {
                Map<String, Object> values = new LinkedHashMap<>();
                for(int i = 1; i <= meta.getColumnCount(); i++)
                {
                    values.put(meta.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(new Row(values));
            }
        }
        return rows;
    }

    public int update(UpdateQuery updateQuery) throws SQLException
    {
        UpdateQueryImpl query = (UpdateQueryImpl) updateQuery;
        Criteria criteria = query.getCriteria();
        String sql = "UPDATE " + query.getTableName() + " SET " + query.getUpdateColumn() + " = ? WHERE "
            + criteria.getColumn().getColumnName() + (criteria.isEqual() ? " = ?" : " <> ?");
        try(Connection con = getConnection(); PreparedStatement ps = con.prepareStatement(sql))
        {
            ps.setObject(1, query.getUpdateValue());
            ps.setObject(2, criteria.getValue());
            int count = ps.executeUpdate();
            CacheUtil.tableUpdated(query.getTableName());
            return count;
        }
    }

    public DataObject constructDataObject()
    {
        return new DataObject();
    }
}
