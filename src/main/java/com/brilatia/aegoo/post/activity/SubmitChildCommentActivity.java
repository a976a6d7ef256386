/*
 * Full-screen editor for replying to a comment with rich text, emoji, @-mentions, hashtags and one
 * optional image. initDate reads a CommentChildParam from the launch intent, restores a saved
 * draft for the same parent and wires the editor, the emoji panel and the input layout, keeping
 * the emoji checkbox in step with the panel's visibility. A send checks for content and login,
 * appends the image as HTML and passes the digest to SubmitChildCommentPresenter, whose callbacks
 * show progress, report errors or a captcha, and finish. On pause, unsent text or an image is
 * saved as a draft through ThemeConfig, while a successful or audited submit clears the draft
 * instead.
 */
package com.brilatia.aegoo.post.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.DialogFragment;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.cms.model.CommentParamImageInfo;
import com.brilatia.aegoo.main.activity.CaptchaDialogFragment;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.person.activity.AtUserActivity;
import com.brilatia.aegoo.person.activity.LoginActivity;
import com.brilatia.aegoo.person.login2.LoginUser;
import com.brilatia.aegoo.post.model.CommentChildParam;
import com.brilatia.aegoo.post.model.CommentDigest;
import com.brilatia.aegoo.widgets.NewRichEditor;
import com.brilatia.aegoo.widgets.SmoothInputLayout;
import com.brilatia.aegoo.widgets.emoji.EmojiPanel;
import com.luck.picture.lib.PictureSelector;

import app.eventlog.EventLogger;
import app.comment.CommentActions;
import app.base.client.comment.helper.CommentSubmitHelper;
import app.glide.ImageLoader;
import app.util.JsonUtils;
import app.settings.theme.ThemeConfig;
import app.common.core.mvp.contract.SubmitCommentContract;
import app.common.core.mvp.presenter.SubmitChildCommentPresenter;
import app.network.error.ApiError;
import app.config.account.UserSession;
import app.devicestats.AppNavigator;
import app.devicestats.ClipboardUtils;
import app.devicestats.ScreenUtils;
import app.devicestats.ThemeUtils;
import app.devicestats.ToastUtils;
import app.devicestats.ViewUtils;
import app.base.client.widget.emoji.EmojiItem;
import d.g.c.a.BannerItem;
import d.g.c.a.HashtagBean;

import java.util.List;

public class SubmitChildCommentActivity extends BaseActivity implements SubmitCommentContract, CaptchaDialogFragment.DialogListener {
    /**
     * Intent extra key holding the CommentChildParam, written by newIntent and read in initDate.
     */
    private static final String KEY_DIALOG_DATA_BUNDLE = "key_reply_commentDigest_dialog";
    /**
     * Request code for AtUserActivity; onActivityResult pairs it with result code 564 to insert a
     * mention.
     */
    public static final int SUBMIT_COMMENT_SEARCH_USER_RESULT_CODE = 7;
    /**
     * Request code used when the login screen is opened from commitReply.
     */
    private static final int REQUEST_CODE = 120;
    private SubmitChildCommentPresenter submitChildCommentPresenter;
    private SmoothInputLayout smoothInputLayout;
    private TextView commitReplyTv;
    private ThemeConfig appPreferencesHelper;
    private CommentDigest commentDigest;
    private NewRichEditor newRichEditor;
    private LinearLayout replyImageLl;
    private CheckBox emojiCb;
    private ImageView cameraIv;
    private ImageView photoIv;
    private EmojiPanel emojiPanel;
    private View contentView;
    private ProgressDialog progressDialog;
    /**
     * Set by a successful submit or an ADD_TO_AUDIT error; the next onPause clears the draft and
     * resets the flag.
     */
    private boolean isSubmitSuccess;
    private AppCompatImageButton subCommentAtIb;
    /**
     * Set only when a draft for the same parent was restored, so that onPause can overwrite that
     * draft even after the user empties it.
     */
    private List<String> parentList;
    private ImageView commentTopicIb;
    private TextView replyInfoTv;

    private CommentSubmitHelper.SearchSubjectReceiver searchSubjectReceiver;

    public SubmitChildCommentActivity() {
        // Created with the activity, so that initViews can attach it and onDestroy can detach it.
        this.submitChildCommentPresenter = new SubmitChildCommentPresenter();
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_submit_child_comment;
    }

    @Override
    public void setThemeStyle() {
        ViewUtils.applyTransparentTheme(this);
        ThemeUtils.setStatusBarTheme(this, true);
        // Clipboard contents are refreshed here and again in onResume, before the paste menu item
        // reads them.
        ClipboardUtils.getInstance(this).refresh();
    }

    @Override
    public void initDate() {
        // Without the extra, commentDigest stays null and updateViewSp returns early, showing no
        // reply label or draft.
        CommentChildParam param = getIntent().getParcelableExtra(KEY_DIALOG_DATA_BUNDLE);
        if (param != null) {
            commentDigest = param.getCommentDigest();
        }

        // Relies on appPreferencesHelper and the views already set up in initViews.
        updateViewSp();

        newRichEditor.setEditorBackgroundColor(Color.TRANSPARENT);
        newRichEditor.setEditorFontColor(ThemeUtils.getTextColor(SubmitChildCommentActivity.this));
        ViewGroup.LayoutParams params = newRichEditor.getLayoutParams();
        // The editor gets 12% of the screen height; on a 2000 px tall screen that is 240 px.
        int height = (int) (0.12f * ScreenUtils.getScreenHeight(context));
        params.height = height;

        emojiPanel.setOnEmojiItemClickListener(new EmojiPanel.OnEmojiItemClickListener() {
            @Override
            public View getFocusedView() {
                // Tells the emoji panel which view receives input.
                return newRichEditor;
            }

            @Override
            public void onEmojiItemClick(EmojiItem emojiItem, View view, int position) {
                newRichEditor.insertEmoji(emojiItem.getText());
            }
        });

        cameraIv.setOnClickListener(this::onCameraClick);

        photoIv.setOnLongClickListener(this::onPhotoLongClick);

        subCommentAtIb.setOnClickListener(this::onAtClick);

        commitReplyTv.setOnClickListener(this::onCommitClick);

        contentView.setOnClickListener(this::onContentClick);

        // Checked means the emoji panel is not showing; every later listener keeps this same
        // meaning.
        emojiCb.setChecked(emojiPanel.getVisibility() != View.VISIBLE);
        emojiCb.setOnClickListener(this::onEmojiToggleClick);

        newRichEditor.setOnClickListener(this::onEditorClick);
        newRichEditor.setOnLongClickListener(this::onEditorLongClick);

        // Delivers hashtag picks from the subject search to onSearchSubjectResult; it is
        // registered once setup is done and unregistered in onDestroy.
        searchSubjectReceiver = new CommentSubmitHelper.SearchSubjectReceiver(context,
                (context, subjectInfo, resultCode) -> onSearchSubjectResult(context, subjectInfo, resultCode));

        commentTopicIb.setOnClickListener(this::onTopicClick);

        // Hides the camera button when the caller asks, so that no image can be attached from
        // here.
        if (param != null && param.isRemoveCamera()) {
            cameraIv.setVisibility(View.GONE);
        }

        newRichEditor.setOnNewTextChangeListener(new NewRichEditor.OnNewTextChangeListener() {
            @Override
            public void onAtInput() {
                // Typing @ opens the same user picker as the @ button.
                atLinksPages();
            }

            @Override
            public void onTextChange(String text) {

            }
        });

        smoothInputLayout.setOnVisibilityChangeListener(this::onSmoothInputVisibilityChanged);

        searchSubjectReceiver.register();

        // Focus and the keyboard wait until the editor reports its first load, since focusing
        // earlier would have no loaded editor to act on.
        newRichEditor.setOnInitialLoadListener(this::onEditorInitialLoad);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_stay, R.anim.slide_out_bottom);
    }

    @Override
    public void onStart() {
        super.onStart();
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_stay);
    }

    @Override
    public void onResume() {
        super.onResume();
        ClipboardUtils.getInstance(this).refresh();
    }

    private void onSearchSubjectResult(Context context, HashtagBean subjectInfo, int resultCode) {
        // Only result code 1 inserts the picked hashtag's name; other codes are ignored.
        if (resultCode == 1) {
            newRichEditor.insertSubject(subjectInfo.name);
        }
    }

    private void onTopicClick(View view) {
        AppNavigator.startSearchSubject(context, 1);
    }

    private boolean onEditorLongClick(View view) {
        // Below KitKat the custom paste/copy context menu is registered on long press, and it is
        // unregistered again after an item is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            registerForContextMenu(newRichEditor);
        }
        // Returning false leaves the long press unconsumed, so the editor's own handling still
        // runs.
        return false;
    }

    private void onEditorClick(View view) {
        emojiCb.setChecked(emojiPanel.getVisibility() != View.VISIBLE);
    }

    private void onEmojiToggleClick(View view) {
        // If the input pane is open, the keyboard is shown; otherwise the pane is opened. Either
        // way the editor ends up focused.
        if (smoothInputLayout.isInputPaneOpen()) {
            ViewUtils.showSoftKeyboard(context, newRichEditor);
        } else {
            smoothInputLayout.showInputPane();
        }

        if (!newRichEditor.isFocused()) {
            newRichEditor.focusEditor();
        }
    }

    private void onContentClick(View view) {
        finish();
    }

    private void onCommitClick(View view) {
        commitReply();
    }

    private void onAtClick(View view) {
        atLinksPages();
    }

    private boolean onPhotoLongClick(View view) {
        // A long press on the preview drops the attached image from the digest and hides its row;
        // returning false leaves the event unconsumed.
        commentDigest.setReplyCommentParamImageInfo(null);
        replyImageLl.setVisibility(View.GONE);
        return false;
    }

    private void onCameraClick(View view) {
        // The picked media comes back through onActivityResult and is handled by
        // isGetMediasSuccess.
        ViewUtils.openPictureSelector(this, null, 1, false, false);
    }

    private void onEditorInitialLoad(boolean isReady) {
        newRichEditor.focusEditor();
        smoothInputLayout.showKeyboard();
    }

    private void onSmoothInputVisibilityChanged(int visibility) {
        emojiCb.setChecked(visibility != View.VISIBLE);
    }

    @Override
    public void onPause() {
        emojiCb.setChecked(emojiPanel.getVisibility() != View.VISIBLE);
        // After a success or an audit result the stale draft is cleared; otherwise the current
        // HTML is copied into the digest before deciding what to save.
        if (isSubmitSuccess) {
            appPreferencesHelper.clearCommentDraft();
            isSubmitSuccess = false;
        } else {
            commentDigest.setMsg(newRichEditor.getHtml());
            // Text or an image is enough to save. An empty reply is saved only when it replaces a
            // restored draft for the same parent, so the old draft is overwritten with the emptied
            // one.
            if (!TextUtils.isEmpty(commentDigest.getMsg()) || commentDigest.getReplyCommentParamImageInfo() != null) {
                appPreferencesHelper.saveCommentDraft(commentDigest);
            } else if (parentList != null && commentDigest.getParent() != null && parentList.equals(commentDigest.getParent())) {
                appPreferencesHelper.saveCommentDraft(commentDigest);
            }
        }
        super.onPause();
    }

    @Override
    public void initViews() {
        // The presenter is attached before any submit can be triggered, so its callbacks reach
        // this activity.
        submitChildCommentPresenter.attachView(this);
        appPreferencesHelper = new ThemeConfig(context);
        smoothInputLayout = findViewById(R.id.smooth_input_layout);
        commitReplyTv = findViewById(R.id.commit_reply_tv);
        replyImageLl = findViewById(R.id.reply_image_ll);
        newRichEditor = findViewById(R.id.rich_editor);
        emojiCb = findViewById(R.id.emoji_cb);
        cameraIv = findViewById(R.id.camera_iv);
        photoIv = findViewById(R.id.photo_iv);
        emojiPanel = findViewById(R.id.emoji_panel);
        contentView = findViewById(R.id.content_view);
        subCommentAtIb = findViewById(R.id.sub_comment_at_ib);
        commentTopicIb = findViewById(R.id.comment_topic_ib);
        replyInfoTv = findViewById(R.id.reply_info_tv);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A consumed picture-selector result stops here; any other result falls through to the
        // @-user check.
        if (isGetMediasSuccess(resultCode, requestCode, data)) {
            return;
        }

        // Mention text comes from the "login_user_nickname" extra and is inserted only when it is
        // non-empty.
        if (SUBMIT_COMMENT_SEARCH_USER_RESULT_CODE == requestCode && 564 == resultCode) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String nickname = bundle.getString("login_user_nickname");
                    if (!TextUtils.isEmpty(nickname)) {
                        newRichEditor.insertAtUser(nickname);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when it has handled a selector result, whether the image was attached or
     * failed to build. A null selection shows a toast but returns false; since 188 is not the
     * @-user request code, nothing else acts on it.
     */
    private boolean isGetMediasSuccess(int resultCode, int requestCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return false;
        }

        // 188 is the picture selector's request code
        if (188 != requestCode) {
            return false;
        }

        if (PictureSelector.obtainMultipleResult(data) == null) {
            ToastUtils.showRes(SubmitChildCommentActivity.this, R.string.submit_image_failed);
            return false;
        }
        CommentParamImageInfo paramImageInfo = ViewUtils.buildImageInfo(PictureSelector.obtainMultipleResult(data));
        if (null == paramImageInfo || TextUtils.isEmpty(paramImageInfo.getPath())) {
            ToastUtils.showRes(SubmitChildCommentActivity.this, R.string.submit_image_failed);
            return true;
        }

        replyImageLl.setVisibility(View.VISIBLE);
        commentDigest.setReplyCommentParamImageInfo(paramImageInfo);
        ImageLoader.loadWithOptions(context, paramImageInfo.getPath(),
                photoIv, ImageLoader.roundedOptions(ThemeUtils.getPlaceholderRes(context, 1)));
        return true;
    }

    /**
     * Opens the user picker for a result under SUBMIT_COMMENT_SEARCH_USER_RESULT_CODE.
     */
    private void atLinksPages() {
        Intent intent = new Intent(context, AtUserActivity.class);
        AppNavigator.startActivityForResult(this, intent, SUBMIT_COMMENT_SEARCH_USER_RESULT_CODE);
    }

    public static Intent newIntent(Context context, @NonNull CommentChildParam param) {
        Intent intent = new Intent(context, SubmitChildCommentActivity.class);
        intent.putExtra(SubmitChildCommentActivity.KEY_DIALOG_DATA_BUNDLE, param);
        return intent;
    }

    private void commitReply() {
        // The HTML is trimmed, so a reply of only spaces with no image is rejected with a toast.
        if (TextUtils.isEmpty(newRichEditor.getHtml().trim()) && commentDigest.getReplyCommentParamImageInfo() == null) {
            ToastUtils.show(context, context.getString(R.string.submit_need_content));
            return;
        }

        if (UserSession.isLoggedIn(context)) {
            LoginUser.User user = UserSession.getUser(context);
            // A logged-in but unverified account gets the login prompt; a null user goes straight
            // to submitting.
            if (user != null && !user.isAccountVerified()) {
                AppNavigator.showLoginPrompt(context);
            } else {
                submitComment();
            }
        } else {
            // A logged-out user is sent to LoginActivity with the "comment" type, and the reply is
            // not submitted at this point.
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("type", "comment");
            AppNavigator.startActivityForResult(this, intent, REQUEST_CODE);
        }
    }

    private void submitComment() {
        String html = newRichEditor.getHtml();
        if (commentDigest.getReplyCommentParamImageInfo() != null) {
            // The image is appended as HTML after the text, and the combined string replaces the
            // digest's message that is sent.
            html = html.concat(commentDigest.getReplyCommentParamImageInfo().toHtml());
        }
        commentDigest.setMsg(html);
        submitChildCommentPresenter.submitComment(context, commentDigest);
    }

    private void updateViewSp() {
        if (commentDigest == null) {
            return;
        }

        // A stored draft replaces the intent's digest only when both have a parent list and the
        // lists are equal; otherwise the draft is left in storage and ignored.
        if (appPreferencesHelper.hasCommentDraft()) {
            String commentDigestStr = appPreferencesHelper.getCommentDraft(new CommentDigest());
            CommentDigest commentDigestCache = null;
            if (commentDigestStr != null) {
                commentDigestCache = JsonUtils.fromJson(commentDigestStr, CommentDigest.class);
            }

            // Restore the saved draft only when it belongs to the same parent comment
            if (commentDigestCache != null) {
                if (commentDigestCache.getParent() != null && commentDigest.getParent() != null) {
                    if (commentDigestCache.getParent().equals(commentDigest.getParent())) {
                        commentDigest = commentDigestCache;
                        parentList = commentDigestCache.getParent();
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(commentDigest.getReplyName())) {
            replyInfoTv.setVisibility(View.VISIBLE);
            // The reply target's name fills the submit_reply_to format string; without a name the
            // label is hidden.
            replyInfoTv.setText(String.format(context.getString(R.string.submit_reply_to), commentDigest.getReplyName()));
        } else {
            replyInfoTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(commentDigest.getMsg())) {
            newRichEditor.setHtml(commentDigest.getMsg());
            newRichEditor.focusEditor();
        }

        // The image preview is shown only when the restored or passed-in image has a non-empty
        // path.
        if (commentDigest.getReplyCommentParamImageInfo() != null && !TextUtils.isEmpty(commentDigest.getReplyCommentParamImageInfo().getPath())) {
            replyImageLl.setVisibility(View.VISIBLE);
            ImageLoader.loadWithOptions(context, commentDigest.getReplyCommentParamImageInfo().getPath(),
                    photoIv, ImageLoader.roundedOptions(ThemeUtils.getPlaceholderRes(context, 1)));
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached and the receiver unregistered before the base teardown, so
        // neither calls back into a destroyed activity.
        if (submitChildCommentPresenter != null) {
            submitChildCommentPresenter.detachView();
        }
        if (searchSubjectReceiver != null) {
            searchSubjectReceiver.unregister();
        }
        super.onDestroy();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int SDK_INT = Build.VERSION.SDK_INT;

        // Item ids 1 and 2 match the paste and copy entries added in onCreateContextMenu.
        switch (item.getItemId()) {
            case 1:
                if (newRichEditor != null) {
                    // Paste inserts the clipboard text through insertEmoji.
                    newRichEditor.insertEmoji(
                            ClipboardUtils.getInstance(context).getText().toString()
                    );
                    if (SDK_INT < Build.VERSION_CODES.KITKAT) {
                        unregisterForContextMenu(newRichEditor);
                    }
                }
                break;
            case 2:
                if (newRichEditor != null) {
                    // Copy puts the editor's raw HTML, not plain text, on the clipboard.
                    ClipboardUtils.getInstance(context).setText(newRichEditor.getHtml());
                    if (SDK_INT < Build.VERSION_CODES.KITKAT) {
                        unregisterForContextMenu(newRichEditor);
                    }
                }
                break;
            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, 1, 0, context.getString(R.string.submit_menu_paste));
        menu.add(0, 2, 0, context.getString(R.string.submit_menu_copy));
    }

    @Override
    public void submitCommentOnError(@NonNull ApiError error) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // An ADD_TO_AUDIT error counts as sent, so the draft is cleared on pause even though the
        // message is still shown.
        if (TextUtils.equals("ADD_TO_AUDIT", error.errorCode)) {
            isSubmitSuccess = true;
        }
        // For a captcha the activity stays open; a positive click in the captcha dialog calls
        // commitReply again.
        if (AppNavigator.isCaptchaDialogType(error.displayMessage)) {
            AppNavigator.showCaptchaDialog(activity, error);
        } else {
            ToastUtils.show(context, !TextUtils.isEmpty(error.displayMessage) ?
                    error.displayMessage : context.getString(R.string.submit_failed));
            finish();
        }
    }

    @Override
    public void submitCommentOnSubscribe() {
        // Prevents a second progress dialog when the presenter reports a new subscription while
        // one is still showing.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(context, null, context.getString(R.string.submit_sending_reply), true, false);
        }
    }

    @Override
    public void submitCommentOnSuccess(@NonNull BannerItem bannerItem) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        try {
            isSubmitSuccess = true;

            ToastUtils.show(context, context.getString(R.string.submit_reply_sent));
            CommentActions.sendCommentSubmitted(context, bannerItem);
            // Comment lists are refreshed only for digests whose source is 1; the submitted
            // broadcast is sent in every case.
            if (commentDigest != null && commentDigest.getSource() == 1) {
                CommentActions.refreshComments(context);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        commitReply();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {

    }

    @Override
    public void onBackPressed() {
        // Back closes the input pane first and leaves the screen only on a second press.
        if (smoothInputLayout.isInputPaneOpen()) {
            smoothInputLayout.closeInputPane();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        // Logs the screen entry under the submit_reply_screen name, with an empty second value and
        // 0.
        EventLogger.logScreenEntry(SubmitChildCommentActivity.this, getString(R.string.submit_reply_screen), "", 0);
    }
}
