/*
 * Builds one shared scheduler of each kind when the class loads, passing lazily built defaults
 * through SchedulerPlugins so that its hooks can substitute their own. Each default sits in its
 * own holder class. Its static initializer runs only when the matching Callable reads the
 * instance, so a default is constructed only if the plugin init actually calls it. The single
 * scheduler skips the plugin init step. computation() and io() pass the stored instance through
 * the plugin's per-call hook on every call.
 */
package app.scheduler;

import java.util.concurrent.Callable;

import app.reactive.Scheduler;
import app.reactive.plugins.SchedulerPlugins;
import app.reactive.schedulers.ComputationScheduler;
import app.reactive.schedulers.IoScheduler;
import app.reactive.schedulers.MainThreadScheduler;
import app.reactive.schedulers.NewThreadScheduler;
import app.reactive.schedulers.SingleScheduler;

public final class SchedulerProvider {

	static final Scheduler computation;
	static final Scheduler io;
	static final Scheduler mainThread;
	static final Scheduler newThread;
	static final Scheduler single;

	static {
		mainThread = SchedulerPlugins.initMainThread(new MainThreadCallable());
		computation = SchedulerPlugins.initComputation(new ComputationCallable());
		io = SchedulerPlugins.initIo(new IoCallable());
		// Unlike the other four, this one is created directly and never offered to a
		// SchedulerPlugins init hook.
		single = SingleScheduler.createSingle();
		newThread = SchedulerPlugins.initNewThread(new NewThreadCallable());
	}

	/**
	 * Holder idiom: the JVM initializes this class, and so constructs the scheduler, on first
	 * access to instance, with thread-safe one-time initialization.
	 */
	static final class NewThreadHolder {
		static final Scheduler instance;

		static {
			instance = new NewThreadScheduler();
		}
	}

	static final class ComputationHolder {
		static final Scheduler instance;

		static {
			instance = new ComputationScheduler();
		}
	}

	static final class IoHolder {
		static final Scheduler instance;

		static {
			instance = new IoScheduler();
		}
	}

	static final class MainThreadHolder {
		static final Scheduler instance;

		static {
			instance = new MainThreadScheduler();
		}
	}

	public static Scheduler computation() {
		// The hook runs on each call, so a hook installed after class loading still changes what
		// callers receive.
		return SchedulerPlugins.onComputation(computation);
	}

	public static Scheduler io() {
		return SchedulerPlugins.onIo(io);
	}

	static final class ComputationCallable implements Callable<Scheduler>{
		@Override
		public Scheduler call() throws Exception {
			return ComputationHolder.instance;
		}
	}

	static final class IoCallable implements Callable<Scheduler>{
		@Override
		public Scheduler call() throws Exception {
			return IoHolder.instance;
		}
	}

	static final class MainThreadCallable implements Callable<Scheduler>{
		@Override
		public Scheduler call() throws Exception {
			return MainThreadHolder.instance;
		}
	}

	static final class NewThreadCallable implements Callable<Scheduler>{
		@Override
		public Scheduler call() throws Exception {
			return NewThreadHolder.instance;
		}
	}
}
