/*
 * Provides a process-wide request sequence counter and a retry helper that reschedules failed
 * requests on a Handler with exponential backoff. Retryable keeps a retry count, an in-progress
 * flag and at most one pending RetryRunnable, all guarded by its own lock. Subclasses call
 * onRequestBegin before each attempt and onRequestEnd after it. In RetryableRequest, running
 * performs doRequest, and a retry pushes the request back onto BackgroundTasks.
 */
package com.privano.network;

import android.os.Handler;

/**
 * 网络相关的一些通用方法
 *
 */
public class Network
{
	public final static int RETRY_MAX = 5;
	public final static int RETRY_DELAY = 8000;
	public final static int RETRY_DELAY_MAX = (1000 * 60 * 3);

	/**
	 * Starts at the low 12 bits of nanoTime, 0 to 4095, and rises by one per call. The
	 * synchronized getter keeps concurrent callers from getting the same value.
	 */
	private static int mNextSequence = (int) (System.nanoTime() & 0xFFF);

	public static synchronized int getNextSequence()
	{
		return mNextSequence++;
	}

	public static abstract class Retryable
	{
		protected Handler mHandler = null;
		protected int mRetrys = 0;
		protected int mRetryMax = RETRY_MAX;
		protected int mRetryDelay = RETRY_DELAY;
		protected int mRetryDelayMax = RETRY_DELAY_MAX;
		protected boolean mRequesting = false;
		protected RetryRunnable mRetryRunnable;

		protected Retryable(Handler handler)
		{
			mHandler = handler;
		}

		protected void setParams(int retryMax, int retryDelay, int retryDelayMax)
		{
			mRetryMax = retryMax;
			mRetryDelay = retryDelay;
			mRetryDelayMax = retryDelayMax;
		}

		protected void reset()
		{
			synchronized (this)
			{
				mRetrys = 0;
				mRequesting = false;
				if (mRetryRunnable != null)
				{
					mRetryRunnable.cancel();
					mRetryRunnable = null;
				}
			}
		}

		protected void onRequestBegin()
		{
			synchronized (this)
			{
				mRequesting = true;
				if (mRetryRunnable != null)
				{
					mRetryRunnable.cancel();
					mRetryRunnable = null;
				}
			}
		}

		protected void onRequestEnd(boolean success)
		{
			synchronized (this)
			{
				mRequesting = false;
				if (mRetryRunnable != null)
				{
					mRetryRunnable.cancel();
					mRetryRunnable = null;
				}

				if (success)
				{
					mRetrys = 0;
				}
				else
				{
					// The delay doubles with the old count and is capped at mRetryDelayMax. With
					// the defaults, failures one to four wait 8000, 16000, 32000 and 64000 ms. The
					// fifth failure leaves mRetrys at 5, so nothing more is scheduled.
					int retrys = mRetrys;
					mRetrys = retrys + 1;
					if (mRetrys < mRetryMax)
					{
						long thisDelay = mRetryDelay * (1 << retrys);
						if (thisDelay > mRetryDelayMax)
							thisDelay = mRetryDelayMax;
						mRetryRunnable = new RetryRunnable();
						mHandler.postDelayed(mRetryRunnable, thisDelay);
					}
				}
			}
		}

		protected abstract void retry();

		private class RetryRunnable implements Runnable
		{
			private boolean mCancelled = false;

			public void cancel()
			{
				mCancelled = true;
			}

			public boolean isCancelled()
			{
				return mCancelled;
			}

			public void run()
			{
				boolean exeRetry = false;
				// Clearing the field under the lock lets a later onRequestEnd schedule again. The
				// retry is skipped if it was cancelled or another attempt has already begun, and
				// retry runs outside the lock.
				synchronized (Retryable.this)
				{
					mRetryRunnable = null;
					if (!isCancelled() && !mRequesting)
						exeRetry = true;
				}

				if (exeRetry)
					retry();
			}
		}
	}

	public static abstract class RetryableRequest extends Retryable implements Runnable
	{
		protected RetryableRequest()
		{
			super(BackgroundTasks.getInstance().getHandler());
		}

		@Override
		public void run()
		{
			onRequestBegin();
			boolean success = doRequest();
			onRequestEnd(success);
		}

		protected abstract boolean doRequest();

		@Override
		protected void retry()
		{
			BackgroundTasks.getInstance().push(0, this);
		}
	}

}
