package com.adventnet.taskengine;

/**
 * Stand-in for the server's task-engine task.
 */
public interface Task
{
    void executeTask(TaskContext taskContext) throws Exception;

    void stopTask() throws Exception;
}
