package com.manageengine.mdh;

import stubs.Settings;

/**
 * Stand-in for the server's MDH settings: whether MDH is set up (the setting mdh.setup).
 */
public class MDHSettings
{
    private static final MDHSettings INSTANCE = new MDHSettings();

    public static MDHSettings getInstance()
    {
        return INSTANCE;
    }

    public boolean isMDHSetup()
    {
        return Boolean.parseBoolean(Settings.get("mdh.setup"));
    }
}
