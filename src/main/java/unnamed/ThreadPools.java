package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ThreadPools {

  /** Executor for background work. */
  static final Executor backgroundExecutor;

  static {
    // The main-thread executor is created but not kept.
    new MainThreadExecutor();
    backgroundExecutor = new BackgroundExecutor();
  }

  /** A sequential executor for the main thread. */
  private static final class MainThreadExecutor implements Executor {

    /**
     * Bound to the main looper, so every posted command runs on the UI thread in posting order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MainThreadExecutor() {
    }

    @Override
    public final void execute(Runnable command) {
      handler.post(command);
    }
  }

  /** Runs each command on a new thread, off the main thread. */
  private static final class BackgroundExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
      new Thread(command).start();
    }
  }

}
