// Stand-in server (not the server API): the scheduler. Timer tasks run on the main thread when the
// console's "tick" advances the server to them; asynchronous tasks run once on a thread of their own.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {

    private final StandInServer server;
    private final List<Task> timers = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private int nextId = 1;
    private long currentTick;

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    private final class Task implements BukkitTask {
        private final int id = nextId++;
        private final Runnable runnable;
        private final long period;
        private long due;
        private boolean cancelled;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), Math.max(1, period));
        timers.add(task);
        return task;
    }

    @Override
    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin, Runnable runnable) {
        Task task = new Task(runnable, currentTick, 0);
        Thread thread = new Thread(() -> run(task), "async task " + task.id);
        threads.add(thread);
        thread.start();
        return task;
    }

    private void run(Task task) {
        try {
            task.runnable.run();
        } catch (Throwable e) {
            server.getLogger().log(Level.SEVERE, "Task #" + task.id + " generated an exception", e);
        }
    }

    /** One server tick: each timer task that is due runs, in the order they were scheduled. */
    void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(timers)) {
            if (!task.cancelled && task.due <= currentTick) {
                task.due += task.period;
                run(task);
            }
        }
        timers.removeIf(task -> task.cancelled);
    }

    /** Waits (up to ten seconds each) for the asynchronous tasks started so far. */
    void awaitAsync() {
        List<Thread> started;
        synchronized (this) {
            started = new ArrayList<>(threads);
            threads.clear();
        }
        for (Thread thread : started) {
            try {
                thread.join(10_000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
