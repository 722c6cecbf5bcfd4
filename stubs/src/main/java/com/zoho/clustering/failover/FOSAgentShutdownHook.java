package com.zoho.clustering.failover;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Plain stand-in for the fail-over agent's shutdown hook: it only logs the service it stops.
 */
public class FOSAgentShutdownHook extends Thread
{
    private static Logger logger = Logger.getLogger(FOSAgentShutdownHook.class.getName());

    private final String fosServiceName;

    public FOSAgentShutdownHook(String fosServiceName)
    {
        this.fosServiceName = fosServiceName;
    }

    public void run()
    {
        logger.log(Level.INFO, "Stopping service [{0}]", fosServiceName);
    }
}
