package com.adventnet.service;

/**
 * Stand-in for the server's service type: the host creates, starts, stops and destroys it.
 */
public interface ServiceMBean
{
    void create() throws Exception;

    void start() throws Exception;

    void stop() throws Exception;

    void destroy() throws Exception;
}
