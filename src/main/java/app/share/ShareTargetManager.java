/*
 * Keeps ordered lists of share targets for text and for image content, built from the activities
 * the package manager reports can handle a send intent. initTargets sets up six preferred entries
 * with ranks 1 to 6, plus a "more" and a "save" entry. It then registers for package install and
 * removal events and starts one load per ShareType. Each load queries the system, keeps only
 * results that match a preferred entry, sorts them by rank and appends the extra entries. One
 * shared instance is reached through getInstance, and getTargets returns the live lists that these
 * loads refill.
 */
package app.share;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brilatia.aegoo.app.event.SystemPackageEvent;

import app.network.error.ApiError;
import app.devicestats.LogUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.share.model.ShareItemInfo;
import app.share.model.ShareType;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareTargetManager implements SystemPackageEvent.PackageListener {

    public static final String TAG = ShareTargetManager.class.getSimpleName();

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built manager to other
     * threads.
     */
    public static volatile ShareTargetManager instance;

    public Context context;
    /**
     * The preferred targets, each of type 1 with a rank; an entry with a target class matches only
     * that activity.
     */
    public List<ShareItemInfo> allTargets = null;
    public ShareItemInfo moreTarget;
    public ShareItemInfo saveTarget;
    /**
     * Refilled in place by loadTargets rather than replaced, so a list returned by getTargets
     * reflects later reloads.
     */
    public List<ShareItemInfo> textTargets = null;
    public List<ShareItemInfo> imageTargets = null;
    public SystemPackageEvent.Receiver receiver;

    public ShareTargetManager(Context context) {
        this.context = context;
        initTargets();
    }

    /**
     * The context passed on the first call is kept for the life of the instance; later callers get
     * the same instance whatever context they pass.
     */
    public static ShareTargetManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareTargetManager.class) {
                if (instance == null) {
                    instance = new ShareTargetManager(context);
                }
            }
        }
        return instance;
    }

    public static void init(Application application) {
        getInstance(application);
    }

    @Override
    public void onPackageAdded(Context context, String packageName) {
        // Reloads both lists only when another app that is one of the preferred packages appears;
        // the app's own package and unrelated packages are ignored.
        if (TextUtils.equals(context.getPackageName(), packageName)
                || !ShareTargetManager.this.isSharePackage(packageName)) {
            return;
        }

        loadTargets(context, ShareType.Text);
        loadTargets(context, ShareType.Image);
    }

    @Override
    public void onPackageRemoved(Context context, String packageName) {
        // Same filter as onPackageAdded, so removing a preferred app drops it from both lists on
        // the next load.
        if (TextUtils.equals(context.getPackageName(), packageName)
                || !ShareTargetManager.this.isSharePackage(packageName)) {
            return;
        }

        loadTargets(context, ShareType.Text);
        loadTargets(context, ShareType.Image);
    }

    @Override
    public void finalize() {
        try {
            if (receiver != null) {
                receiver.unregister();
            }
            super.finalize();

        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    public List<ShareItemInfo> getTargets(ShareType shareType) {
        if (shareType == ShareType.Text) {
            return textTargets;
        } else if (shareType == ShareType.Image) {
            return imageTargets;
        }
            return null;
    }

    public final void initTargets() {
        // 手动将应用自身的序号调至第一位
        ShareItemInfo appItem = new ShareItemInfo();
        appItem.setPackageName(context.getPackageName());
        // Type 1 marks an entry that stands for an installed activity; with no target class set,
        // every send activity of this package matches and takes rank 1, ahead of all others.
        appItem.setType(1);
        appItem.setRank(1);

        ShareItemInfo fbItem = new ShareItemInfo();
        fbItem.setPackageName("com.facebook.katana");
        fbItem.setTargetClass("com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
        fbItem.setType(1);
        fbItem.setRank(2);

        ShareItemInfo twitterItem = new ShareItemInfo();
        twitterItem.setPackageName("com.twitter.android");
        twitterItem.setTargetClass("com.twitter.composer.ComposerActivity");
        twitterItem.setType(1);
        twitterItem.setRank(3);

        ShareItemInfo redditItem = new ShareItemInfo();
        redditItem.setPackageName("com.reddit.frontpage");
        redditItem.setTargetClass("com.reddit.frontpage.ui.share.ShareActivity");
        redditItem.setType(1);
        redditItem.setRank(4);

        ShareItemInfo whatsappItem = new ShareItemInfo();
        whatsappItem.setPackageName("com.whatsapp");
        whatsappItem.setTargetClass("com.whatsapp.ContactPicker");
        whatsappItem.setType(1);
        whatsappItem.setRank(5);

        ShareItemInfo vkItem = new ShareItemInfo();
        vkItem.setPackageName("com.vkontakte.android");
        vkItem.setTargetClass("com.vkontakte.android.SendActivity");
        vkItem.setType(1);
        vkItem.setRank(6);

        moreTarget = new ShareItemInfo();
        // Type 2 entries are never matched against the system query; the operation value tells
        // them apart, 1 here and 2 for saveTarget.
        moreTarget.setType(2);
        moreTarget.setOperation(1);

        saveTarget = new ShareItemInfo();
        saveTarget.setType(2);
        saveTarget.setOperation(2);

        // Package names here are distinct, so each resolved activity matches at most one entry and
        // no result is added twice.
        allTargets = new ArrayList<>(Arrays.asList(appItem, fbItem, twitterItem,
                redditItem, whatsappItem, vkItem
        ));
        textTargets = new ArrayList<>();
        imageTargets = new ArrayList<>();

        // The null check keeps the receiver from being registered twice if initTargets runs again.
        if (receiver == null) {
            receiver = new SystemPackageEvent.Receiver(context, this);
            receiver.registerDefault();
        }

        // The lists stay empty until these asynchronous loads deliver, so getTargets may return
        // empty lists right after construction.
        loadTargets(context, ShareType.Text);
        loadTargets(context, ShareType.Image);
    }

    public final void loadTargets(final Context context, final ShareType type) {
        // The package query runs inside the Observable so the applied schedulers decide where it
        // runs; the emitter check skips delivery if the subscription was disposed while the query
        // ran.
        Observable.<List<ShareItemInfo>>create((emitter) -> {
            List<ShareItemInfo> shareItemInfos = ShareUtils.queryShareTargets(context, type);

            if (!emitter.isDisposed()) {
                emitter.onNext(shareItemInfos);
                emitter.onComplete();
            }

        }).compose(RxSchedulers.applySchedulers())
                .compose(RxSchedulers.bindContext(context))
                .subscribe(new ResultObserver<List<ShareItemInfo>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                        // Empties the list for this type as soon as the load starts, so stale
                        // entries are not shown while the query runs.
                        if (type == ShareType.Image) {
                            imageTargets.clear();

                        } else if (type == ShareType.Text) {
                            textTargets.clear();
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull List<ShareItemInfo> shareItemInfos) {
                        // Clears again before filling, so the list holds only this result even if
                        // something else wrote to it since onSubscribe.
                        if (type == ShareType.Image) {
                            getImageTargets().clear();
                        } else if (type == ShareType.Text) {
                            getTextTargets().clear();
                        }
                        for (ShareItemInfo shareItemInfo : shareItemInfos) {
                            for (ShareItemInfo item : getAllTargets()) {
                                if (item.getType() == 1
                                        && TextUtils.equals(shareItemInfo.getPackageName(), item.getPackageName())) {
                                    // An entry with a target class accepts only that exact
                                    // activity; a package exposing two send activities keeps just
                                    // the named one.
                                    if (!TextUtils.isEmpty(item.getTargetClass())
                                            && !TextUtils.equals(item.getTargetClass(), shareItemInfo.getActivityName())) {
                                        continue;
                                    }
                                    // The result takes the preferred entry's rank, which drives
                                    // the sort below.
                                    shareItemInfo.setRank(item.getRank());
                                    if (type == ShareType.Text) {
                                        getTextTargets().add(shareItemInfo);

                                    } else if (type == ShareType.Image) {
                                        getImageTargets().add(shareItemInfo);
                                    }
                                }

                            }
                        }
                        if (type == ShareType.Text) {
                            Collections.sort(getTextTargets(), new ShareRankComparator());
                            // With at most six matches both "more" and "save" are appended, so
                            // four matches give six entries; seven or more matches get neither.
                            if (getTextTargets().size() <= 6) {
                                getTextTargets().add(getMoreTarget());
                                getTextTargets().add(getSaveTarget());
                            }
                            LogUtils.d(getTag(), "init share Text complete! "
                                    + getTextTargets().size());

                        } else if (type == ShareType.Image) {
                            Collections.sort(getImageTargets(), new ShareRankComparator());
                            // Image lists get only "save", and only when at most seven matches
                            // were found, so three matches give four entries.
                            if (getImageTargets().size() <= 7) {
                                getImageTargets().add(getSaveTarget());
                            }
                            LogUtils.d(getTag(), "init share Image complete! "
                                    + getImageTargets().size());
                        }
                    }

                    // A failed query leaves the list as it was cleared in onSubscribe.
                    @Override
                    public void onError(@NonNull ApiError apiError) {

                    }
                });
    }

    private List<ShareItemInfo> getAllTargets() {
        return allTargets;
    }

    private ShareItemInfo getMoreTarget() {
        return moreTarget;
    }

    private ShareItemInfo getSaveTarget() {
        return saveTarget;
    }

    private List<ShareItemInfo> getTextTargets() {
        return textTargets;
    }

    private List<ShareItemInfo> getImageTargets() {
        return imageTargets;
    }

    /**
     * Linear scan over the preferred entries that matches on package name alone, ignoring target
     * class.
     */
    public final boolean isSharePackage(String packageName) {
        for (ShareItemInfo item : getAllTargets()) {
            if (TextUtils.equals(packageName, item.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Orders by ascending rank; Collections.sort is stable, so results with equal rank keep the
     * order the package manager returned.
     */
    public class ShareRankComparator implements Comparator<ShareItemInfo> {

        @Override
        public int compare(ShareItemInfo o1, ShareItemInfo o2) {
            return Integer.compare(o1.getRank(), o2.getRank());
        }
    }
}
