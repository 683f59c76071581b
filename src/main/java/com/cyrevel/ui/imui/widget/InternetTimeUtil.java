/*
 * Keeps an estimate of the current wall-clock time in milliseconds, seeded from the Date header of
 * an HTTP response and advanced locally with the device's elapsed-realtime clock. The single
 * instance starts a ticking loop on a worker thread as soon as it is built. checkTime sends a
 * request whose result overwrites the stored stamp, and the loop keeps adding elapsed time to it.
 * Both writers lock on the instance. Until a request succeeds, the value simply counts up from
 * zero.
 */
package com.cyrevel.ui.imui.widget;

import android.os.SystemClock;
import android.util.Log;

import com.privano.ThreadHandler;
import com.cyrevel.tool.Util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class InternetTimeUtil {
     private long currentTimeStamp;
     /**
      * Volatile is required by the double-checked locking in getInstance, so other threads never
      * see a half-built instance.
      */
     private volatile static InternetTimeUtil util;
     /**
      * Set by release and read by the ticking loop on another thread; the loop clears it again
      * when it exits.
      */
     volatile boolean isBreak = false;
    public static InternetTimeUtil getInstance() {

        if (util == null) {
            synchronized (InternetTimeUtil.class) {
                if (util == null) {
                    util = new InternetTimeUtil();
                }
            }

        }
        return util;
    }

    private InternetTimeUtil() {
        isBreak = false;
        timing();
    }

    public void checkTime(){
        getDate();
    }

    /**
     * Returns the elapsed time counted from zero if no request has succeeded yet; otherwise it
     * returns the server time plus the time elapsed since then.
     */
    public long getTimeLong() {
        return currentTimeStamp;
    }



    /**
     * The request runs on a worker thread, so the method returns at once and the stamp changes
     * later.
     */
    public void getDate() {
        ThreadHandler.postWorkThread(new Runnable() {
            @Override
            public void run() {
                // 此处为服务器http地址
                URLConnection uc = null;
                try {
                    URL url = new URL("http://www.baidu.com");
                    uc = url.openConnection();
                    uc.connect(); // 此步进行连接
                    // URLConnection.getDate gives milliseconds since the epoch from the Date
                    // header, or 0 when the header is absent.
                    long date = uc.getDate();
                    synchronized (InternetTimeUtil.this) {
                        currentTimeStamp = date;
                    }
                    String insertDt = Util.getStringDateByMillions(date, "yyyy-MM-dd HH:mm:ss");
                    Log.d("chatTime", "internet return: " + insertDt);

                } catch (Exception e) {
                    // On any failure it posts another attempt right away, so requests repeat until
                    // one succeeds.
                    getDate();
                    e.printStackTrace();
                } finally {
                    if (uc instanceof HttpURLConnection) {
                        ((HttpURLConnection) uc).disconnect();
                    }
                }
            }
        });
    }

    public void timing() {
        ThreadHandler.postWorkThread(new Runnable() {
            @Override
            public void run() {
             // elapsedRealtime is monotonic and unaffected by changes to the user's clock, which
             // makes it suitable for measuring the gaps.
             long last = SystemClock.elapsedRealtime();
             while (true) {
                 try {
                     if (isBreak){
                         isBreak = false;
                         break;
                     }
                     // Adding the measured gap rather than a fixed 300 stops sleep overruns from
                     // piling up: a pass that took 305 ms adds 305.
                     Thread.sleep(300);
                     // Each pass adds the measured time since the previous pass.
                     long now = SystemClock.elapsedRealtime();
                     synchronized (InternetTimeUtil.this) {
                         // Example: a stamp of 1,000,000 with last=5,000 and now=5,310 becomes
                         // 1,000,310.
                         currentTimeStamp += now - last;
                     }
                     last = now;

                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
                 }
             }
         });

    }

    /**
     * The loop stops at its next check, within about 300 ms. The singleton remains, and only a new
     * call to timing restarts the ticking.
     */
    public void release(){
        isBreak = true;
    }
}
