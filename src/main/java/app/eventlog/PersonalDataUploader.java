/*
 * Keeps a local table of name-to-score pairs and uploads it to the "user/upload_personal_data"
 * endpoint. saveHeadlinesAsync stores caller scores and saveInstalledAppsAsync stores one row per
 * installed package, both on TaskRunner pools. uploadPersonalInfo queues removal of timed-out
 * rows, reads the table into a map and serializes it as a HeadlineMessage. It uploads that on the
 * io scheduler and observes on the main thread with handlers that do nothing. Each database method
 * creates the shared AiHeadlineInfoDao on first use.
 */
package app.eventlog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.appmanager.AppInfo;
import com.brilatia.aegoo.application.AegonApplication;
import com.brilatia.aegoo.db.table.AiheadlineInfo;

import app.download.button.AppListProvider;
import app.download.button.TaskRunner;
import app.db.dao.AiHeadlineInfoDao;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.network.ApiClient;
import app.network.error.ApiError;
import d.g.c.a.ApiResponse;
import d.g.c.a.HeadlineMessage;
import d.p.d.a.BundleSerializer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersonalDataUploader {

    public Context context;
    public AiHeadlineInfoDao headlineDao;
    /**
     * Set by the background deletion task: true when deleteTimeOut removed at least one row, false
     * when it removed none or hit an SQLException.
     */
    public boolean timedOutDeleted;

    public PersonalDataUploader(Context context) {
        this.context = context;
    }

    private void deleteTimedOutRecords() {
        try {
            if (headlineDao == null) {
                headlineDao = new AiHeadlineInfoDao();
            }
            timedOutDeleted = headlineDao.deleteTimeOut() != 0;
        } catch (SQLException e) {
            e.printStackTrace();
            timedOutDeleted = false;
        }
    }

    /**
     * Each entry becomes one row stamped with the current time and an empty third field. A null
     * map stores nothing, and an SQLException stops the loop, leaving earlier rows inserted.
     */
    private void saveHeadlines(Map<String, Double> scores) {
        if (scores == null) {
            return;
        }
        try {
            if (headlineDao == null) {
                headlineDao = new AiHeadlineInfoDao();
            }
            Set<Map.Entry<String, Double>> entrySet = scores.entrySet();
            for (Map.Entry<String, Double> entry : entrySet) {
                AiheadlineInfo headlineInfo = new AiheadlineInfo(
                        entry.getKey(), entry.getValue(), "", System.currentTimeMillis()
                );
                headlineDao.insert(headlineInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each installed app is stored as "package_" plus its package name with a fixed score of 10.0,
     * e.g. "package_x.y" with 10.0. A null list stores nothing.
     */
    private void saveInstalledApps() {
        try {
            if (headlineDao == null) {
                headlineDao = new AiHeadlineInfoDao();
            }
            List<AppInfo> appInfos = AppListProvider.getAppList(context);
            if (appInfos == null) {
                return;
            }
            for (AppInfo appInfo : appInfos) {
                AiheadlineInfo headlineInfo = new AiheadlineInfo(
                        "package_" + appInfo.packageName, 10.0, "", System.currentTimeMillis()
                );
                headlineDao.insert(headlineInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bridges the callback API to Rx: success emits true and then completes, failure emits an
     * ApiError built from the message and code. Both are skipped once the subscriber has disposed.
     */
    private void uploadPersonalData(byte[] payload, String url, ObservableEmitter<Boolean> emitter) throws Exception {
        ApiClient.upload(context, payload, url, new ApiClient.ApiCallback2() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            }

            @Override
            public void onError(String errorMsg, String errorCode) {
                if (!emitter.isDisposed()) {
                    emitter.onError(ApiError.create(errorMsg, errorCode));
                }
            }
        });
    }

    /**
     * Deletion is only queued, so the value returned is what the last finished deletion stored, or
     * false before any has run.
     */
    public final boolean checkTimedOutDeleted() {
        TaskRunner.getInstance().execute(
                () -> deleteTimedOutRecords(),
                AegonApplication.getInstance().getString(R.string.event_task_pool_name)
        );
        return timedOutDeleted;
    }

    /**
     * Returns null when the table is empty or the query fails. A score that is not a number throws
     * NumberFormatException, which is not caught here.
     */
    public final Map<String, Double> queryHeadlineData() {
        try {
            if (headlineDao == null) {
                headlineDao = new AiHeadlineInfoDao();
            }
            List data = headlineDao.queryAiHeadlineData();
            if (data != null && data.size() != 0) {
                Map<String, Double> scores = new HashMap<>(data.size());
                Double score = 0.0;
                String name = null;
                // Each row alternates names and scores.
                for (Object row : data) {
                    String[] values = (String[]) row;
                    for (int i = 0; i < values.length; i++) {
                        if (i % 2 == 0) {
                            name = values[i];
                        } else {
                            score = Double.valueOf(values[i]);
                        }
                        // Because this runs after every element, a name is first stored with the
                        // previous score and then overwritten by its own. For ["a","2.5"], a maps
                        // to 0.0 and then to 2.5. A row ending on a name keeps the last score
                        // seen.
                        scores.put(name, score);
                    }
                }
                return scores;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveHeadlinesAsync(Map<String, Double> scores) {
        TaskRunner.getInstance().execute(
                () -> saveHeadlines(scores),
                AegonApplication.getInstance().getString(R.string.event_task_pool_name)
        );
    }

    /**
     * Runs on a pool named "AppUpdates" rather than the event pool named by the other tasks.
     */
    public void saveInstalledAppsAsync() {
        TaskRunner.getInstance().execute(
                () -> saveInstalledApps(),
                "AppUpdates"
        );
    }

    /**
     * Returns without uploading when queryHeadlineData gives null.
     */
    public void uploadPersonalInfo() {
        checkTimedOutDeleted();
        Map<String, Double> headlineScores = queryHeadlineData();
        if (headlineScores == null) {
            return;
        }
        HeadlineMessage message = new HeadlineMessage();
        message.aiHeadlines = headlineScores;
        byte[] payload = BundleSerializer.serialize(message);
        String url = ApiClient.buildUrl("user/upload_personal_data", "");
        // uploadPersonalData runs on the io scheduler; its result is delivered on the main thread
        // and ignored.
        Observable.create((ObservableEmitter<Boolean> emitter) -> uploadPersonalData(payload, url, emitter))
                .compose(RxSchedulers.io())
                .compose(RxSchedulers.mainThread(context))
                .subscribe(new ResultObserver<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean success) {
                    }

                    @Override
                    public void onError(@NonNull ApiError e) {
                    }
                });
    }
}
