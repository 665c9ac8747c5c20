package pdc.utils;

/**
 * Interface used to handle termination of a thread (using TimerTasks)
 */

public interface ThreadTerminateHandler
{
    /**
     * Called from Timer thread when the thread has timed out.
     *
     * @param th thread which needs to be terminated (since this was not
     *           stopped normally)
     */

    public void terminateThread(final Thread th);
}
