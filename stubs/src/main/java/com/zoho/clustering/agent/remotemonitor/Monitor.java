package com.zoho.clustering.agent.remotemonitor;

/**
 * Stand-in for the fail-over agent's remote monitor type; its Handler is told of a node that timed out.
 */
public interface Monitor
{
    interface Handler
    {
        boolean handleTimeout(String nodeId);
    }
}
