package com.zoho.clustering.agent.filerepl;

import com.zoho.clustering.util.MyProperties;

import java.util.logging.Logger;

/**
 * Plain stand-in for the fail-over agent's replication master, which copies files to the other
 * machines: it only logs that it was started.
 */
public class ReplMasterModule
{
    private static Logger logger = Logger.getLogger(ReplMasterModule.class.getName());

    private static ReplMasterModule _inst = null;

    public static void initialize(MyProperties props)
    {
        logger.info("Replication master started");
        _inst = new ReplMasterModule();
    }

    public static ReplMasterModule getInst()
    {
        if(_inst == null)
        {
            throw new IllegalStateException("ReplMasterModule not yet initialized");
        }
        return _inst;
    }
}
