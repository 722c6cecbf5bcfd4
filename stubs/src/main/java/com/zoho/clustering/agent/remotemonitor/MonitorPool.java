package com.zoho.clustering.agent.remotemonitor;

import com.zoho.clustering.util.MyProperties;

import java.util.logging.Logger;

/**
 * Plain stand-in for the fail-over agent's remote monitor, which watches the other machines: it only
 * logs that it was started.
 */
public class MonitorPool
{
    private static Logger logger = Logger.getLogger(MonitorPool.class.getName());

    public static void initialize(MyProperties props)
    {
        logger.info("Remote monitor started");
    }
}
