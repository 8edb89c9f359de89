/*
 * Runs a background computation and delivers its result on the main thread, following the platform
 * AsyncTask. The constructor wraps doInBackground in a FutureTask. executeOnExecutor runs
 * onPreExecute, stores the params and hands the future to an executor. The result travels through
 * postResult as a message to a shared main-looper handler, whose handleMessage calls finish, which
 * chooses onCancelled or onPostExecute and marks the task FINISHED. mTaskInvoked makes sure a
 * result is still posted when the task is cancelled before it starts.
 */
package com.quaviro.tools.imagecache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quaviro.tools.utils.LogUtil;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 与android.os.AsyncTask用法相同的后台任务：doInBackground在线程池中执行，
 * onPreExecute在调用execute的线程执行，onPostExecute和onCancelled在主线程执行。
 * execute()按提交顺序逐个执行，executeOnExecutor可指定线程池并发执行。
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 128;
	private static final int KEEP_ALIVE = 1;

	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + mCount.getAndIncrement());
		}
	};

	/**
	 * The queue holds at most 10 runnables. The pool grows past its 5 core threads, up to 128,
	 * only once this queue is full.
	 */
	private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(10);

	/** 可并发执行任务的线程池 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
			KEEP_ALIVE, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

	/** 按提交顺序一次执行一个任务，execute()默认使用 */
	public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

	private static final int MESSAGE_POST_RESULT = 0x1;

	private static InternalHandler sHandler;

	private final FutureTask<Result> mFuture;
	private Params[] mParams;

	private volatile Status mStatus = Status.PENDING;

	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

	/**
	 * Wraps each runnable so that, when it ends, the next queued one is handed to
	 * THREAD_POOL_EXECUTOR. mActive is null only when nothing is running, so a submission to an
	 * idle executor starts the chain.
	 */
	private static class SerialExecutor implements Executor {
		final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
		Runnable mActive;

		@Override
		public synchronized void execute(final Runnable r) {
			mTasks.offer(new Runnable() {
				@Override
				public void run() {
					try {
						r.run();
					} finally {
						// Placed in finally so that a task that throws still passes control to the
						// next queued task.
						scheduleNext();
					}
				}
			});
			if (mActive == null) {
				scheduleNext();
			}
		}

		protected synchronized void scheduleNext() {
			if ((mActive = mTasks.poll()) != null) {
				THREAD_POOL_EXECUTOR.execute(mActive);
			}
		}
	}

	/**
	 * 任务状态，每个任务只能执行一次
	 */
	public enum Status {
		PENDING, RUNNING, FINISHED,
	}

	/**
	 * 主线程的Handler；主Looper更换后（例如测试之间）重新创建
	 */
	private static Handler getHandler() {
		synchronized (AsyncTask.class) {
			// The handler is rebuilt when the main looper has changed, so results are never sent
			// to a stale looper.
			if (sHandler == null || sHandler.getLooper() != Looper.getMainLooper()) {
				sHandler = new InternalHandler(Looper.getMainLooper());
			}
			return sHandler;
		}
	}

	public AsyncTask() {
		Callable<Result> worker = new Callable<Result>() {
			@Override
			public Result call() throws Exception {
				// Set before doInBackground runs, so done() knows that the worker posts its own
				// result and must not post a second one.
				mTaskInvoked.set(true);
				return postResult(doInBackground(mParams));
			}
		};

		mFuture = new FutureTask<Result>(worker) {
			@Override
			protected void done() {
				try {
					// done() runs on every completion path: normal return, exception or
					// cancellation. get() does not block here because the future has already
					// completed.
					postResultIfNotInvoked(get());
				} catch (InterruptedException e) {
					LogUtil.e("AsyncTask interrupted - " + e);
				} catch (ExecutionException e) {
					// An exception from doInBackground is rethrown on the worker thread, carrying
					// the original cause.
					throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
				} catch (CancellationException e) {
					// A cancelled future posts null, but only if call() never started.
					postResultIfNotInvoked(null);
				}
			}
		};
	}

	private void postResultIfNotInvoked(Result result) {
		// 任务在开始执行前被取消时，doInBackground没有运行，结果在这里送出
		if (!mTaskInvoked.get()) {
			postResult(result);
		}
	}

	private Result postResult(Result result) {
		// The result is paired with its task so that the static handler can route it back to the
		// right instance on the main thread.
		Message message = getHandler().obtainMessage(MESSAGE_POST_RESULT, new TaskResult<Result>(this, result));
		message.sendToTarget();
		return result;
	}

	/**
	 * 在后台线程执行
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * 在调用execute的线程、doInBackground之前执行
	 */
	protected void onPreExecute() {
	}

	/**
	 * 在主线程执行，任务被取消时不调用
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * 在主线程执行，任务被取消时代替onPostExecute调用
	 */
	protected void onCancelled(Result result) {
	}

	public final boolean isCancelled() {
		return mCancelled.get();
	}

	/**
	 * 取消任务；mayInterruptIfRunning为true时中断正在执行的线程。
	 * 
	 * @return false表示任务已经结束或已取消
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the future is cancelled. finish then calls onCancelled even when
		// doInBackground had already returned and its message was still pending.
		mCancelled.set(true);
		return mFuture.cancel(mayInterruptIfRunning);
	}

	/**
	 * 用SERIAL_EXECUTOR执行，须在主线程调用
	 */
	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(SERIAL_EXECUTOR, params);
	}

	/**
	 * 在指定的Executor中执行
	 * 
	 * @throws IllegalStateException 任务已经执行过
	 */
	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		// RUNNING or FINISHED means execute was already called on this instance. FINISHED is set
		// only in finish, on the main thread.
		if (mStatus != Status.PENDING) {
			switch (mStatus) {
				case RUNNING:
					throw new IllegalStateException("Cannot execute task: the task is already running.");
				case FINISHED:
					throw new IllegalStateException("Cannot execute task: the task has already been executed "
							+ "(a task can be executed only once)");
				default:
					break;
			}
		}

		mStatus = Status.RUNNING;

		// onPreExecute runs synchronously on the calling thread, before anything is queued.
		onPreExecute();

		// The params are stored before the future is submitted, so call() sees them when it reads
		// mParams.
		mParams = params;
		exec.execute(mFuture);

		return this;
	}

	/**
	 * Runs on the main thread from the handler. Exactly one of the two callbacks runs, chosen by
	 * the cancel flag at this moment.
	 */
	private void finish(Result result) {
		if (isCancelled()) {
			onCancelled(result);
		} else {
			onPostExecute(result);
		}
		mStatus = Status.FINISHED;
	}

	private static class InternalHandler extends Handler {

		InternalHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			TaskResult result = (TaskResult) msg.obj;
			switch (msg.what) {
				case MESSAGE_POST_RESULT:
					// mData[0] is the single result passed through TaskResult's varargs.
					result.mTask.finish(result.mData[0]);
					break;
			}
		}
	}

	/**
	 * Pairs a finished task with its result. The varargs array here always has one element.
	 */
	@SuppressWarnings({ "rawtypes" })
	private static class TaskResult<Data> {
		final AsyncTask mTask;
		final Data[] mData;

		TaskResult(AsyncTask task, Data... data) {
			mTask = task;
			mData = data;
		}
	}
}
