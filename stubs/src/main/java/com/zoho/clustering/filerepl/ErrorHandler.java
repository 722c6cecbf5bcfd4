package com.zoho.clustering.filerepl;

/**
 * Stand-in for the fail-over agent's type that is told of replication-log errors.
 */
public interface ErrorHandler
{
    void handleError(Exception exp);
}
