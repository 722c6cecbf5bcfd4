package com.adventnet.service;

/**
 * Stand-in for the server's base class of services.
 */
public abstract class ServiceMBeanSupport implements ServiceMBean
{
}
