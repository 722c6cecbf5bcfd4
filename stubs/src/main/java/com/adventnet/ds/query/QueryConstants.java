package com.adventnet.ds.query;

/**
 * Stand-in for the server's query constants.
 */
public interface QueryConstants
{
    int EQUAL = 0;
}
