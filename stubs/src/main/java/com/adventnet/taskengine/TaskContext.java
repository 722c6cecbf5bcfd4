package com.adventnet.taskengine;

/**
 * Stand-in for what the server's task engine hands a task it runs.
 */
public class TaskContext
{
}
