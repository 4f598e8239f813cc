package task;

/**
 * Work for the main thread. Subclasses override whichever one of the steps below they name; each
 * step left as is hands over to the next.
 */
public abstract class UiTask implements Runnable {
    @Override
    public void run() {
        execute();
    }

    public void execute() {
        onRun();
    }

    public void onRun() {
        runTask();
    }

    public void runTask() {
        runOnUi();
    }

    public void runOnUi() {
    }
}
