package com.adventnet.servicedesk.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.Settings;

/**
 * Stand-in for the server's helpers: the signed-in user and the product type come from the
 * stand-ins' settings (the user holds every role), the system log is the SystemLog table.
 */
public class ServiceDeskUtil
{
    private static final ServiceDeskUtil INSTANCE = new ServiceDeskUtil();

    public static ServiceDeskUtil getInstance()
    {
        return INSTANCE;
    }

    public Long getUserId()
    {
        return Long.valueOf(Settings.get("signin.user.id"));
    }

    public String getUserName(Long userId)
    {
        return Settings.get("signin.user.name");
    }

    public boolean isUserContainsRole(String role)
    {
        return true;
    }

    public boolean isAssetBuild()
    {
        return "asset".equals(Settings.get("product.type"));
    }

    public boolean isServiceDeskBuild()
    {
        return "helpdesk".equals(Settings.get("product.type"));
    }

    public void populateSystemLog(String module, String title, String description, String remedy, int severity, int category) throws SQLException
    {
        try(Connection con = ResourcesUtil.getConnection(); PreparedStatement ps = con.prepareStatement(
            "INSERT INTO SystemLog (MODULE, TITLE, DESCRIPTION, REMEDY, SEVERITY, CATEGORY, LOGTIME) VALUES (?, ?, ?, ?, ?, ?, ?)"))
        {
            ps.setString(1, module);
            ps.setString(2, title);
            ps.setString(3, description);
            ps.setString(4, remedy);
            ps.setInt(5, severity);
            ps.setInt(6, category);
            ps.setLong(7, System.currentTimeMillis());
            ps.executeUpdate();
        }
    }

    public static String getTimeAsString(Long userId, Long millis, String defaultValue)
    {
        return format(millis, "yyyy-MM-dd HH:mm", defaultValue);
    }

    public static String getDateAsString(Long userId, Long millis, String defaultValue, boolean dateOnly)
    {
        return format(millis, "yyyy-MM-dd", defaultValue);
    }

    public static String getTimeOnlyAsString(Long userId, Long millis, String defaultValue, String pattern)
    {
        return format(millis, pattern, defaultValue);
    }

    private static String format(Long millis, String pattern, String defaultValue)
    {
        return millis == null ? defaultValue : new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
