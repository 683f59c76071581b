/*
 * Runs Runnables on background worker threads, with one first-in-first-out queue and one thread
 * per integer id, and forwards UI work to a Handler. Callers go through the getInstance singleton.
 * push and pushSingleton look up or create the BackgroundTask for an id in mTaskQueueMap, and that
 * task's thread runs the queued jobs in order. A worker that still finds its list empty after a
 * 2-second wait removes its own map entry and exits, so the next push for that id builds a new
 * queue and thread. Wherever both locks are held, the map lock is taken before the job list lock.
 */
package com.privano.network;

import android.os.Handler;
import android.util.SparseArray;

import java.util.ArrayList;

@Deprecated
public class BackgroundTasks
{
	public static final int TASK_NETWORK = 0;
	public static final int TASK_FILE = 1;
	public static final int TASK_BACKGROUND = 2;

	public interface TaskQueue
	{
		public void clear();

		public void push(Runnable task);

		public boolean hasInstance(Class<?> cls);
	}

	private class BackgroundTask implements TaskQueue
	{
		protected ArrayList<Runnable> mJobList = new ArrayList<Runnable>();
		private Thread mThread = null;
		private Runnable mCurJob;
		private final int mId;

		BackgroundTask(int id)
		{
			mId = id;
		}

		public void push(Runnable runnable)
		{
			synchronized (mJobList)
			{
				mJobList.add(runnable);
				mJobList.notifyAll();
			}
			// check thread
			if (mThread == null)
			{
				// The worker is created lazily on the first push and is never restarted by this
				// object. Once it returns, its queue is already gone from the map, so later pushes
				// reach a new BackgroundTask.
				mThread = new Thread()
				{
					public void run()
					{
						while (true)
						{
							Runnable job = waitForJob();
							mCurJob = job;
							if (job == null)
							{
								// A null job means the wait timed out or was interrupted with
								// nothing queued. The thread ends only if the list is still empty
								// when checked again under both locks; otherwise it loops and
								// takes the job that arrived in between.
								if (testRemoveFromTaskQueue())
									return;
							} else
							{
								try
								{
									// Only RuntimeException is caught, so one failing job does not
									// stop the worker from running the jobs after it.
									job.run();
								} catch (RuntimeException e)
								{
									e.printStackTrace();
								}
							}
						}
					}
				};
				mThread.start();
			}
		}

		private Runnable waitForJob()
		{
			Runnable job = null;
			synchronized (mJobList)
			{
				// This is reset before waiting so that hasInstance counts only a job that is
				// actually running.
				mCurJob = null;
				try
				{
					if (mJobList.isEmpty())
						mJobList.wait(2000);
					if (!mJobList.isEmpty())
						job = mCurJob = mJobList.remove(0);
				} catch (InterruptedException e)
				{
				}
			}
			return job;
		}

		private boolean testRemoveFromTaskQueue()
		{
			boolean ret = false;
			synchronized (mTaskQueueMap)
			{
				synchronized (mJobList)
				{
					if (mJobList.isEmpty())
					{
						// The removal happens under the map lock, so no push can find this queue
						// between the emptiness check and the thread's exit.
						mTaskQueueMap.remove(mId);
						ret = true;
					}
				}
			}
			return ret;
		}

		public void clear()
		{
			synchronized (mTaskQueueMap)
			{
				synchronized (mJobList)
				{
					mJobList.clear();
					if (mThread != null)
						mThread.interrupt();
				}
			}
		}

		public boolean hasInstance(Class<?> cls)
		{
			synchronized (mTaskQueueMap)
			{
				synchronized (mJobList)
				{
					if (cls.isInstance(mCurJob))
						return true;
					for (int i = 0; i < mJobList.size(); i++)
						if (cls.isInstance(mJobList.get(i)))
							return true;
				}
			}
			return false;
		}
	}

	private static BackgroundTasks instance;

	private Handler mHandler = new Handler();
	private SparseArray<TaskQueue> mTaskQueueMap = new SparseArray<TaskQueue>();

	@Deprecated
	public void push(int id, Runnable runnable)
	{
		synchronized (mTaskQueueMap)
		{
			TaskQueue q = mTaskQueueMap.get(id);
			if (q == null)
			{
				q = new BackgroundTask(id);
				mTaskQueueMap.put(id, q);
			}
			q.push(runnable);
		}
	}
	/**
	 * 添加任务队列，默认队列上没有此类型的对象时才添加
	 * @param id
	 * @param runnable
	 */
	public void pushSingleton(int id, Runnable runnable)
	{
		synchronized (mTaskQueueMap)
		{
			TaskQueue q = mTaskQueueMap.get(id);
			if (q == null)
			{
				q = new BackgroundTask(id);
				mTaskQueueMap.put(id, q);
			} else
			{
				// The check uses isInstance with the runnable's runtime class. A queued or running
				// job of that class or of a subclass makes this call a no-op.
				if (q.hasInstance(runnable.getClass()))
					return;
			}
			try
			{
				q.push(runnable);
			} catch (Exception e)
			{
				throw new RuntimeException(e.toString());
			}
		}
	}

	/**
	 * 添加任务队列，默认队列上没有此类型执行任务的对象才添加(注意:本方法需通过newInstance创建Runnable对象)
	 * @param id
	 * @param cls
	 */
	public void pushSingleton(int id, Class<?> cls )
	{
		synchronized (mTaskQueueMap)
		{
			TaskQueue q = mTaskQueueMap.get(id);
			if (q == null)
			{
				q = new BackgroundTask(id);
				mTaskQueueMap.put(id, q);
			} else
			{
				if (q.hasInstance( cls))
					return;
			}
			try
			{
				// newInstance needs an accessible no-argument constructor. Any failure, including
				// a class that is not Runnable, is rethrown as a RuntimeException that carries
				// only the message text.
				Object runnable = cls.newInstance();
				q.push((Runnable)runnable);
			} catch (Exception e)
			{
				throw new RuntimeException(e.toString());
			}
		}
	}

	public boolean isIdle(int id)
	{
		synchronized (mTaskQueueMap)
		{
			TaskQueue q = mTaskQueueMap.get(id);
			// Returns true when no queue exists for the id, either because nothing was ever pushed
			// or because its worker idled for 2 seconds and retired. A worker that is still
			// waiting counts as busy.
			return q == null;
		}
	}

	public void runOnUiThread(Runnable runnable)
	{
		mHandler.post(runnable);
	}

	public boolean postDelayed(Runnable r, long delayMillis)
	{
		return mHandler.postDelayed(r, delayMillis);
	}

	public Handler getHandler()
	{
		return mHandler;
	}

	public static synchronized BackgroundTasks getInstance()
	{
		if (instance == null)
			instance = new BackgroundTasks();
		return instance;
	}

	public void clearTasks(int taskId)
	{
		synchronized (mTaskQueueMap)
		{
			TaskQueue queue = mTaskQueueMap.get(taskId);
			if (queue != null)
				queue.clear();
		}
	}

}
