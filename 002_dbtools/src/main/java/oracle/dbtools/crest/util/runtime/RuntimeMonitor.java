package oracle.dbtools.crest.util.runtime;

/**
 * Counts registered threads and can exit the VM once they have all finished.
 */
public class RuntimeMonitor {

    private static final int DEFAULT_POLLING_INTERVAL = 50;

    /**
     * Lazily created without synchronization, like PMWPoolMap.
     */
    private static RuntimeMonitor instance;

    /**
     * Guarded by threadCountLock for updates; isFinished reads it without the lock.
     */
    private int threadCount;
    private Object threadCountLock = new Object();

    private int pollingInterval = DEFAULT_POLLING_INTERVAL;
    private Object pollingLock = new Object();

    private RuntimeMonitor() {
    }

    public static RuntimeMonitor getInstance() {
        if (instance == null) {
            instance = new RuntimeMonitor();
        }
        return instance;
    }

    /**
     * Whenever a thread is registered add 1 to threadCount.
     */
    public void incrementThreadCount() {
        synchronized (threadCountLock) {
            threadCount++;
        }
    }

    /**
     * Whenever thread finishes or is canceled subtract 1 from threadCount.
     * it is up to the thread to do it and not this class
     * as this class is independent of the thread implementation.
     */
    public void decrementThreadCount() {
        synchronized (threadCountLock) {
            threadCount--;
        }
    }

    /**
     * This call is not thread-safe
     * @return true if no more threads are running
     */
    public boolean isFinished() {
        // Treats a negative count as finished, whereas registeredThreadsFinished throws on it.
        return (threadCount <= 0);
    }

    /**
     * @param pollingInterval new polling interval
     */
    public void setPollingInterval(int pollingInterval) {
        synchronized (pollingLock) {
            this.pollingInterval = pollingInterval;
        }
    }

    public int getPollingInterval() {
        return pollingInterval;
    }

    public boolean registeredThreadsFinished() {
        synchronized (threadCountLock) {
            // A negative count means registrations and decrements are out of balance.
            if (threadCount < 0) {
                throw new IllegalStateException("Thread count < 0; some threads do not register or decrement count more than once or locking fails");

            }
            // Exactly zero counts as finished; a count that never reaches zero keeps the exit loop
            // polling indefinitely.
            return (threadCount == 0);
        }
    }

    /**
     * Exits the VM from a separate thread once all registered threads are finished.
     */
    public void systemExitAfterThreadsNonBlocking() {
        // The caller returns at once; the VM exits later from the monitor thread.
        Thread runtimeMonitorThread = new Thread(new ThreadCountZeroMonitorSystemExit());
        runtimeMonitorThread.start();
    }

    /**
     * Blocks until all registered threads are finished, then exits the VM.
     */
    public void systemExitAfterThreadsBlocking() {
        ThreadCountZeroMonitorSystemExit threadCountZeroMonitorSystemExit = new ThreadCountZeroMonitorSystemExit();
        // Runs on the calling thread, so this call only returns if System.exit fails.
        threadCountZeroMonitorSystemExit.run();
    }

    /**
     * Simple class to exit system after thread count reaches 0
     */
    private class ThreadCountZeroMonitorSystemExit implements Runnable {

        public void run() {
            boolean running = true;

            while (running) {
                // Polls every pollingInterval milliseconds, 50 by default, instead of waiting on a
                // monitor.
                if (registeredThreadsFinished()) {
                    running = false;
                    exit();
                } else {
                    //NB: careful with "wait", since not in synchronized block
                    try {
                        // An interrupt only shortens this sleep; the loop keeps polling.
                        Thread.sleep(getPollingInterval());
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }

        private void exit() {
            // Exit status is always 0.
            System.exit(0);
        }
    }


}
