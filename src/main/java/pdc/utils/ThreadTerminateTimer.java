package pdc.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class cancels/shuts off a thread which has run too long.
 * We schedule ourselves based on a timeout and a thread.  The thread
 * terminate handler is called to have the thread terminated.
 */

public class ThreadTerminateTimer extends TimerTask
{
    /** Thread we are managing **/
    Thread _thread = null;
    /** _handler reference, passed in through constructor at creation **/
    ThreadTerminateHandler _handler = null;

    /**
     * Constructor for ThreadTerminateTimer requires a thread handler, the
     * thread monitored and the relevant time out period.  Then it schedules
     * it immediately with the timer and is ready to ensure that the thread
     * does not stay around for too long if a timeout occurs.
     */

    public ThreadTerminateTimer(final Thread thread,
                                final ThreadTerminateHandler handler,
                                Timer timer,
                                long timeout)
    {
        // Scheduling happens inside the constructor. A negative timeout, a cancelled Timer or a
        // reused task makes schedule throw, and the object is then never returned.
        super();
        // Both fields are set before the task is scheduled, so run sees the values passed here.
        _thread = thread;
        _handler = handler;
        /* Schedule an event to cause timeout in the thread */

        timer.schedule(this, timeout);
    }

    /**
     * When the timer is done runs we stop the associated thread.
     */

    public void run()
    {
        System.out.println("Thread timed out and will be stopped: " +
                           _thread.getName() + " tcode " +
                           _thread.hashCode() + ". code " +
                           hashCode() + ". time " +
                           System.currentTimeMillis());
        // The handler decides how the thread is stopped. This task only reports the timeout and
        // hands the thread over.
        _handler.terminateThread(_thread);
        // A one-shot task is cancelled after running. This does not cancel the shared Timer.
        cancel();
    }


    /**
     * Cancel our timer we have finished with it.
     */
    public boolean cancel()
    {
        return (super.cancel());
    }
}
