/*
 * Measures how long app pages are shown, driven by activity lifecycle callbacks, and reports each
 * span in seconds through UsageReporter. Each callback only posts a message or runnable to one
 * background HandlerThread, so the create, start, stop and destroy handling runs there in posting
 * order. A self-repeating refresh message saves the current page and time every 3 seconds. After a
 * process ends without a stop, the next first create reports the stored span from the saved start
 * to the last save. A stop reports the time since the latest create or start.
 */
package app.usage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import app.analytics.core.lifecycle.ActivityLifecycleBase;

/**
 * 描述: 应用使用会话计时器，记录界面从启动到停止的时长
 */

public class SessionTimer extends ActivityLifecycleBase {

    private final static int SERVICE_TIME_CREATE = 100;
    private final static int SERVICE_TIME_STOP = 200;
    private final static int SERVICE_TIME_START = 150;
    private final static int SERVICE_REFRESH_PAGE = 300;

    /**
     * Millisecond time of the latest create or start handled; handleStop measures from it.
     */
    public long lastTime;

    public final UsageStorage storage;
    public Handler handler;
    /**
     * Activities created but not yet destroyed, changed only on the worker thread, so it needs no
     * locking.
     */
    public int activeCount;

    public SessionTimer(Context context) {
        this.storage = UsageStorage.getInstance(context);
        //初始化带有handler的工作线程
        startHandlerThread();
        lastTime = System.currentTimeMillis();
        // Starts the 3-second save loop at once, before any activity has been created.
        handler.sendEmptyMessage(SERVICE_REFRESH_PAGE);
    }

    public final void startHandlerThread() {
        HandlerThread thread = new HandlerThread("TAP_DB_DATA_THREAD");
        thread.start();
        this.handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SERVICE_TIME_CREATE:
                        handleCreate(msg);
                        break;
                    case SERVICE_TIME_START:
                        handleStart(msg);
                        break;
                    case SERVICE_TIME_STOP:
                        handleStop(msg);
                        break;
                    case SERVICE_REFRESH_PAGE:
                        String pageName = getPageName();
                        // With no current page, nothing is saved, but the loop still reschedules
                        // below.
                        if (!TextUtils.isEmpty(pageName)) {
                            //storage curr page
                            storage.savePage(pageName);
                            //storage curr time
                            storage.saveEnd(System.currentTimeMillis());
                        }
                        //update per 3000 millis
                        handler.sendEmptyMessageDelayed(SERVICE_REFRESH_PAGE, 3000L);
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * 当前界面名
     */
    public final String getPageName() {
        return UsageReporter.currentPageName();
    }

    public final void sendEvent(int code) {
        Message message = handler.obtainMessage();
        message.what = code;
        Bundle bundle = new Bundle();
        // The time is read on the calling thread at callback time, so a backlog on the worker
        // queue does not stretch the measured durations.
        bundle.putLong("time", System.currentTimeMillis());
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public final void handleCreate(Message msg) {
        //当存在多个activity时，则只处理第一个
        if (activeCount++ != 0) {
            return;
        }
        // The saving stopped when the last activity was destroyed: the new first one starts it again.
        if (!handler.hasMessages(SERVICE_REFRESH_PAGE)) {
            handler.sendEmptyMessage(SERVICE_REFRESH_PAGE);
        }
        long startTime = storage.getStartTime();
        long endTime = storage.getEndTime();
        // For example, a stored start of 10000 and end of 70000 give 60000 ms, reported as 60 s;
        // integer division drops any part under a second.
        long duration = endTime - startTime;
        String historyPage = storage.getStoredPage();
        if (startTime > 0 && endTime > 0 && duration > 0 && !TextUtils.isEmpty(historyPage)) {
            //last valid page
            UsageReporter.reportDuration(duration / 1000, historyPage);
            //clear stored session
            storage.clearStart();
            storage.clearEnd();
            storage.clearPage();
        }
        Bundle bundle = msg.getData();
        if (bundle != null) {
            long stamp = bundle.getLong("time");
            lastTime = stamp;
            //记录创建时的时间
            storage.saveTime(stamp);
        }
    }

    public final void handleStart(Message msg) {
        long stamp = msg.getData().getLong("time");
        lastTime = stamp;
        //记录启动时的时间
        storage.saveTime(stamp);
    }

    public final void handleStop(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null) {
            long time = bundle.getLong("time");
            // For example, a lastTime of 5000 and a stop at 12500 give 7500 ms, which is reported
            // as 7 s.
            long speed = time - lastTime;
            String page = getPageName();
            if (lastTime > 0 && time > 0 && speed > 0 && !TextUtils.isEmpty(page)) {
                UsageReporter.reportDuration(speed / 1000, page);
            }
            // Reported here, the session is not reported again as cut off at the next launch.
            storage.clearStart();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        sendEvent(SERVICE_TIME_CREATE);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Counted on the worker thread, in order with the creates. When the last activity is
        // destroyed, the periodic page and time saving stops.
        handler.post(() -> {
            // Pre-decrement: only the destroy that takes the count from 1 to 0 stops the loop, and
            // the next first create restarts it.
            if (--activeCount == 0) {
                handler.removeMessages(SERVICE_REFRESH_PAGE);
            }
        });
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sendEvent(SERVICE_TIME_START);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        sendEvent(SERVICE_TIME_STOP);
    }
}
