/*
 * Runnable wrapper that runs its task at most once successfully: after a normal run the task is
 * cleared, so later runs do nothing.
 */
package app.util;

public class DelayedTask implements Runnable {
    public DelayedTask(Runnable task) {
        super();

        this.task = task;
    }

    public DelayedTask(Runnable task, long delayMillis) {
        super();

        this.task = task;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        try {
            // If the task throws, task stays set and the throwable is swallowed, so a later run
            // tries again.
            if (task != null) {
                task.run();

                task = null;
            }
        } catch(Throwable t) {
            // failures of the task are ignored
        }
    }

    public Runnable task = null;
    /**
     * Only stored here; the one-argument constructor leaves it 0.
     */
    public long delayMillis;
}
