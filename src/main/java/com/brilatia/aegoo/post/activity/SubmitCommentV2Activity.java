/*
 * Drives a compose screen for a comment whose parts (star rating, cover image, title, rich-text
 * body, horizontal image strip, @ and video buttons) are switched on or off by the CommentParamV2
 * passed in the launch intent. initDate reads and normalizes that parameter and seeds the image
 * list, then updateView sets visibility, focus, listeners and the video-link dialog. Picker,
 * @-user and subject screens send results back, and these go into the rich editor, the image strip
 * or the cover image, with imageType and isCheckTitleImage recording which target the next picker
 * result is for. submitComment validates the fields, appends image HTML to the body and hands the
 * result to SubmitCommentPresenter, whose callbacks manage the progress dialog, draft deletion and
 * closing. Pressing back offers to save a draft whenever any input exists.
 */
package com.brilatia.aegoo.post.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.model.CommentParamImageInfo;
import com.brilatia.aegoo.db.table.CommentInfo;
import com.brilatia.aegoo.download.model.UploadApkParam;
import com.brilatia.aegoo.main.activity.CaptchaDialogFragment;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.person.activity.AtUserActivity;
import com.brilatia.aegoo.post.adapter.SubmitCommentImageAdapter;
import com.brilatia.aegoo.post.model.CommentDigest;
import com.brilatia.aegoo.post.model.CommentParamV2;
import com.brilatia.aegoo.widgets.DrawableCenterTextView;
import com.brilatia.aegoo.widgets.NewRichEditor;
import com.brilatia.aegoo.widgets.SmoothInputLayout;
import com.brilatia.aegoo.widgets.dialog.VideoAddDialogBuilder;
import com.brilatia.aegoo.widgets.divideritemdecoration.DividerItemDecoration;
import com.brilatia.aegoo.widgets.emoji.EmojiPanel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import app.comment.secondary.ActionImageView;
import app.comment.CommentActions;
import app.base.client.comment.helper.CommentSubmitHelper;
import app.glide.ImageLoader;
import app.eventlog.EventLogger;
import app.eventlog.PopupLauncher;
import app.base.client.mvp.contract.SubmitCommentView;
import app.base.client.mvp.presenter.SubmitCommentPresenter;
import app.base.client.network.request.RequestCanceller;
import app.devicestats.ScreenUtils;
import app.devicestats.ToastUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ViewUtils;
import app.devicestats.AppNavigator;
import app.devicestats.ClipboardUtils;
import app.devicestats.StringUtils;
import app.network.error.ApiError;
import app.widget.divider.Divider;
import app.widget.divider.DividerBuilder;
import app.base.client.widget.emoji.EmojiItem;
import d.g.c.a.ContentRecord;
import d.g.c.a.HashtagBean;
import d.g.c.a.UploadPrepareInfo;
import d.g.c.a.CmsItem;
import d.g.c.a.BannerItem;
import d.g.c.a.CmsTopic;
import d.g.c.a.Review;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交评论 v2
 */
public class SubmitCommentV2Activity extends BaseActivity implements SubmitCommentView, CaptchaDialogFragment.DialogListener {
    /**
     * Intent extra key written by newInstance and read back as a parcelable in initDate.
     */
    private static final String KEY_PARAM = "key_param";
    /**
     * Type tags set on CommentParamImageInfo before it is turned into HTML or saved in a draft:
     * strip images get DEVELOPMENTS_IMAGE and the cover image gets TITLE_IMAGE.
     */
    private static final String DEVELOPMENTS_IMAGE = "developments_image";
    private static final String TITLE_IMAGE = "title_image";

    /**
     * onActivityResult routes on this code; any other result that carries data is treated as a
     * picture selector result.
     */
    private static final int REQUEST_CODE_AT = 0x06;//@
    /**
     * Cap used in two places: initDate cuts intent media to this many, and
     * addCommentImageRvFooterImage hides the add tile once the strip holds this many.
     */
    private static final int MAX_COMMENT_IMAGE = 9;//最大可显示九张图

    /**
     * In post mode the adapter is built on this list. onActivityResult replaces the reference with
     * the picker's list, so it pushes the new list to the adapter with setNewData to keep both in
     * step.
     */
    private List<LocalMedia> selectMediaList = new ArrayList<>(); //图片列表
    private SubmitCommentImageAdapter submitCommentImageAdapter;//图片列表适配器
    /**
     * Created lazily by getAdapterFooterView and then reused each time the footer is set again.
     */
    private ActionImageView footerView;
    private AlertDialog videoAddDialog;
    private CommentParamV2 commentParamV2;
    private SubmitCommentPresenter submitCommentPresenter;
    /**
     * Routes picker results: 3 sends them to the image strip and 2 inserts them inline into the
     * rich editor. updateView, onCameraClick, onAddImageClick and onImageItemClick set it before a
     * picker or preview opens.
     */
    private int imageType;
    /**
     * Registered at the end of updateView and unregistered in onDestroy.
     */
    private CommentSubmitHelper.SearchSubjectReceiver searchSubjectReceiver;
    /**
     * Set to true by onTitleImageClick and to false by onCameraClick. While it is true,
     * onActivityResult uses the picked image as the cover and skips the strip and editor routing.
     */
    private boolean isCheckTitleImage;
    /**
     * Shared by video analysis and normal submit. Each of their success and error callbacks
     * dismisses it and sets it to null, so the next subscribe callback creates a new one.
     */
    private ProgressDialog progressDialog;

    private Toolbar toolBar;
    private ProperRatingBar ratingBar;
    private RelativeLayout titleImageRl;
    private DrawableCenterTextView addTitleImageTv;
    private ImageView titleImageIv;
    private ImageButton titleImageDelIb;
    private RelativeLayout titleRl;
    private EditText editTitleEt;
    private NewRichEditor richEditor;
    private RecyclerView submitCommentImgRv;
    private SmoothInputLayout smoothInputLayout;
    private ImageView cameraIv, videoIv, atIv, subjectIv;
    private CheckBox emojiCb;
    private EmojiPanel emojiPanel;
    private NestedScrollView scrollView;
    private LinearLayout ratingLl;

    public SubmitCommentV2Activity() {
        // The presenter is created at construction, so it already exists when initViews attaches
        // this view to it.
        submitCommentPresenter = new SubmitCommentPresenter();
    }

    public static Intent newInstance(@NonNull Context context, CommentParamV2 commentParam) {
        Intent intent = new Intent(context, SubmitCommentV2Activity.class);
        intent.putExtra(KEY_PARAM, commentParam);
        return intent;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_submit_comment_v2;
    }

    @Override
    public void initViews() {
        // The view is attached before any presenter call can happen, because every presenter
        // callback lands on this activity.
        submitCommentPresenter.attachView(this);

        toolBar = findViewById(R.id.tool_bar);
        ratingBar = findViewById(R.id.rating_bar);
        titleImageRl = findViewById(R.id.title_image_rl);
        addTitleImageTv = findViewById(R.id.add_title_image_tv);
        titleImageIv = findViewById(R.id.title_image_iv);
        titleImageDelIb = findViewById(R.id.title_image_del_ib);
        titleRl = findViewById(R.id.title_rl);
        editTitleEt = findViewById(R.id.edit_title_et);
        richEditor = findViewById(R.id.rich_editor);
        submitCommentImgRv = findViewById(R.id.submit_comment_img_rv);
        smoothInputLayout = findViewById(R.id.smooth_input_layout);
        cameraIv = findViewById(R.id.camera_iv);
        emojiCb = findViewById(R.id.emoji_cb);
        videoIv = findViewById(R.id.video_iv);
        atIv = findViewById(R.id.at_iv);
        subjectIv = findViewById(R.id.subject_iv);
        emojiPanel = findViewById(R.id.emoji_panel);
        scrollView = findViewById(R.id.scroll_view);
        ratingLl = findViewById(R.id.rating_ll);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initDate() {
        // A missing extra is replaced with a default-built parameter, so all later code can call
        // its getters without null checks.
        commentParamV2 = getIntent().getParcelableExtra(KEY_PARAM);
        // The clipboard is checked here and again in onResume.
        ClipboardUtils.getInstance(this).checkClipboard();
        if (commentParamV2 == null) {
            commentParamV2 = new CommentParamV2.CommentParamBuilder().build();
        }

        // Intent media is cut to the first nine items, with a toast. For example, 12 items keep
        // indices 0 to 8. The subList is only a view, and addAll copies its elements into
        // selectMediaList.
        if (commentParamV2.getLocalMediaList() != null && !commentParamV2.getLocalMediaList().isEmpty()) {
            List<LocalMedia> localMediaList = commentParamV2.getLocalMediaList();
            if (localMediaList.size() > MAX_COMMENT_IMAGE) {
                localMediaList = localMediaList.subList(0, MAX_COMMENT_IMAGE);
                ToastUtils.show(context, R.string.submit_images_cut);
            }
            selectMediaList.addAll(localMediaList);
        }

        // Image infos from the parameter become LocalMedia entries carrying the path, size and
        // picture type, and are appended after any intent media.
        List<CommentParamImageInfo> commentParamImageInfoList = commentParamV2.getImageList();
        if (commentParamImageInfoList != null && !commentParamImageInfoList.isEmpty()) {
            List<LocalMedia> localMediaList = new ArrayList<>();
            for (CommentParamImageInfo ci : commentParamImageInfoList) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(ci.getPath());
                localMedia.setWidth(ci.getWidth());
                localMedia.setHeight(ci.getHeight());
                localMedia.setPictureType(ci.getPictureType());
                localMediaList.add(localMedia);
            }
            selectMediaList.addAll(localMediaList);
        }
        // The view setup runs after selectMediaList is filled, so the strip adapter built in
        // updateView starts with these images.
        updateView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void updateView() {
        toolBar.setNavigationIcon(ViewUtils.getDrawableWithBounds(context, R.drawable.ic_arrow_back));
        toolBar.setTitle(commentParamV2.getToolbarTitle());
        // Toolbar navigation goes through onBackPressed, so it gets the same save-draft prompt as
        // the system back key.
        toolBar.setNavigationOnClickListener(v -> onBackClick(v));
        toolBar.inflateMenu(R.menu.menu_submit_comment);
        toolBar.setOnMenuItemClickListener(item -> onMenuItemClick(item));
        // The rating row appears only for reviews, and the float rating is cut to an int. Other
        // types reset the bar to 0, which is the value that submitComment and
        // getDraftCommentParamData then read.
        if (commentParamV2.isReview()) {
            ratingBar.setRating((int) commentParamV2.getRating());
            ratingBar.setVisibility(View.VISIBLE);
            ratingLl.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setRating(0);
            ratingBar.setVisibility(View.GONE);
            ratingLl.setVisibility(View.GONE);
        }
        // Story mode shows the cover image area. A cover with an empty path shows the add prompt,
        // a cover with a path is displayed, and a null cover leaves the layout defaults.
        if (commentParamV2.isStory()) {
            CommentParamImageInfo commentParamImageInfo = commentParamV2.getTitleImage();
            if (commentParamImageInfo != null) {
                if (TextUtils.isEmpty(commentParamImageInfo.getPath())) {
                    updateTitleImageVisible(false, null);
                } else {
                    updateTitleImageVisible(true, commentParamImageInfo);
                    showTitleImagePicture(commentParamImageInfo);
                }
            }
            titleImageRl.setVisibility(View.VISIBLE);
        } else {
            titleImageRl.setVisibility(View.GONE);
        }
        // The title row and its hint appear only when hasTitle is true, and any prefilled title is
        // restored.
        if (commentParamV2.hasTitle()) {
            titleRl.setVisibility(View.VISIBLE);
            editTitleEt.setHint(context.getString(R.string.submit_title_hint));
            if (!TextUtils.isEmpty(commentParamV2.getTitle())) {
                editTitleEt.setText(commentParamV2.getTitle());
            }
        } else {
            titleRl.setVisibility(View.GONE);
        }
        richEditor.setPadding(ViewUtils.dpToPx(context, 4), ViewUtils.dpToPx(context, 4), ViewUtils.dpToPx(context, 4), ViewUtils.dpToPx(context, 4));
        richEditor.setEditorFontColor(ThemeUtils.getTextColor(this));
        richEditor.setEditorBackgroundColor(Color.TRANSPARENT);
        // Initial focus goes to the title when there is one and to the body otherwise.
        // onRichEditorInitialLoad repeats the body focus once the editor has loaded.
        if (commentParamV2.hasTitle()) {
            richEditor.clearEditorFocus();
            ViewUtils.showSoftKeyboard(context, editTitleEt);
        } else {
            richEditorGainFocus();
            ViewUtils.showSoftKeyboard(context, richEditor);
        }
        // In post mode, images live in a draggable horizontal strip. In other modes the strip is
        // INVISIBLE, so it still takes space, and picked images go inline (imageType 2).
        if (commentParamV2.isPost()) {
            submitCommentImgRv.setVisibility(View.VISIBLE);
            imageType = 3;
            submitCommentImageAdapter = new SubmitCommentImageAdapter(context, selectMediaList);
            submitCommentImgRv.setAdapter(submitCommentImageAdapter);

            submitCommentImgRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            submitCommentImgRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Every item gets 8 on its right and only the first item also gets 8 on its left, so
            // the gaps between items and at both edges are all 8.
            submitCommentImgRv.addItemDecoration(new DividerItemDecoration(context) {
                @Override
                public Divider getDivider(int itemPosition) {
                    DividerBuilder builder = new DividerBuilder();
                    if (itemPosition == 0) {
                        builder.setLeftSideLine(0, 8F, 0F, 0F);
                    }
                    builder.setRightSideLine(0, 8F, 0f, 0F);
                    return builder.create();
                }
            });
            // Only left and right drag moves are enabled. enableDragItem links the adapter to the
            // touch helper so a drag can start from its items.
            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(submitCommentImageAdapter);
            itemDragAndSwipeCallback.setDragMoveFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
            ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            mItemTouchHelper.attachToRecyclerView(submitCommentImgRv);
            submitCommentImageAdapter.enableDragItem(mItemTouchHelper);
            submitCommentImageAdapter.setOnItemDragListener(getOnItemDragListener());
            submitCommentImageAdapter.setOnItemClickListener((adapter, view, position) -> onImageItemClick(adapter, view, position));
            submitCommentImageAdapter.setOnItemChildClickListener((adapter, view, position) -> onImageItemChildClick(adapter, view, position));
            // Adds the add-image tile when fewer than nine images exist, then scrolls so the
            // newest images are visible.
            addCommentImageRvFooterImage();
            scrollCommentImageRvLastPosition();
        } else {
            submitCommentImgRv.setVisibility(View.INVISIBLE);
            imageType = 2;
        }
        if (commentParamV2.isAtEnabled()) {
            atIv.setVisibility(View.VISIBLE);
        } else {
            atIv.setVisibility(View.GONE);
        }
        if (commentParamV2.isVideoEnabled()) {
            videoIv.setVisibility(View.VISIBLE);
        } else {
            videoIv.setVisibility(View.GONE);
        }

        // The draft HTML is applied only after the editor reports its initial load, in
        // onRichEditorInitialLoad.
        richEditor.setOnInitialLoadListener(isReady -> onRichEditorInitialLoad(isReady));
        // The video dialog is built only when none is showing. An empty link keeps it open and
        // shows a toast. A non-empty link closes it and asks the presenter to analyze it, with the
        // result arriving in the analyzeVideoInfo callbacks.
        if (videoAddDialog == null || !videoAddDialog.isShowing()) {
            VideoAddDialogBuilder videoAddDialogBuilder = new VideoAddDialogBuilder(context);
            videoAddDialogBuilder.setOnVideoButtonClickLister(new VideoAddDialogBuilder.OnVideoButtonClickListener() {
                @Override
                public void onCancel() {
                    if (videoAddDialog != null && videoAddDialog.isShowing()) {
                        videoAddDialog.dismiss();
                    }
                }

                @Override
                public void onConfirm(String link) {
                    if (TextUtils.isEmpty(link)) {
                        ToastUtils.show(context, R.string.submit_need_video_link);
                    } else {
                        if (videoAddDialog != null && videoAddDialog.isShowing()) {
                            videoAddDialog.dismiss();
                        }
                        submitCommentPresenter.analyzeVideoInfo(context, link);
                    }
                }
            });
            videoAddDialog = videoAddDialogBuilder.create();
        }

        titleImageDelIb.setOnClickListener(v -> onTitleImageDeleteClick(v));
        // The emoji checkbox is checked while the panel is hidden. onSoftInputVisibilityChanged
        // then keeps it as the inverse of soft input visibility.
        emojiCb.setChecked(emojiPanel.getVisibility() != View.VISIBLE);
        smoothInputLayout.setOnVisibilityChangeListener(visibility -> onSoftInputVisibilityChanged(visibility));
        emojiCb.setOnClickListener(v -> onEmojiClick(v));
        editTitleEt.setOnClickListener(v -> onEditTitleClick(v));
        richEditor.setOnTouchListener((v, event) -> onRichEditorTouch(v, event));
        richEditor.setEditorHeight(ViewUtils.dpToPx(context, 30));
        richEditor.setOnScrollChangedCallback((dx, dy) -> onScrollChanged(dx, dy));

        richEditor.setOnNewTextChangeListener(new NewRichEditor.OnNewTextChangeListener() {
            @Override
            public void onAtInput() {
                // Typing @ in the body opens the same user picker as the @ icon.
                atLinksPages();
            }

            @Override
            public void onTextChange(String text) {
            }
        });

        emojiPanel.setOnEmojiItemClickListener(new EmojiPanel.OnEmojiItemClickListener() {
            @Override
            public View getFocusedView() {
                // Emoji go to whichever field has focus. If neither field is focused, the click
                // inserts nothing.
                return editTitleEt.isFocused() ? editTitleEt : richEditor;
            }

            @Override
            public void onEmojiItemClick(@NonNull EmojiItem emoji, View view, int position) {
                if (editTitleEt.isFocused()) {
                    ViewUtils.insertText(editTitleEt, emoji.getText());
                } else if (richEditor.isFocused()) {
                    richEditor.insertEmoji(emoji.getText());
                }
            }
        });

        titleImageRl.setOnClickListener(v -> onTitleImageClick(v));
        cameraIv.setOnClickListener(v -> onCameraClick(v));
        atIv.setOnClickListener(v -> onAtClick(v));
        subjectIv.setOnClickListener(v -> onSubjectClick(v));
        videoIv.setOnClickListener(v -> onVideoClick(v));
        // Auto-add simulates a tap on the video icon, so it must come after that icon's listener
        // is set a few lines above.
        if (commentParamV2.isAutoAddVideo()) {
            videoIv.performClick();
        }

        // The receiver reports chosen subjects. Only results with from equal to 2 are handled,
        // matching the value onSubjectClick passes to startSearchSubject.
        searchSubjectReceiver = new CommentSubmitHelper.SearchSubjectReceiver(context, (context1, bean, from) -> onSearchSubjectSelected(context1, bean, from));
        searchSubjectReceiver.register();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, such as a cancelled screen, are ignored.
        if (data == null) return;
        // A chosen nickname is inserted as an @ mention after the body takes focus. An empty
        // nickname inserts nothing.
        if (requestCode == REQUEST_CODE_AT && data.getExtras() != null) {
            String nickName = data.getExtras().getString("login_user_nickname");
            if (!TextUtils.isEmpty(nickName)) {
                richEditorGainFocus();
                richEditor.insertAtUser(nickName);
            }
            return;
        }
        // Every other request code is read as a picture selector result. A null list shows a
        // failure toast, and an empty list changes nothing visible.
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        if (selectList == null) {
            ToastUtils.show(this, R.string.submit_image_failed);
            return;
        }
        // The old selection is replaced rather than merged, because in post mode the picker opened
        // with the current list already selected.
        selectMediaList = selectList;
        if (selectMediaList == null || selectMediaList.isEmpty()) {
            return;
        }
        // A cover pick builds one image info from the selection. If it has no path, the cover is
        // cleared and a toast is shown. In both cases this returns before the strip and editor
        // routing below.
        if (isCheckTitleImage) {
            CommentParamImageInfo commentParamImageInfo = ViewUtils.buildImageInfo(selectMediaList);
            if (commentParamImageInfo != null && !TextUtils.isEmpty(commentParamImageInfo.getPath())) {
                updateTitleImageVisible(true, commentParamImageInfo);
                showTitleImagePicture(commentParamImageInfo);
            } else {
                updateTitleImageVisible(false, null);
                ToastUtils.show(this, R.string.submit_image_failed);
            }
            return;
        }

        // The strip gets the whole new list, updates its footer and scrolls to the end. Inline
        // mode inserts each picked image into the body in picker order.
        if (imageType == 3) {
            submitCommentImageAdapter.setNewData(selectMediaList);
            addCommentImageRvFooterImage();
            scrollCommentImageRvLastPosition();
        } else if (imageType == 2) {

            richEditorGainFocus();
            for (LocalMedia media : selectMediaList) {
                CommentParamImageInfo commentParamImageInfo = CommentParamImageInfo.fromLocalMedia(media);
                richEditor.insertImage(commentParamImageInfo);
            }

        }
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        // Records entry to this screen under its localized name.
        EventLogger.logScreenEntry(activity, context.getString(R.string.submit_comment_screen), "", 0);
    }

    @Override
    public void analyzeVideoInfoSuccess(Review review) {
        // The progress dialog is dismissed before the video is inserted, and the body takes focus
        // so the video lands in the editor.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        richEditorGainFocus();
        richEditor.insertVideo(review);
    }

    @Override
    public void analyzeVideoInfoOnSubscribe() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            // Shown indeterminate and not cancelable, so the user waits for video analysis to
            // finish or fail.
            progressDialog = ProgressDialog.show(context, null, context.getString(R.string.submit_reading_video), true, false);
        }
    }

    @Override
    public void analyzeVideoInfoError(ApiError apiError) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Falls back to the generic failure text when the server message is empty.
        ToastUtils.showMessage(context, TextUtils.isEmpty(apiError.displayMessage) ? context.getString(R.string.submit_failed) : apiError.displayMessage);
    }

    @Override
    public void submitNormalCommentOnSuccess(@NonNull BannerItem bannerItem) {
        // On success the draft is deleted, the progress dialog is closed, a submitted broadcast is
        // sent unless the comment is silent, comments are refreshed when requested, any server
        // popup is shown, and the screen closes.
        submitCommentPresenter.deleteDraft(context, commentParamV2.getDraftId());
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (!commentParamV2.isSilent()) {
            CommentActions.sendCommentSubmitted(context, bannerItem);
        }
        if (commentParamV2.isRefreshAfterSubmit()) {
            CommentActions.refreshComments(context);
        }
        commentWeight(bannerItem);
        ToastUtils.show(context, R.string.submit_sent);
        finish();
    }

    @Override
    public void submitNormalCommentOnError(ApiError apiError) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The ADD_TO_AUDIT code finishes the screen, but the captcha or toast branch below still
        // runs afterwards.
        if (TextUtils.equals("ADD_TO_AUDIT", apiError.errorCode)) {
            activity.finish();
        }
        // A captcha error opens the captcha dialog, and its positive button resubmits through
        // onDialogPositiveClick.
        if (AppNavigator.isCaptchaError(apiError.displayMessage)) {
            AppNavigator.showCaptchaDialog(activity, apiError);
        } else {
            ToastUtils.showMessage(context, !TextUtils.isEmpty(apiError.displayMessage) ? apiError.displayMessage : context.getString(R.string.submit_failed));
        }

    }

    @Override
    public void submitNormalCommentOnSubscribe() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            // Unlike the video dialog, this one is cancelable, and cancelling it aborts every
            // pending request through RequestCanceller.
            progressDialog = ProgressDialog.show(context, null, context.getString(R.string.submit_sending), true, true);
            progressDialog.setOnCancelListener(dialog -> RequestCanceller.cancelAll());
        }
    }

    @Override
    public void submitApkCommentOnSuccess() {
        // The APK path opens no progress dialog here. It deletes the draft, reports that the
        // upload is queued, and closes.
        submitCommentPresenter.deleteDraft(context, commentParamV2.getDraftId());
        ToastUtils.show(context, R.string.submit_apk_queued);
        finish();
    }

    @Override
    public void submitApkCommentOnError(ApiError apiError) {
        if (AppNavigator.isCaptchaError(apiError.displayMessage)) {
            AppNavigator.showCaptchaDialog(activity, apiError);
        } else {
            ToastUtils.showMessage(context, !TextUtils.isEmpty(apiError.displayMessage) ? apiError.displayMessage : context.getString(R.string.submit_failed));
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // After the captcha is confirmed, submitComment runs again and rebuilds the content from
        // the current fields.
        submitComment();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

    @Override
    public void onResume() {
        super.onResume();
        ClipboardUtils.getInstance(this).checkClipboard();
    }

    private void onSaveDraftClick(DialogInterface dialog, int which) {
        // The draft comes from the current UI state, not from the original parameter, and the
        // screen closes after saving.
        CommentParamV2 extras = getDraftCommentParamData();
        if (extras != null) {
            submitCommentPresenter.saveDraft(context, extras);
            ToastUtils.show(context, R.string.submit_draft_saved);
        }
        finish();
    }

    private void onDiscardClick(DialogInterface dialog, int which) {
        // Only an existing draft, with an id above 0, is deleted before closing.
        if (commentParamV2.getDraftId() > 0) {
            submitCommentPresenter.deleteDraft(context, commentParamV2.getDraftId());
        }
        finish();
    }

    private void onAddImageClick(View view) {
        // The footer tile reopens the picker with the current strip list preselected, so its
        // result replaces the strip.
        imageType = 3;
        ViewUtils.openPictureSelector(activity, selectMediaList, 2, false, false);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private boolean onMenuItemClick(MenuItem menuItem) {
        // Only the done action is consumed. Other items return false and fall through.
        if (menuItem.getItemId() == R.id.action_done) {
            submitComment();
            return true;
        }
        return false;
    }

    private void onScrollChanged(int scrollX, int scrollY) {
        // getHitRect gives the strip's bounds in its parent's coordinates. When its top is below
        // 0, the outer scroll view jumps to it as the editor scrolls.
        Rect scrollBounds = new Rect();
        submitCommentImgRv.getHitRect(scrollBounds);
        int top = (int) scrollBounds.top;
        if (top > 0) {
            scrollView.scrollTo(0, top);
        }
    }

    private void onTitleImageClick(View view) {
        // The flag makes onActivityResult treat the next result as the cover image.
        isCheckTitleImage = true;
        ViewUtils.openPictureSelector(this, null, 1, true, false);
    }

    private void onCameraClick(View view) {
        isCheckTitleImage = false;
        // Post mode passes the current list, so the result replaces the strip. Other modes pass an
        // empty list, so each pick is inserted fresh into the body.
        if (commentParamV2.isPost()) {
            imageType = 3;
            ViewUtils.openPictureSelector(this, selectMediaList, 2, false, false);
        } else {
            imageType = 2;
            ViewUtils.openPictureSelector(this, new ArrayList<>(), 2, false, false);
        }
    }

    private void onAtClick(View view) {
        atLinksPages();
    }

    private void onSubjectClick(View view) {
        AppNavigator.startSearchSubject(context, 2);
    }

    private void onVideoClick(View view) {
        // The dialog is always non-null here, since updateView builds it before this listener is
        // set.
        if (!videoAddDialog.isShowing()) {
            videoAddDialog.show();
        }
    }

    private void onSearchSubjectSelected(Context context1, HashtagBean bean, int from) {
        // Only results with from equal to 2 are inserted, the same value onSubjectClick uses to
        // start the search.
        if (from == 2) {
            richEditorGainFocus();
            richEditor.insertSubject(bean.name);
        }
    }

    private void onImageItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens a preview at the tapped position. With an empty list there is nothing to preview.
        if (selectMediaList == null || selectMediaList.size() == 0) {
            return;
        }
        imageType = 3;
        ViewUtils.openExternalPreview2(this, position, selectMediaList);
    }

    private void onImageItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A child click removes that image, then the footer is checked again so the add tile comes
        // back once the count drops below nine.
        if (!submitCommentImageAdapter.getData().isEmpty()) {
            submitCommentImageAdapter.remove(position);
            addCommentImageRvFooterImage();
        }
    }

    private void commentWeight(BannerItem bannerItem) {
        // Only the first returned CMS item is checked, and its popup is shown when a popup config
        // exists.
        CmsItem[] cis = bannerItem.cmsItems;
        CmsItem commentResource = null;
        if (cis != null && cis.length > 0) {
            commentResource = cis[0];
        }

        if (commentResource != null) {
            if (commentResource.extra != null && commentResource.extra.popupConfig != null) {
                PopupLauncher.showPopupDefault(commentResource.extra.popupConfig);
            }
        }
    }

    private void onRichEditorInitialLoad(boolean isReady) {
        // Restores the draft body only once the editor is ready, since updateView runs before the
        // editor has loaded.
        if (!TextUtils.isEmpty(commentParamV2.getContent())) {
            richEditor.setHtml(commentParamV2.getContent());
        }
        if (!commentParamV2.hasTitle()) {
            richEditorGainFocus();
            ViewUtils.showSoftKeyboard(context, richEditor);
        }
    }

    private void onTitleImageDeleteClick(View view) {
        updateTitleImageVisible(false, null);
    }

    private View getAdapterFooterView() {
        if (footerView == null) {
            // The footer uses the adapter's item width, so the add tile matches the image tiles.
            footerView = new ActionImageView(context, v -> onAddImageClick(v), submitCommentImageAdapter.getItemWidth());
        }
        return footerView.getRootView();
    }

    private CommentParamV2 getDraftCommentParamData() {
        // The draft captures the live rating, the trimmed title and the editor HTML.
        int rating = ratingBar.getRating();
        String title = editTitleEt.getText().toString().trim();
        String content = richEditor.getHtml();
        CommentParamV2.CommentParamBuilder builder = commentParamV2.newBuilder();
        // Cover and image list are cleared and then rebuilt from the UI, so images removed on this
        // screen do not come back from the original parameter.
        builder.setTitleImage(null);
        builder.setImageList(null);
        builder.setRating(rating);
        builder.setTitle(title);
        builder.setContent(content);


        // The cover info is read from the image view's tag, which updateTitleImageVisible keeps in
        // sync with what is shown.
        if (commentParamV2.isStory() && titleImageIv.getTag() instanceof CommentParamImageInfo) {
            CommentParamImageInfo commentParamImageInfo = (CommentParamImageInfo) titleImageIv.getTag();
            if (!TextUtils.isEmpty(commentParamImageInfo.getPath())) {
                commentParamImageInfo.setType(TITLE_IMAGE);
                builder.setTitleImage(commentParamImageInfo);
            }
        }
        if (commentParamV2.isPost()) {
            // Every strip image is saved in its current order with the DEVELOPMENTS_IMAGE type.
            List<CommentParamImageInfo> commentParamImageInfoList = new ArrayList<>();
            for (LocalMedia media : selectMediaList) {
                CommentParamImageInfo commentParamImageInfo = CommentParamImageInfo.fromLocalMedia(media);
                commentParamImageInfo.setType(DEVELOPMENTS_IMAGE);
                commentParamImageInfoList.add(commentParamImageInfo);
            }
            builder.setImageList(commentParamImageInfoList);
        }
        return builder.build();
    }

    private OnItemDragListener getOnItemDragListener() {
        return new OnItemDragListener() {
            private LocalMedia draggedMedia;

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                // Records the media at the source index of the latest move step, but only when
                // that index is within selectMediaList.
                if (selectMediaList != null && selectMediaList.size() > 0 && from < selectMediaList.size()) {
                    draggedMedia = selectMediaList.get(from);
                }
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                if (draggedMedia != null) {
                    selectMediaList.add(pos, draggedMedia);
                    selectMediaList.remove(pos);
                }
            }
        };
    }

    private CommentDigest getParamCommentDigest(@NonNull CommentParamV2 commentParamV2) {
        String content = commentParamV2.getContent();
        float rating = commentParamV2.getRating();
        String title = commentParamV2.getTitle();
        // The variable keeps its name, but it holds the result of StringUtils.hasApkContent on the
        // body.
        boolean isEmptyContent = StringUtils.hasApkContent(content);

        CommentDigest commentDigest = new CommentDigest();
        // The score is set only for reviews and the title only when the form has one. The body is
        // always copied.
        if (commentParamV2.isReview()) {
            commentDigest.setScore(rating);
        }
        if (commentParamV2.hasTitle()) {
            commentDigest.setTitle(title);
        }
        commentDigest.setReplyCommentParamImageInfo(null);
        commentDigest.setMsg(content);
        commentParamV2.getUploadPrepareInfo();
        UploadApkParam uploadApkParam = commentParamV2.getUploadApkParam();
        ContentRecord contentRecord = commentParamV2.getContentRecord();
        CmsTopic ct = commentParamV2.getTopic();

        // Package and version come from the ContentRecord when there is one. Otherwise they come
        // from the upload APK parameter, but only when the comment is an upload, the body has APK
        // content and that parameter exists.
        if (contentRecord != null) {
            commentDigest.setPackName(contentRecord.hint);
            commentDigest.setVersionCode(contentRecord.versionCode);
            commentDigest.setVersionName(contentRecord.versionName);
        } else if (commentParamV2.isUploadApk() && isEmptyContent && uploadApkParam != null) {
            commentDigest.setPackName(uploadApkParam.getPackageName());
            commentDigest.setVersionCode(String.valueOf(uploadApkParam.getVersionCode()));
            commentDigest.setVersionName(uploadApkParam.getVersionName());
        }
        if (ct != null) {
            // A topic with an empty id uses topicId instead. For example, id empty and topicId 42
            // gives topic-42.
            commentDigest.setCategoryId("topic-" + (TextUtils.isEmpty(ct.id) ? ct.topicId : ct.id));
        }
        // The first matching flag sets the type, checked as review, then post, then story. If none
        // matches, the type stays unset.
        if (commentParamV2.isReview()) {
            commentDigest.setType("REVIEW");
        } else if (commentParamV2.isPost()) {
            commentDigest.setType("POST");
        } else if (commentParamV2.isStory()) {
            commentDigest.setType("STORY");
        }
        return commentDigest;
    }

    private CommentInfo getParamCommentInfo(@NonNull CommentDigest commentDigest, @NonNull CommentParamV2 commentParamV2) {
        UploadPrepareInfo uploadPrepareInfo = commentParamV2.getUploadPrepareInfo();
        UploadApkParam uploadApkParam = commentParamV2.getUploadApkParam();
        // An upload record is built only when the body has APK content and both the prepare info
        // and the APK parameter exist. A null result sends submitComment down the normal submit
        // path.
        if (StringUtils.hasApkContent(commentParamV2.getContent()) && uploadPrepareInfo != null && uploadApkParam != null) {
            CommentInfo commentInfo = new CommentInfo();
            commentInfo.set__commentDigest(commentDigest);
            commentInfo.setShareInfoProtos(uploadPrepareInfo);
            commentInfo.set__commentParam(commentParamV2);
            // New records start in the not_upload state and are stamped with the creation time in
            // milliseconds.
            commentInfo.set__uploadState("not_upload");
            commentInfo.set__createTime(System.currentTimeMillis());
            return commentInfo;
        }
        return null;
    }

    private void onSoftInputVisibilityChanged(int visibility) {
        // The emoji checkbox is unchecked while the soft keyboard shows and checked while it is
        // hidden.
        emojiCb.setChecked(!(visibility == View.VISIBLE));
    }

    private boolean onRichEditorTouch(View v, MotionEvent event) {
        // Focus is taken on touch down. Returning false lets the editor still handle the touch, so
        // the caret and scrolling keep working.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            richEditorGainFocus();
        }
        return false;
    }

    private void addCommentImageRvFooterImage() {
        // The add tile shows only for 1 to 8 images. At 0 or at 9 or more it is removed; for
        // example, 9 images leave no add tile.
        if (!submitCommentImageAdapter.getData().isEmpty() && submitCommentImageAdapter.getData().size() < MAX_COMMENT_IMAGE) {
            submitCommentImageAdapter.setFooterView(getAdapterFooterView());
            // The footer wrapper is set to wrap content so it sits beside the images instead of
            // filling the horizontal strip.
            submitCommentImageAdapter.getFooterLayout().getLayoutParams().width = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            submitCommentImageAdapter.removeAllFooterView();
        }
    }

    private void backPressedWaringInfo() {
        // OK saves a draft and the negative button discards. Both close the screen.
        new AlertDialog.Builder(context)
                .setTitle(R.string.submit_leave_title)
                .setMessage(R.string.submit_leave_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onSaveDraftClick(dialog, which))
                .setNegativeButton(R.string.submit_discard, (dialog, which) -> onDiscardClick(dialog, which))
                .create().show();
    }


    private void onEmojiClick(View v) {
        // If the input pane is already open, the keyboard comes back for whichever field has
        // focus. Otherwise the pane is opened.
        if (smoothInputLayout.isInputPaneOpen()) {
            if (editTitleEt.isFocused()) {
                ViewUtils.showSoftKeyboard(context, editTitleEt);
            } else {
                ViewUtils.showSoftKeyboard(context, richEditor);
            }
        } else {
            smoothInputLayout.showInputPane();
        }
    }

    private void onEditTitleClick(View v) {
        // Tapping the title takes focus from the body so typed text and emoji go to the title.
        richEditor.clearEditorFocus();
        ViewUtils.showSoftKeyboard(context, editTitleEt);
    }

    //检查是否输入了数据
    private boolean isSavedComment() {
        String title = editTitleEt.getText().toString().trim();
        String content = richEditor.getHtml();
        // Any non-empty title counts as input. For an empty body, a cover image in a story or any
        // strip image in a post still counts. For example, a post with an empty body and two
        // images prompts to save.
        if (commentParamV2.hasTitle() && !TextUtils.isEmpty(title)) {
            return true;
        }
        if (StringUtils.isTextEmpty(content) && !StringUtils.hasEmbeddedMedia(content)) {
            if (commentParamV2.isStory() && titleImageIv.getTag() != null && titleImageIv.getTag() instanceof CommentParamImageInfo) {
                CommentParamImageInfo commentParamImageInfo = (CommentParamImageInfo) titleImageIv.getTag();
                if (!TextUtils.isEmpty(commentParamImageInfo.getPath())) {
                    return true;
                }
            }
            if (commentParamV2.isPost() && !selectMediaList.isEmpty()) {
                return true;
            }
            return false;
        }
        return true;
    }

    private void updateTitleImageVisible(boolean isShow, CommentParamImageInfo commentParamImageInfo) {
        // Shows either the add prompt or the image with its delete button. The tag holds the image
        // info, or null when hidden, and is what draft, submit and input checks read.
        addTitleImageTv.setVisibility(isShow ? View.GONE : View.VISIBLE);
        titleImageIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        titleImageDelIb.setVisibility(isShow ? View.VISIBLE : View.GONE);
        titleImageIv.setTag(commentParamImageInfo);
    }

    private void submitComment() {
        int rating = ratingBar.getRating();
        // The popup runs before validation, with whatever rating is set, even if the checks below
        // stop the submit.
        PopupLauncher.showPopupByType(commentParamV2.getContentRecord(), rating);
        String title = editTitleEt.getText().toString().trim();
        String content = richEditor.getHtml();

        // Checks run in order: rating for reviews, then the title when required, then an empty
        // body, then an invalid, too-long body. The first failure shows its toast and stops.
        if (commentParamV2.isReview() && rating == 0) {
            ToastUtils.show(context, R.string.submit_need_rating);
            return;
        }
        if (commentParamV2.hasTitle() && TextUtils.isEmpty(title)) {
            ToastUtils.show(context, R.string.submit_need_title);
            return;
        }
        if (StringUtils.isContentEmpty(content)) {
            ToastUtils.show(context, R.string.submit_need_content);
            return;
        }
        if (StringUtils.isContentInvalid(content)) {
            ToastUtils.show(context, R.string.submit_too_long);
            return;
        }
        // Cover and strip images are added to the body as HTML. For example, a body of two
        // paragraphs in a post with two images becomes those paragraphs followed by two image
        // fragments in strip order.
        if (commentParamV2.isStory() && titleImageIv.getTag() instanceof CommentParamImageInfo) {
            CommentParamImageInfo commentParamImageInfo = (CommentParamImageInfo) titleImageIv.getTag();
            if (!TextUtils.isEmpty(commentParamImageInfo.getPath())) {
                commentParamImageInfo.setType(TITLE_IMAGE);
                content = content.concat(commentParamImageInfo.toHtml());
            }
        }
        if (commentParamV2.isPost()) {
            for (LocalMedia media : selectMediaList) {
                CommentParamImageInfo commentParamImageInfo = CommentParamImageInfo.fromLocalMedia(media);
                commentParamImageInfo.setType(DEVELOPMENTS_IMAGE);
                content = content.concat(commentParamImageInfo.toHtml());
            }
        }

        // The stored parameter is replaced with one holding the full HTML, and both the digest and
        // the upload choice are built from it.
        CommentParamV2.CommentParamBuilder builder = commentParamV2.newBuilder();
        if (commentParamV2.hasTitle() && !TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (commentParamV2.isReview() && rating > 0) {
            builder.setRating(rating);
        }
        builder.setContent(content);
        commentParamV2 = builder.build();
        CommentDigest commentDigest = getParamCommentDigest(commentParamV2);
        // An upload record means the APK submit path is used. Otherwise the digest and parameter
        // go to the normal submit path.
        if (commentDigest != null) {
            CommentInfo commentInfo = getParamCommentInfo(commentDigest, commentParamV2);
            if (commentInfo != null) {
                submitCommentPresenter.submitApkComment(context, commentInfo);
            } else {
                submitCommentPresenter.submitNormalComment(context, commentDigest, commentParamV2);
            }
        }
    }

    private void atLinksPages() {
        Intent intent = new Intent(context, AtUserActivity.class);
        // The result comes back to onActivityResult under REQUEST_CODE_AT.
        AppNavigator.startActivityForResult(this, intent, REQUEST_CODE_AT);
    }

    //设置焦点
    private void richEditorGainFocus() {
        // Acts only when the title has focus or the body lacks it. The title is made fully
        // non-focusable so it cannot take focus back from the body.
        if (editTitleEt.isFocused() || !richEditor.isFocused()) {
            richEditor.focusEditor();
            editTitleEt.setFocusable(false);
            editTitleEt.setFocusableInTouchMode(false);
            editTitleEt.clearFocus();
            ViewUtils.showSoftKeyboard(context, richEditor);
        }
    }

    private void scrollCommentImageRvLastPosition() {
        if (!submitCommentImageAdapter.getData().isEmpty()) {
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // Visible count is screen width divided by item width, minus one. For example, 1080 /
            // 240 - 1 = 3, so with 5 images the strip scrolls to position 2 and the last three
            // images show at the left edge.
            int visibleImageCommentCount = (screenWidth / submitCommentImageAdapter.getItemWidth()) - 1;
            if (submitCommentImageAdapter.getData().size() > visibleImageCommentCount) {
                int scrolltoPosition = submitCommentImageAdapter.getData().size() - visibleImageCommentCount;
                RecyclerView.LayoutManager layoutManager = submitCommentImgRv.getLayoutManager();
                // The target must be a valid adapter position, and the scroll happens only with a
                // LinearLayoutManager.
                if (scrolltoPosition >= 0 && scrolltoPosition < submitCommentImageAdapter.getData().size()) {
                    if (submitCommentImgRv.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        linearLayoutManager.scrollToPositionWithOffset(scrolltoPosition, 0);
                    }
                }
            }
        }
    }

    private void showTitleImagePicture(CommentParamImageInfo commentParamImageInfo) {
        if (commentParamImageInfo != null && !TextUtils.isEmpty(commentParamImageInfo.getPath())) {
            // Loads the cover from its path with a theme-based placeholder. A null info or empty
            // path leaves the view as it is.
            ImageLoader.loadWithOptions(this, commentParamImageInfo.getPath(), titleImageIv, ImageLoader.placeholderOptions(ThemeUtils.getPlaceholderRes(this, 2)));
        }
    }

    @Override
    public void onBackPressed() {
        // Any unsaved input opens the save-or-discard dialog. Otherwise the normal back action
        // runs.
        if (isSavedComment()) {
            backPressedWaringInfo();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters the subject receiver and detaches the presenter before the editor is torn
        // down.
        if (searchSubjectReceiver != null) {
            searchSubjectReceiver.unregister();
        }
        if (submitCommentPresenter != null) {
            submitCommentPresenter.detachView();
        }
        if (richEditor != null) {
            ((ViewGroup) richEditor.getParent()).removeView(richEditor);
            richEditor.stopLoading();
            richEditor.removeAllViews();
            richEditor.destroy();
            richEditor = null;
        }
        super.onDestroy();
    }
}
