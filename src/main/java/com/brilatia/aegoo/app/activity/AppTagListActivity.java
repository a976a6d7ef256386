/*
 * Lists the tags of one app record that arrives as protobuf bytes in the intent, keeping only
 * system or user tags and sorting them. The list reloads on pull-to-refresh and on taps on the
 * empty or error views. It also reloads when AppTagStatusReceiver reports a change for a record
 * with the same hint, which replaces the held record. The report menu item opens a dialog where
 * one user tag can be picked; on confirm that tag name is sent to AppTagManager.reportTag. The
 * receiver is registered at the end of initViews and unregistered in onDestroy.
 */
package com.brilatia.aegoo.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.model.AppTag;
import com.brilatia.aegoo.main.base.BaseActivity;
import com.synetix.components.dialog.AlertDialogBuilder;
import com.brilatia.aegoo.widgets.MultiTypeRecyclerView;
import com.brilatia.aegoo.widgets.flowlayout.TagFlowLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.client.app.apps.tag.AppTagManager;
import com.client.app.apps.receiver.status.AppTagStatusListener;
import com.client.app.apps.receiver.status.AppTagStatusReceiver;
import lib.common.app.base.page.ToolbarBuilder;
import app.config.account.UserSession;
import app.widget.flow.FlowLayoutParent;
import app.widget.flow.TagAdapter;
import app.devicestats.AppNavigator;
import app.devicestats.ViewUtils;
import app.eventlog.EventLogger;
import app.eventlog.stats.StatisticsLogger;
import d.g.c.a.AppTagInfo;
import d.g.c.a.ContentRecord;
import com.google.protobuf.nano.MessageNano;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppTagListActivity extends BaseActivity {

    /**
     * Intent extra holding the serialized ContentRecord. newIntent writes it and initViews parses
     * it.
     */
    private static final String KEY_TAGS = "key_tags";

    private Toolbar toolbar;
    private LinearLayout editTagLl;
    private MultiTypeRecyclerView multiTypeRecyclerView;
    private RecyclerView tagRecyclerView;
    private AppTagAdapter appTagAdapter;
    /**
     * Stays null when the extra is missing or fails to parse. In that case loading, editing,
     * reporting and status updates all do nothing.
     */
    private ContentRecord appDetailInfo;
    private List<AppTagInfo> tagDetailInfoList;
    private AppTagStatusReceiver appTagStatusReceiver;
    public TagAdapter tagAdapter;
    /**
     * Dialog selection state, reset each time reportTag opens the dialog. The flag says whether a
     * tag is currently checked, and checkDialogTagName holds the last tag that was picked.
     */
    private boolean isDialogTagCheck;
    private AppTagInfo checkDialogTagName;

    @Override
    public int getLayoutResource() {
        return R.layout.activity_app_tag_list;
    }

    @Override
    public void initViews() {
        byte[] contentBytes = getIntent().getByteArrayExtra(KEY_TAGS);
        if (contentBytes != null) {
            // A parse failure is only printed, which leaves appDetailInfo null.
            try {
                appDetailInfo = ContentRecord.parseFrom(contentBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        toolbar = findViewById(R.id.toolbar);
        editTagLl = findViewById(R.id.edit_tag_ll);
        multiTypeRecyclerView = findViewById(R.id.multi_type_recycler_view);
        tagRecyclerView = multiTypeRecyclerView.getRecyclerView();
        tagRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        tagRecyclerView.addItemDecoration(ViewUtils.createDivider(this));
        appTagAdapter = new AppTagAdapter(new ArrayList<>());
        tagRecyclerView.setAdapter(appTagAdapter);
        editTagLl.setOnTouchListener(new UserSession.FocusTouchListener(this));
        ToolbarBuilder toolbarBuilder = new ToolbarBuilder(this);
        toolbarBuilder.setToolbar(toolbar);
        toolbarBuilder.setTitle(context.getString(R.string.app_tag_list_title));
        toolbarBuilder.setBackEnabled(true);
        toolbarBuilder.build();
        editTagLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a record is available.
                if (appDetailInfo != null) {
                    StatisticsLogger.setCategory(getString(R.string.event_screen_edit_tag));
                    StatisticsLogger.logAction(getString(R.string.event_action_edit_tag));

                    AppNavigator.openEditTags(context, appDetailInfo);
                }
            }
        });
        multiTypeRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // User-triggered reloads use the 300 ms delay in updateRecyclerData.
                updateRecyclerData(true);
            }
        });
        multiTypeRecyclerView.setNoDataClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRecyclerData(true);
            }
        });
        multiTypeRecyclerView.setErrorClickLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateRecyclerData(true);
            }
        });
        appTagStatusReceiver = new AppTagStatusReceiver(context, new AppTagStatusListener() {
            @Override
            public void onTagStatusChanged(Context context, ContentRecord appDetailInfoParcelable) {
                if (appDetailInfo != null && appDetailInfoParcelable != null) {
                    // Updates for other records are ignored. A match replaces the whole record and
                    // reloads the list without delay.
                    if (TextUtils.equals(appDetailInfo.hint, appDetailInfoParcelable.hint)) {
                        appDetailInfo = appDetailInfoParcelable;
                        updateRecyclerData(false);
                    }
                }
            }
        });
        appTagAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        // The first load runs before the receiver is registered.
        updateRecyclerData(false);
        if (appTagStatusReceiver != null) {
            appTagStatusReceiver.register();
        }
    }

    @Override
    public void initDate() {

    }

    @Override
    public void initListener() {

    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object object = adapter.getData().get(position);
        // Only tags with a non-null url open a tag page. Other rows do nothing when tapped.
        if (object instanceof AppTagInfo && ((AppTagInfo) object).url != null) {
            AppNavigator.openTag(context, (AppTagInfo) object);
        }
    }

    public static Intent newIntent(Context context, final ContentRecord appDetailInfo) {
        Intent intent = new Intent(context, AppTagListActivity.class);
        // If serialization throws, the intent carries no extra and the opened screen finds no
        // record.
        try {
            intent.putExtra(KEY_TAGS, MessageNano.toByteArray(appDetailInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app_tag_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_report) {
            reportTag();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_report);
        // The item is enabled only when the last load produced tags and a record exists.
        // refreshTagList calls invalidateOptionsMenu, so this runs again after every load.
        if (tagDetailInfoList == null || tagDetailInfoList.size() == 0 || appDetailInfo == null) {
            item.setEnabled(false);
        } else {
            item.setEnabled(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void refreshTagList() {
        // A fresh list is built on every load, keeping attachments flagged as system or user tags.
        tagDetailInfoList = new ArrayList<>();
        if (appDetailInfo != null && appDetailInfo.attachments != null && appDetailInfo.attachments.length > 0) {
            for (int i = 0; i < appDetailInfo.attachments.length; i++) {
                if (appDetailInfo.attachments[i].isSystemTag || appDetailInfo.attachments[i].isUserTag) {
                    tagDetailInfoList.add(appDetailInfo.attachments[i]);
                }
            }
            // The filtered list is written back into the record. For example, attachments [system,
            // neither, user] become a length-2 array, so later reads see only tag entries.
            appDetailInfo.attachments = tagDetailInfoList.toArray(new AppTagInfo[tagDetailInfoList.size()]);
        }
        // Sorting an empty list is harmless; in that case the empty view is shown instead of the
        // adapter data.
        Collections.sort(tagDetailInfoList, new AppTag.TagComparator());
        if (tagDetailInfoList.size() > 0) {
            appTagAdapter.setNewData(tagDetailInfoList);
            multiTypeRecyclerView.showContent();
        } else {
            multiTypeRecyclerView.showEmpty(R.string.app_tags_empty);
        }
        // The refresh spinner is stopped in both branches, so a pull that finds no tags still
        // ends.
        multiTypeRecyclerView.getSwipeRefreshLayout().setRefreshing(false);
        activity.invalidateOptionsMenu();
    }

    public class AppTagAdapter extends BaseQuickAdapter<AppTagInfo, BaseViewHolder> {

        public AppTagAdapter(List<AppTagInfo> data) {
            super(R.layout.item_app_tag, data);
        }

        @Override
        public void convert(BaseViewHolder helper, AppTagInfo item) {
            helper.setText(R.id.txt, item.name);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appTagStatusReceiver != null) {
            appTagStatusReceiver.unregister();
        }
    }

    @Override
    public void onLogEvent() {
        super.onLogEvent();
        EventLogger.logScreenEntry(this, getString(R.string.event_screen_edit_tag), "", 0);
    }

    private void reportTag() {
        if (appDetailInfo == null) {
            return;
        }
        if (tagDetailInfoList == null || tagDetailInfoList.size() <= 0) {
            return;
        }
        isDialogTagCheck = false;
        checkDialogTagName = null;
        // Only user tags can be reported. With none, the method returns without showing a dialog.
        List<AppTagInfo> userTagList = new ArrayList<>();
        for (AppTagInfo tagInfo : tagDetailInfoList) {
            if (tagInfo.isUserTag) {
                userTagList.add(tagInfo);
            }
        }
        if (userTagList.isEmpty()) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_report_tag, null);
        TagFlowLayout tagFlowLayout = view.findViewById(R.id.tag_flow_layout);
        tagAdapter = new TagAdapter<AppTagInfo>(userTagList) {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public View getView(FlowLayoutParent parent, int position, AppTagInfo appTagInfo) {
                AppCompatCheckBox checkBox = (AppCompatCheckBox) View
                        .inflate(context, R.layout.item_tag_check, null);
                checkBox.setText(appTagInfo.name);
                checkBox.setChecked(false);
                // Matches by reference against the stored pick. When the adapter is reset after a
                // new pick, this re-checks only that tag and sets the flag again.
                if (checkDialogTagName != null && appTagInfo == checkDialogTagName) {
                    checkBox.setChecked(true);
                    isDialogTagCheck = true;
                } else {
                    checkBox.setChecked(false);
                }
                checkBox.setTag(appTagInfo);
                checkBox.setOnTouchListener((v, event) ->
                        onTagTouch(checkBox, tagFlowLayout, v, event));
                return checkBox;
            }

            private boolean onTagTouch(AppCompatCheckBox checkBox, TagFlowLayout tagFlowLayout,
                                       View v, MotionEvent event) {
                // The handler returns true on ACTION_UP, which consumes the event so the
                // checkbox's own toggle does not run and this code decides the state. Tapping a
                // checked box clears the flag. Tapping an unchecked box when nothing is checked
                // checks it directly. Tapping B while A is checked stores B and resets the
                // adapter, so getView redraws with only B checked.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    AppTagInfo tagInfo = (AppTagInfo) checkBox.getTag();
                    if (checkBox.isChecked()) {
                        isDialogTagCheck = false;
                        checkBox.setChecked(false);
                    } else {
                        if (isDialogTagCheck) {
                            checkDialogTagName = tagInfo;
                            tagFlowLayout.setAdapter(tagAdapter);
                        } else {
                            isDialogTagCheck = true;
                            checkDialogTagName = tagInfo;
                            checkBox.setChecked(true);
                        }
                    }
                    return true;
                }
                return false;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        new AlertDialogBuilder(context)
                .setTitle(R.string.report_tag_title)
                .setView(view)
                .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(android.R.string.ok, this::onTagDialogConfirm)
                .show();
    }

    private void onTagDialogConfirm(DialogInterface dialog, int which) {
        // A tag is reported only when the flag is set and the picked tag has a non-empty name.
        // After an uncheck the flag is false, so nothing is sent. The dialog is dismissed in every
        // case.
        if (isDialogTagCheck && checkDialogTagName != null && !TextUtils.isEmpty(checkDialogTagName.name)) {
            AppTagManager.reportTag(context, appDetailInfo.hint, checkDialogTagName.name);
            StatisticsLogger.setCategory(getString(R.string.event_screen_edit_tag));
            StatisticsLogger.setLabel(appDetailInfo.hint);
            StatisticsLogger.logAction(getString(R.string.event_action_report_tag));
        }
        dialog.dismiss();
    }

    private void updateRecyclerData(boolean isDelayed) {
        if (appDetailInfo == null) {
            return;
        }
        if (!TextUtils.equals(appDetailInfo.hint, appDetailInfo.hint)) {
            return;
        }
        // Posting the work runs refreshTagList through the view's message queue, after 300 ms for
        // user reloads and with no delay otherwise.
        multiTypeRecyclerView.postDelayed(() -> refreshTagList(), isDelayed ? 300 : 0);
    }
}
