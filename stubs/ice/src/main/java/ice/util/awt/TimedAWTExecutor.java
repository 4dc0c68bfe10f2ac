// Stand-in for the ICE browser engine's ice.util.awt.TimedAWTExecutor (../shared/hosts.md 7):
// runs a task on the AWT event thread once a delay has passed.
package ice.util.awt;

import java.awt.EventQueue;
import java.util.Timer;
import java.util.TimerTask;

public class TimedAWTExecutor {
    private final Timer timer = new Timer("TimedAWTExecutor", true);

    public void execute(final Runnable task, long delayMillis) {
        timer.schedule(new TimerTask() {
            public void run() {
                EventQueue.invokeLater(task);
            }
        }, Math.max(0, delayMillis));
    }
}
