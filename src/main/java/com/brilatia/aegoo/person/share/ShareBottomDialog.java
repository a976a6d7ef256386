/*
 * Shows a bottom sheet that lists share targets in a four-column grid and carries out the share
 * the user picks. The target list is fetched from ShareTargetManager for the configured share type
 * when the dialog or fragment parameters are initialised, and that one list both sizes the sheet
 * and feeds the adapter. setShareConfig must be called before those init hooks: without a config
 * the list stays null, getHeight falls back to the base height and bindView leaves the views
 * unbound. A click sends text or an image to an app, copies text or opens the system chooser, then
 * logs the event, dismisses the dialog and finishes a hosting picture browser.
 */
package com.brilatia.aegoo.person.share;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.activity.PictureBrowseActivity;
import com.brilatia.aegoo.utils.dialog.BaseBottomDialog;

import app.eventlog.EventLogger;
import app.share.ShareConfig;
import app.share.ShareTargetManager;
import app.share.ShareUtils;
import app.share.model.ShareItemInfo;
import app.share.model.ShareType;
import app.devicestats.ClipboardUtils;
import app.devicestats.ToastUtils;
import app.devicestats.ViewUtils;

import java.util.List;

public class ShareBottomDialog extends BaseBottomDialog {
    private ShareConfig shareConfig;
    /**
     * Captured in bindView so that the click handler can finish a PictureBrowseActivity host after
     * the dialog is dismissed.
     */
    private Activity activity;
    private List<ShareItemInfo> shareItemInfoList;

    public ShareBottomDialog() {
    }

    public void setShareConfig(ShareConfig shareConfig) {
        this.shareConfig = shareConfig;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_share_bottom;
    }

    @Override
    public float isDimAmount() {
        return 0.7f;
    }

    @Override
    public int getHeight() {
        // The list is null until initParamData has run with a config set, so an unconfigured
        // dialog keeps the base class height.
        if (shareItemInfoList != null) {
            return measureHeight(shareItemInfoList.size());
        }

        return super.getHeight();
    }

    @Override
    public void initDialogParamData() {
        super.initDialogParamData();
        initParamData();
    }

    @Override
    public void initFragmentParamData() {
        super.initFragmentParamData();
        initParamData();
    }

    @Override
    public void bindView(View v) {
        // Both must be present, because the click handler reads shareConfig and the adapter needs
        // the list; if either is missing the sheet shows its layout with no title or targets.
        if (shareConfig == null || shareItemInfoList == null) {
            return;
        }

        activity = getActivity();

        TextView titleTv = v.findViewById(R.id.share_title_tv);
        RecyclerView shareRv = v.findViewById(R.id.share_recycler_view);

        // TextUtils.isEmpty also covers a null title, so a null or empty config title falls back
        // to the default sheet title.
        titleTv.setText(!TextUtils.isEmpty(shareConfig.getTitle()) ? shareConfig.getTitle() : mContext.getString(R.string.share_sheet_title));

        shareRv.setHasFixedSize(true);
        // The four columns match the per-row count that measureHeight assumes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        shareRv.setLayoutManager(gridLayoutManager);

        final ShareBottomDialogAdapter adapter = new ShareBottomDialogAdapter(shareItemInfoList);
        shareRv.setAdapter(adapter);
        adapter.setOnShareItemClickLister((View itemView, ShareItemInfo shareItemInfo) -> handleShareItemClick(itemView, shareItemInfo));
    }

    private void handleShareItemClick(View view, ShareItemInfo shareItemInfo) {
        // Stays null unless a branch actually shares something; together with contentType it
        // decides whether the click is logged.
        String thirdPartyPlatformName = null;

        // Image shares keep "image" as the logged content, while text shares replace it with the
        // shared text itself.
        String contentType = "image";

        // Type 1: a third-party app target; type 2: the built-in copy / more entries
        if (shareItemInfo.getType() == 1) {
            // A third-party item without both an activity name and a package name shares nothing,
            // but the dialog is still dismissed below.
            if (!TextUtils.isEmpty(shareItemInfo.getActivityName()) && !TextUtils.isEmpty(shareItemInfo.getPackageName())) {
                if (this.shareConfig.getShareType() == ShareType.Text) {
                    if (!TextUtils.isEmpty(this.shareConfig.getShareText())) {
                        thirdPartyPlatformName = shareItemInfo.getPackageName();
                        contentType = this.shareConfig.getShareText();

                        ShareUtils.sendTextToApp(mContext, this.shareConfig.getShareText(), shareItemInfo.getPackageName(), shareItemInfo.getActivityName());
                    }
                } else if (this.shareConfig.getShareType() == ShareType.Image) {
                    thirdPartyPlatformName = shareItemInfo.getPackageName();
                    // When the config has both, the image file is used and the Uri is ignored.
                    if (this.shareConfig.getImage() != null) {
                        ShareUtils.sendImageFileToApp(mContext, this.shareConfig.getImage(), shareItemInfo.getPackageName(), shareItemInfo.getActivityName());
                    } else if (this.shareConfig.getImageUri() != null) {
                        ShareUtils.sendImageToApp(mContext, this.shareConfig.getImageUri(), shareItemInfo.getPackageName(), shareItemInfo.getActivityName());
                    }
                }
            }
        } else if (shareItemInfo.getType() == 2) {
            // Copying works only for text shares; picking copy on an image share just dismisses
            // the sheet.
            if (shareItemInfo.getSpecialType() == 1) {
                if (this.shareConfig.getShareType() == ShareType.Text) {
                    if (!TextUtils.isEmpty(this.shareConfig.getShareText())) {
                        ClipboardUtils.getInstance(mContext).setText(this.shareConfig.getShareText());
                        ToastUtils.showRes(mContext, R.string.share_link_copied);
                        thirdPartyPlatformName = "copy";
                        contentType = this.shareConfig.getShareText();
                    }
                }
            } else if (shareItemInfo.getSpecialType() == 2) {
                if (this.shareConfig.getShareType() == ShareType.Text) {
                    if (!TextUtils.isEmpty(this.shareConfig.getShareText())) {
                        thirdPartyPlatformName = "More";
                        contentType = this.shareConfig.getShareText();

                        ShareUtils.shareText(mActivity, this.shareConfig.getShareText());
                    }
                } else if (this.shareConfig.getShareType() == ShareType.Image) {
                    thirdPartyPlatformName = "More";
                    if (this.shareConfig.getImage() != null) {
                        ShareUtils.shareImageFiles(mActivity, this.shareConfig.getImage());
                    } else if (this.shareConfig.getImageUri() != null) {
                        ShareUtils.shareImages(mActivity, this.shareConfig.getImageUri());
                    }
                }

            }
        }

        // Logging needs a platform name. For example, copy with empty share text leaves the name
        // null, so nothing is logged, yet the dismiss below still runs.
        if (!TextUtils.isEmpty(contentType) && !TextUtils.isEmpty(thirdPartyPlatformName)) {
            EventLogger.logEvent(mContext, thirdPartyPlatformName, contentType);
        }
        mDialog.dismiss();

        // Checks isFinishing so that a host that is already closing is not finished a second time.
        if (activity instanceof PictureBrowseActivity && !activity.isFinishing()) {
            ((PictureBrowseActivity) activity).finish();
        }
    }

    /**
     * Runs from both init hooks so that the list is ready whether the base class builds a dialog
     * or a fragment, and it must run before getHeight and bindView.
     */
    private void initParamData() {
        if (shareConfig != null) {
            shareItemInfoList = ShareTargetManager.getInstance(mContext).getTargets(shareConfig.getShareType());
        }
    }

    /**
     * Inflates and measures the dialog layout and one item layout on every call, using element 1
     * of the measureView result as the height. With a title height of 200 and an item height of
     * 100, six targets give 200 + 2 × 100 = 400 and three give 300. At most two rows are counted,
     * however many targets there are.
     */
    private int measureHeight(int itemCount) {
        int titleHeight = ViewUtils.measureView(View.inflate(mContext, getLayoutRes(), null))[1];
        int shareItemHeight = ViewUtils.measureView(View.inflate(mContext, R.layout.item_share_target, null))[1];

        // Four items per row: more than four needs a second row
        return titleHeight + (itemCount > 4 ? 2 * shareItemHeight : shareItemHeight);
    }
}
