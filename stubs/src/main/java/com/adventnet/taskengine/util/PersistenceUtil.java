package com.adventnet.taskengine.util;

import com.adventnet.servicedesk.utils.ResourcesUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Stand-in for the server's task-engine persistence: a schedule's id from the Schedule table.
 */
public class PersistenceUtil
{
    public static Long getIDByNameForSchedule(String scheduleName) throws SQLException
    {
        try(Connection con = ResourcesUtil.getConnection(); PreparedStatement ps = con.prepareStatement("SELECT SCHEDULE_ID FROM Schedule WHERE SCHEDULE_NAME = ?"))
        {
            ps.setString(1, scheduleName);
            try(ResultSet rs = ps.executeQuery())
            {
                if(!rs.next())
                {
                    throw new SQLException("No schedule named [" + scheduleName + "]");
                }
                return rs.getLong(1);
            }
        }
    }
}
