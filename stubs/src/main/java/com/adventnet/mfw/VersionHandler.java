package com.adventnet.mfw;

/**
 * Stand-in for the server's upgrade-tool type that reports the installed version.
 */
public interface VersionHandler
{
    long getCurrentBuildNumber();

    String getCurrentVersion();

    boolean isCompatible(String version);
}
