/*
 * Lets the user edit the tags of one content record, which arrives as serialized protobuf bytes.
 * The record's own tags appear in one flow layout, and often-used tags loaded by a presenter
 * appear in a second. initDate splits the record into hotTags (the editable current tags),
 * flagTags (the tags as loaded) and selectTags (the chosen ones), and updateView fills oftenTags
 * when the presenter answers. Clicks and picker results go through addSelectTag and
 * deleteSelectTag, which cap selectTags at three and mirror the checked state into the other
 * layout by tagId. Any change sets isOkSubmit, which reveals the save button and prompts before
 * leaving; saving posts selectTags, copies server fields onto hotTags by name, and stores the
 * record.
 */
package com.brilatia.aegoo.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.brilatia.aegoo.app.model.AppTag;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.brilatia.aegoo.utils.SpannableStringUtils;
import com.synetix.components.dialog.AlertDialogBuilder;
import com.brilatia.aegoo.widgets.flowlayout.TagFlowLayout;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.brilatia.aegoo.R;

import app.eventlog.EventLogger;
import app.eventlog.stats.StatisticsLogger;
import app.network.ApiClient;
import app.network.error.ApiError;
import shared.core.app.tag.presenter.OftenTagsPresenter;
import shared.core.app.tag.request.TagRequestBuilder;
import shared.core.app.tag.store.AppDetailStore;
import shared.core.app.tag.view.TagListView;
import lib.common.app.base.page.ToolbarBuilder;
import app.devicestats.AppNavigator;
import app.devicestats.ToastUtils;
import app.devicestats.ViewUtils;
import app.devicestats.rx.ResultObserver;
import app.devicestats.rx.RxSchedulers;
import app.widget.flow.FlowLayoutParent;
import app.widget.flow.TagAdapter;
import d.g.c.a.ApiResponse;
import d.g.c.a.AppTagInfo;
import d.g.c.a.ContentRecord;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddTagAgoActivity extends BaseActivity implements TagListView {
    /**
     * Upper bound on selectTags. It is checked before opening the picker, when a picker result
     * arrives, on touching an unchecked box, and when choosing the hint text.
     */
    private static final int MAX_SELECT_TAG = 3;
    /**
     * Intent extra holding the serialized ContentRecord; newIntent writes it and initDate reads
     * it.
     */
    private static final String KEY_TAGS = "key_tags";
    /**
     * Extra under which the picker result carries one serialized AppTagInfo.
     */
    public static final String KEY_RESULT_TAGS = "key_result_tags";
    /**
     * Request code for the picker; onActivityResult ignores results that carry any other code.
     */
    private static final int REQ_CODE = 0x1;
    private TagFlowLayout appAgoTagFl;
    private AppCompatButton tagSave;
    private TextView tagTv;
    private ProgressDialog progressDialog;
    private LinearLayout addAppTagLl;
    private TagFlowLayout oftenTagFl;
    private List<AppTagInfo> hotTags;
    /**
     * Holds the record's tags as loaded and is only filled in initDate; its size marks where tags
     * added during this session begin in hotTags.
     */
    private List<AppTagInfo> flagTags;
    private List<AppTagInfo> oftenTags;
    private TextView oftenTagTv;
    private TextView hotTagTv;
    private Toolbar toolbar;
    private ContentRecord appDetailInfo;
    private OftenTagsPresenter oftenTagsPresenter;
    /**
     * Stays false until a selection changes or a picker tag is accepted, and nothing here resets
     * it; it gates saving and the discard prompt.
     */
    private boolean isOkSubmit = false;
    /**
     * Tags currently chosen, compared by name when adding or removing; this is the list sent on
     * save.
     */
    private ArrayList<AppTag> selectTags = new ArrayList<>();

    @Override
    public int getLayoutResource() {
        return R.layout.activity_add_tag_ago;
    }

    @Override
    public void initViews() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.submit_sending));
        // Not cancelable, so it stays up while the save request runs; onSubscribe shows it and the
        // success and failure paths dismiss it.
        progressDialog.setCancelable(false);
        toolbar = findViewById(R.id.toolbar);
        tagSave = findViewById(R.id.tag_save);
        appAgoTagFl = findViewById(R.id.app_ago_tag_fl);
        addAppTagLl = findViewById(R.id.add_app_tag);
        hotTagTv = findViewById(R.id.hot_tag_tv);
        oftenTagTv = findViewById(R.id.often_tag_tv);
        oftenTagFl = findViewById(R.id.often_tag_fl);
        tagTv = findViewById(R.id.tag_tv);
    }

    @Override
    public void initDate() {
        // Each list is created only when still null, so entries already present are kept.
        if (hotTags == null) {
            hotTags = new ArrayList<>();
        }
        if (flagTags == null) {
            flagTags = new ArrayList<>();
        }
        if (oftenTags == null) {
            oftenTags = new ArrayList<>();
        }
        if (selectTags == null) {
            selectTags = new ArrayList<>();
        }
        oftenTagsPresenter = new OftenTagsPresenter();
        // Attaching before loading lets the presenter call back into updateView and tagEmptyView;
        // onDestroy detaches it.
        oftenTagsPresenter.attachView(this);
        byte[] bytes = getIntent().getByteArrayExtra(KEY_TAGS);
        int i = 0;
        // When the extra is absent, every list stays empty and no often-used tags are requested.
        if (bytes != null) {
            try {
                // Every record tag goes into both hotTags and flagTags, and tags already marked
                // selected also seed selectTags. Example: tags A (selected), B and C give hotTags
                // [A,B,C], flagTags [A,B,C] and selectTags [A].
                appDetailInfo = ContentRecord.parseFrom(bytes);
                if (appDetailInfo.attachments != null) {
                    while (i < appDetailInfo.attachments.length) {
                        hotTags.add(appDetailInfo.attachments[i]);
                        flagTags.add(appDetailInfo.attachments[i]);
                        if (appDetailInfo.attachments[i].selected) {
                            selectTags.add(AppTag.fromResponse(appDetailInfo.attachments[i]));
                        }
                        i++;
                    }
                    // Often-used tags are requested only when the record has an attachments array,
                    // with the record's hint as the argument.
                    oftenTagsPresenter.loadOftenTags(this, appDetailInfo.hint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void updateView(List<AppTagInfo> list) {
        oftenTagTv.setVisibility(View.VISIBLE);
        oftenTagFl.setVisibility(View.VISIBLE);
        // The inner loop stops at the first hot tag that is selected and has the same tagId, so
        // the often tag ends up selected only if such a tag exists. If hotTags is empty, the flag
        // keeps its incoming value.
        for (AppTagInfo tagInfo : list) {
            for (AppTagInfo hotTag : hotTags) {
                tagInfo.selected = hotTag.selected && TextUtils.equals(hotTag.tagId, tagInfo.tagId);
                if (tagInfo.selected) {
                    break;
                }
            }
            // oftenTags grows on every call, and the sync methods later look tags up in it by
            // tagId.
            oftenTags.add(tagInfo);
            if (tagInfo.selected && selectTags.contains(AppTag.fromResponse(tagInfo))) {
                selectTags.add(AppTag.fromResponse(tagInfo));
            }
        }
        updateTagFlowLayout(list, oftenTagFl);
    }

    @Override
    public void tagEmptyView(boolean isEmpty) {
        if (!isEmpty) {
            oftenTagTv.setVisibility(View.GONE);
            oftenTagFl.setVisibility(View.GONE);
        } else {
            oftenTagTv.setVisibility(View.VISIBLE);
            oftenTagFl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListener() {
        ToolbarBuilder toolbarBuilder = new ToolbarBuilder(this);
        toolbarBuilder.setToolbar(toolbar);
        toolbarBuilder.setBackEnabled(true);
        toolbarBuilder.setTitle(context.getString(R.string.tag_edit_title));
        toolbarBuilder.build();
        // The hot header is a bold title followed by a hint. The often header passes -1, so
        // getTagTvStyle appends empty text.
        hotTagTv.setText(getTagTvStyle(R.string.tag_app_title, R.string.tag_app_hint));
        oftenTagTv.setText(getTagTvStyle(R.string.tag_often_title, -1));
        addAppTagLl.setOnClickListener(v -> openTagPicker(v));
        toolbar.setNavigationOnClickListener(v -> handleNavigationClick(v));
        // The hot layout is first drawn here from the list initDate filled; the often layout is
        // drawn later, when updateView runs.
        updateTagFlowLayout(hotTags, appAgoTagFl);
        tagSave.setOnClickListener(v -> onSaveClick(v));
    }

    private void onSaveClick(View v) {
        // Taps do nothing until a change has set isOkSubmit.
        if (isOkSubmit) {
            submitAppTags();
        }
    }

    private void openTagPicker(View v) {
        // At the limit the picker is not opened; otherwise it receives the record and the current
        // selection count.
        if (selectTags.size() >= MAX_SELECT_TAG) {
            return;
        }
        AppNavigator.openAddAppTag(activity, REQ_CODE, appDetailInfo, selectTags.size());
        StatisticsLogger.setCurrentPage(getString(R.string.event_page_add_tag));
        StatisticsLogger.setExtraInfo(getString(R.string.event_extra_add_tag));
    }

    private void handleNavigationClick(View v) {
        // With unsaved changes, leaving requires confirmation in showDialog; otherwise the screen
        // closes at once.
        if (isOkSubmit) {
            showDialog();
        } else {
            finish();
        }
    }

    private void showDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setMessage(context.getString(R.string.tag_discard_message));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dialog_confirm, (dialog, which) -> onConfirmExit(dialog, which));
        // Cancel only closes the dialog, so the screen and its pending changes stay.
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            dialog.cancel();
        });
        builder.show();
    }

    private void onConfirmExit(DialogInterface dialog, int which) {
        dialog.dismiss();
        dialog.cancel();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from this screen's picker request are handled.
        if (resultCode == RESULT_OK && requestCode == REQ_CODE) {
            byte[] bytes = data.getByteArrayExtra(KEY_RESULT_TAGS);
            if (bytes != null) {
                try {
                    // At the limit the returned tag is dropped with a toast, and the dirty flag
                    // stays as it was.
                    if (selectTags.size() >= MAX_SELECT_TAG) {
                        ToastUtils.showMessage(context, String.format(context.getString(R.string.tag_add_limit), MAX_SELECT_TAG));
                    } else {
                        isOkSubmit = true;
                        setTagSaveVisible(isOkSubmit);
                        AppTagInfo appTagInfo = AppTagInfo.parseFrom(bytes);
                        // With isUpdate true, syncAddTagStatus also places the tag in hotTags.
                        // addHotTag then marks a same-name hot tag selected and hot, or appends
                        // the tag if no name matches.
                        addSelectTag(appTagInfo, appAgoTagFl, true);
                        addHotTag(appTagInfo);
                    }
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addHotTag(AppTagInfo appTagInfo) {
        // Matches by name, while the sync methods match by tagId.
        boolean isTagExists = false;
        for (AppTagInfo hotTag : hotTags) {
            if (TextUtils.equals(hotTag.name, appTagInfo.name)) {
                hotTag.selected = true;
                hotTag.hot = true;
                isTagExists = true;
                break;
            }
        }
        if (!isTagExists) {
            hotTags.add(appTagInfo);
        }
    }

    /**
     * The hint switches to the limit message, with MAX_SELECT_TAG formatted in, once three tags
     * are chosen.
     */
    private void updateAddTagBtn() {
        if (selectTags.size() >= MAX_SELECT_TAG) {
            tagTv.setText(String.format(context.getString(R.string.tag_add_limit), MAX_SELECT_TAG));
        } else {
            tagTv.setText(context.getString(R.string.tag_add_prompt));
        }
    }

    private void setTagSaveVisible(boolean isOkSubmit) {
        tagSave.setVisibility(isOkSubmit ? View.VISIBLE : View.GONE);
    }

    private void updateTagFlowLayout(final List<AppTagInfo> tags, final TagFlowLayout tagFlowLayout) {
        // A null or empty list leaves the previous adapter in place; the hint text is refreshed
        // either way.
        if (tags != null && !tags.isEmpty()) {
            // A new adapter is made on every call, so each box is inflated again from the current
            // selected flags. Callers rely on this to redraw after a change.
            tagFlowLayout.setAdapter(new TagAdapter<AppTagInfo>(tags) {
                @Override
                public View getView(FlowLayoutParent parent, final int position, AppTagInfo o) {
                    AppCompatCheckBox tagBox = (AppCompatCheckBox) View.inflate(AddTagAgoActivity.this.context, R.layout.item_tag_check, null);
                    tagBox.setText(o.name);
                    tagBox.setChecked(o.selected);
                    // The AppTagInfo itself is stored on the view, so onTagClick updates that same
                    // list element.
                    tagBox.setTag(o);
                    tagBox.setOnTouchListener((view, motionEvent) ->
                        blockWhenFull(tagBox, view, motionEvent)
                    );
                    tagBox.setOnClickListener(view -> onTagClick(tagFlowLayout, position, tags, view));
                    return tagBox;
                }
            });
        }
        updateAddTagBtn();
    }

    private boolean blockWhenFull(AppCompatCheckBox tagBox, View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN is checked. Returning true consumes the touch, so an unchecked box
        // cannot toggle at the limit, while checked boxes still respond and can be cleared.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (selectTags.size() >= MAX_SELECT_TAG && !tagBox.isChecked()) {
                ToastUtils.showMessage(context, String.format(context.getString(R.string.tag_add_limit), MAX_SELECT_TAG));
                return true;
            }
        }
        return false;
    }

    private void onTagClick(TagFlowLayout tagFlowLayout, int position, List<AppTagInfo> tags, View view) {
        // A CompoundButton toggles before its click listener runs, so isChecked() is already the
        // new state, and it is copied to the model first.
        AppCompatCheckBox tagBox = (AppCompatCheckBox) view;
        AppTagInfo appTagInfo = (AppTagInfo) tagBox.getTag();
        appTagInfo.selected = tagBox.isChecked();
        if (tagBox.isChecked()) {
            addSelectTag(appTagInfo, tagFlowLayout);
        } else {
            deleteSelectTag(appTagInfo, tagFlowLayout, position);
        }
        isOkSubmit = true;
        setTagSaveVisible(isOkSubmit);
        // Rebuilding the clicked layout redraws it from the updated model flags.
        updateTagFlowLayout(tags, tagFlowLayout);
    }

    private void addSelectTag(AppTagInfo appTagInfo, TagFlowLayout tagFlowLayout) {
        addSelectTag(appTagInfo, tagFlowLayout, false);
    }

    private void addSelectTag(AppTagInfo tagInfo, TagFlowLayout tagFlowLayout, boolean isUpdate) {
        // A name already in selectTags is ignored, so re-adding it changes neither list nor the
        // other layout.
        if (selectTags != null) {
            boolean isExists = false;
            for (AppTag tag : selectTags) {
                if (TextUtils.equals(tag.name, tagInfo.name)) {
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                selectTags.add(AppTag.fromResponse(tagInfo));
                syncAddTagStatus(tagInfo, tagFlowLayout, isUpdate);
                updateAddTagBtn();
            }
        }
    }

    /**
     * Mirrors a new selection into the other layout by tagId. A click in the often layout appends
     * the tag to hotTags, or replaces the hot tag with the same tagId. Otherwise the matching
     * often tag is replaced, and for picker results the tag is also put into hotTags.
     */
    private void syncAddTagStatus(AppTagInfo tagInfo, TagFlowLayout tagFlowLayout, boolean isUpdate) {
        if (tagFlowLayout.getId() == R.id.often_tag_fl) {
            int index = isUpdateTag(tagInfo, hotTags);
            if (index == -1) {
                hotTags.add(tagInfo);
                updateTagFlowLayout(hotTags, appAgoTagFl);
            } else if (isUpdateTag(tagInfo, hotTags) != -1) {
                hotTags.set(index, tagInfo);
                updateTagFlowLayout(hotTags, appAgoTagFl);
            }
        } else {
            int index = isUpdateTag(tagInfo, oftenTags);
            if (index != -1) {
                oftenTags.set(index, tagInfo);
                updateTagFlowLayout(oftenTags, oftenTagFl);
            }
            if (isUpdate) {
                // An empty tagId is always appended, because isUpdateTag would otherwise match the
                // first hot tag whose tagId is equal to it.
                index = TextUtils.isEmpty(tagInfo.tagId) ? -1 : isUpdateTag(tagInfo, hotTags);
                if (index == -1) {
                    hotTags.add(tagInfo);
                } else {
                    hotTags.set(index, tagInfo);
                }
                updateTagFlowLayout(hotTags, appAgoTagFl);
                int indexOften = isUpdateTag(tagInfo, oftenTags);
                if (indexOften != -1) {
                    oftenTags.set(indexOften, tagInfo);
                    updateTagFlowLayout(oftenTags, oftenTagFl);
                }
            }
        }
    }

    /**
     * Removes each selectTags entry whose name equals the tag's; iterator.remove keeps the loop
     * valid while it removes.
     */
    private void deleteSelectTag(AppTagInfo tagInfo, TagFlowLayout tagFlowLayout, int position) {
        if (selectTags != null && !selectTags.isEmpty()) {
            for (Iterator<AppTag> iterator = selectTags.iterator(); iterator.hasNext(); ) {
                AppTag tag = iterator.next();
                if (TextUtils.equals(tag.name, tagInfo.name)) {
                    iterator.remove();
                    syncDeleteSelectTag(tagInfo, tagFlowLayout, position);
                    updateAddTagBtn();
                }
            }
        }
    }

    /**
     * Mirrors a deselection into the other layout by tagId: hotTags for clicks in the often
     * layout, oftenTags otherwise.
     */
    private void syncDeleteSelectTag(AppTagInfo appTagInfo, TagFlowLayout tagFlowLayout, int position) {
        if (tagFlowLayout.getId() == R.id.often_tag_fl) {
            int index = isUpdateTag(appTagInfo, hotTags);
            if (index != -1) {
                hotTags.set(index, appTagInfo);
                updateTagFlowLayout(hotTags, appAgoTagFl);
            }
        } else {
            int index = isUpdateTag(appTagInfo, oftenTags);
            if (index != -1) {
                // Tags past the initially loaded ones were added in this session and can be dropped again
                if (position >= flagTags.size()) {
                    // Example: with three loaded tags, unchecking the hot tag at position 3
                    // removes it from hotTags, but only when an often tag has the same tagId,
                    // since this sits inside that check.
                    hotTags.remove(appTagInfo);
                    updateTagFlowLayout(hotTags, appAgoTagFl);
                }
                oftenTags.set(index, appTagInfo);
                updateTagFlowLayout(oftenTags, oftenTagFl);
            }
        }
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        // Logs entry to this screen under its event name, with an empty extra and a zero value.
        EventLogger.logScreenEntry(this, getString(R.string.event_screen_edit_tag), "", 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with attachView in initDate.
        if (oftenTagsPresenter != null) {
            oftenTagsPresenter.detachView();
        }
    }

    private void submitAppTags() {
        // Wraps the callback-based post in an Observable; doOnSubscribe registers the disposable
        // through addDisposable, and onSubscribe shows the progress dialog.
        io.reactivex.Observable.<ApiResponse>create(emitter -> emitSaveTags(emitter))
                .compose(RxSchedulers.ioToMain())
                .doOnSubscribe(this::addDisposable)
                .subscribe(new ResultObserver<ApiResponse>() {
                    @Override
                    public void onSubscribe(@NonNull io.reactivex.disposables.Disposable disposable) {
                        super.onSubscribe(disposable);
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull ApiError t) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showMessageRes(context, R.string.tag_save_failed);
                        // Failure also closes the screen after the toast, so the edits are not
                        // kept.
                        finish();
                    }

                    @Override
                    public void onSuccess(@NonNull ApiResponse apiResponse) {
                        if (appDetailInfo != null) {
                            // Fills in server fields by name, and the first match wins. Example:
                            // hotTags [A without id, B] and response tags [A with id 7] give A
                            // tagId 7 plus its weight, color and displayName, while B stays
                            // unchanged.
                            if (apiResponse.data != null && apiResponse.data.tags != null && apiResponse.data.tags.length > 0) {
                                for (int i = 0; i < hotTags.size(); i++) {
                                    AppTagInfo appTagInfo = hotTags.get(i);
                                    for (AppTagInfo tagInfo : apiResponse.data.tags) {
                                        if (TextUtils.equals(appTagInfo.name, tagInfo.name)) {
                                            appTagInfo.tagId = tagInfo.tagId;
                                            appTagInfo.weight = tagInfo.weight;
                                            appTagInfo.color = tagInfo.color;
                                            appTagInfo.displayName = tagInfo.displayName;
                                            break;
                                        }
                                    }
                                }
                            }
                            // The record's attachments become the whole hotTags list, including
                            // unselected tags and tags added this session, before the record is
                            // stored.
                            appDetailInfo.attachments = hotTags.toArray(new AppTagInfo[hotTags.size()]);
                            AppDetailStore.save(context, appDetailInfo);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        finish();
                    }
                });
    }

    /**
     * Posts selectTags with the record's hint. Each callback emits only while the subscription is
     * still live: success sends one response and then completes, and failure wraps the message in
     * a Throwable.
     */
    private void emitSaveTags(ObservableEmitter<ApiResponse> emitter) throws Exception {
        ApiClient.post(context,
                TagRequestBuilder.build(selectTags, appDetailInfo.hint), ApiClient.buildUrl("app/edit_app_tag"),
                new ApiClient.ApiCallback2() {
                    @Override
                    public void onFailure(String code, String message) {
                        if (!emitter.isDisposed()) {
                            emitter.onError(new Throwable(message));
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(apiResponse);
                            emitter.onComplete();
                        }
                    }
                });
    }

    /**
     * Builds a two-part label: the title bold at 14dp, then the description at 12dp. Passing -1 as
     * des appends empty text.
     */
    private CharSequence getTagTvStyle(@StringRes int title, @StringRes int des) {
        SpannableStringUtils.Builder builder = new SpannableStringUtils.Builder(context);
        builder.append(context.getString(title));
        builder.setBold();
        builder.setTextSize(ViewUtils.dpToPx(context, 14.0F));
        builder.append(des == -1 ? "" : context.getString(des));
        builder.setTextSize(ViewUtils.dpToPx(context, 12.0F));
        return builder.create();
    }

    /**
     * Returns the index of the first element with an equal tagId, or -1. TextUtils.equals treats
     * two nulls as equal, so two tags without an id match each other.
     */
    private int isUpdateTag(AppTagInfo tag, List<AppTagInfo> list) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(list.get(i).tagId, tag.tagId)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is handled. With a loaded record and changes,
        // the dialog is shown and the event consumed; otherwise finish runs and the event still
        // goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (appDetailInfo != null && isOkSubmit) {
                showDialog();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static Intent newIntent(Context context, ContentRecord appDetailInfo) {
        Intent intent = new Intent(context, AddTagAgoActivity.class);
        try {
            // If serializing fails, the intent is returned without the extra, and initDate then
            // loads nothing.
            intent.putExtra(KEY_TAGS, d.p.d.a.d_2.i(appDetailInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }
}
