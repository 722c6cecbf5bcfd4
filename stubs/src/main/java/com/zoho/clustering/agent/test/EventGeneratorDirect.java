package com.zoho.clustering.agent.test;

import com.zoho.clustering.agent.filerepl.ReplMasterModule;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Plain stand-in for the fail-over agent's event generator: it only logs that it was started.
 */
public class EventGeneratorDirect
{
    private static Logger logger = Logger.getLogger(EventGeneratorDirect.class.getName());

    public static void initialize(ReplMasterModule module, int delayInSecs)
    {
        logger.log(Level.INFO, "Event generator started with a delay of {0} seconds", delayInSecs);
    }
}
