package com.adventnet.servicedesk.server.utils;

import stubs.Settings;

/**
 * Stand-in for the server's product data: name, build and release numbers from the stand-ins' settings.
 */
public class SDDataManager
{
    private static final SDDataManager INSTANCE = new SDDataManager();

    public static SDDataManager getInstance()
    {
        return INSTANCE;
    }

    /** The upgrade tool runs without the server; nothing here depends on it. */
    public static void setStandAlone(boolean standAlone)
    {
    }

    public String getProductName()
    {
        return Settings.get("product.name");
    }

    public String getBuildNumber()
    {
        return Settings.get("build.number");
    }

    public String getReleaseNumber()
    {
        return Settings.get("release.number");
    }
}
