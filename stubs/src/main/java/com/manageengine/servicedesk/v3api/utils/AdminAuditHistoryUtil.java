package com.manageengine.servicedesk.v3api.utils;

import com.adventnet.servicedesk.utils.ResourcesUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.manageengine.sdpod.v3api.FieldDiff;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the server's admin history: one AdminAuditHistory row a change, by the signed-in
 * user, now, and one AdminAuditHistoryDiff row a changed field.
 */
public class AdminAuditHistoryUtil
{
    private static final AdminAuditHistoryUtil INSTANCE = new AdminAuditHistoryUtil();

    public static AdminAuditHistoryUtil getInstance()
    {
        return INSTANCE;
    }

    public void populateAdminAuditHistory(List<FieldDiff> fieldDiffs, Object entity, Map<String, Object> params) throws SQLException
    {
        try(Connection con = ResourcesUtil.getConnection(); PreparedStatement history = con.prepareStatement(
            "INSERT INTO AdminAuditHistory (ENTITY, OPERATION, OPERATIONOWNERID, OPERATIONTIME) VALUES (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
            PreparedStatement diff = con.prepareStatement("INSERT INTO AdminAuditHistoryDiff VALUES (?, ?, ?, ?)"))
        {
            history.setObject(1, params.get("module"));
            history.setObject(2, params.get("operation"));
            history.setLong(3, ServiceDeskUtil.getInstance().getUserId());
            history.setLong(4, System.currentTimeMillis());
            history.executeUpdate();
            try(ResultSet keys = history.getGeneratedKeys())
            {
                keys.next();
                diff.setLong(1, keys.getLong(1));
            }
            for(FieldDiff fieldDiff : fieldDiffs)
            {
                diff.setString(2, fieldDiff.getField());
                diff.setString(3, Objects.toString(fieldDiff.getPrevious(), null));
                diff.setString(4, Objects.toString(fieldDiff.getCurrent(), null));
                diff.executeUpdate();
            }
        }
    }
}
