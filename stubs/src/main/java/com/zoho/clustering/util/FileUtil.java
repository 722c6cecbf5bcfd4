package com.zoho.clustering.util;

import java.io.File;

/**
 * Working replacement for the fail-over agent's file helper.
 */
public class FileUtil
{
    public static void assertOrCreateDir(String dirName)
    {
        File dir = new File(dirName);
        if(!dir.isDirectory() && !dir.mkdirs())
        {
            throw new IllegalStateException("Cannot create directory [" + dir.getAbsolutePath() + "]");
        }
    }
}
