package app.core;

import javax.swing.SwingUtilities;

/**
 * Runs a task on the Swing event thread: at once when already there, else queued.
 */
public final class EventQueueInvoker {

    private EventQueueInvoker() {}

    public static void invoke(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            // Running at once keeps the task in order with the caller's own event-thread work.
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
