/*
 * Renders notification rows of item type 1 and marks them read on the server. convert hands each
 * row to updateReplay, which fills in the sender name, date, unread dot and avatar. updateView
 * then picks the body layout from the message kind and, for inner messages, from the type in the
 * extras map. setMessageModify marks either one unread message or all of them, the second behind a
 * confirmation dialog unless setShowDialog(false) was called. Both paths end in setRequest, which
 * posts a protobuf NotifyRequest and, on success, sets the local read status, replaces the list
 * data and sends a broadcast.
 */
package com.brilatia.aegoo.person.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.application.AegonApplication;
import com.synetix.components.dialog.AlertDialogBuilder;
import com.brilatia.aegoo.widgets.textview.ExpressionTextView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.protobuf.nano.MessageNano;

import app.network.ApiClient;
import app.devicestats.AppNavigator;
import app.devicestats.StringUtils;
import app.devicestats.ViewUtils;
import app.glide.ImageLoader;
import lib.core.app.person.receiver.MessageNotifier;
import common.core.app.bean.MultiMessageItem;
import d.g.c.a.ApiResponse;
import d.g.c.a.NotifyRequest;

import java.util.List;
import java.util.Map;

public class MultiMessageAdapter extends BaseMultiItemQuickAdapter<MultiMessageItem, BaseViewHolder> {

    /**
     * Tag for the mark-all path; it is sent both as the request type and as the type query
     * argument.
     */
    public static final String MESSAGE_ALL_READ = "ALLREAD";
    /**
     * The readStatus value that means read; any other value, including null, counts as unread.
     */
    public static final String MESSAGE_IS_READ = "READ";
    private Context context;
    /**
     * Defaults to true, so mark-all asks for confirmation until setShowDialog(false) is called.
     */
    private boolean isShowDialog = true;

    public MultiMessageAdapter(List<MultiMessageItem> data , Context context) {
        super(data);
        this.context = context;
        // Only view type 1 has a layout; convert binds nothing for any other type.
        addItemType(1, R.layout.item_2_list_system_message);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, MultiMessageItem multiMessageItem) {
        if (multiMessageItem == null) {
            return;
        }
        switch (baseViewHolder.getItemViewType()){
            case 1:
                updateReplay(baseViewHolder, multiMessageItem);
                break;
                default:
                    break;
        }
    }

    private void updateReplay(BaseViewHolder baseViewHolder, MultiMessageItem multiMessageItem) {
        // Names over 15 characters are cut to their first 10 plus an ellipsis, so a 20-character
        // name shows 13 characters, while a name of exactly 15 is shown whole. Both branches parse
        // the name as HTML, and a null sender or nickName throws here.
        if (multiMessageItem.getMessage().sender.nickName.length() > 15) {
            baseViewHolder.setText(R.id.text_message_name,
                Html.fromHtml(multiMessageItem.getMessage().sender.nickName.substring(0, 10) + "..."));
        } else {
            baseViewHolder.setText(R.id.text_message_name,
                Html.fromHtml(multiMessageItem.getMessage().sender.nickName));
        }
        // The unread dot is set here from readStatus; updateView runs afterwards and may hide it
        // again for admin and inner messages, so this order matters.
        baseViewHolder.setText(R.id.text_message_date,
            Html.fromHtml(multiMessageItem.getMessage().dateText))
            .setVisible(R.id.text_message_sign, !TextUtils.equals(MESSAGE_IS_READ, multiMessageItem.getMessage().readStatus));
        ViewUtils.setTintedDrawable(ContextCompat.getDrawable(context, R.drawable.circle),
            (ImageView) baseViewHolder.getView(R.id.text_message_sign),
            ViewUtils.getThemeColor(context, com.yalantis.ucrop.R.attr.colorAccent));
        updateView(baseViewHolder, multiMessageItem);
        // The default icon is used only for a guest with an empty avatar URL; any other sender,
        // even one with an empty URL, goes through ImageLoader with the user placeholder.
        if (!TextUtils.isEmpty(multiMessageItem.getMessage().sender.avatarUrl)
            || !"GUEST".equals(multiMessageItem.getMessage().sender.accountType)) {
            ImageLoader.loadWithOptions(context, multiMessageItem.getMessage().sender.avatarUrl, ((ImageView) baseViewHolder.getView(R.id.message_user_icon)), ImageLoader.placeholderOptions(R.drawable.ic_user_bg));
        } else {
            ((ImageView) baseViewHolder.getView(R.id.message_user_icon)).setImageResource(R.drawable.default_icon);
        }
        baseViewHolder.getView(R.id.message_user_icon).setOnClickListener(view -> onUserClick(multiMessageItem, view));
    }

    private void onUserClick(MultiMessageItem item, View view) {
        AppNavigator.openUserDetail(context, item.getMessage().sender);
    }

    private void updateView(BaseViewHolder baseViewHolder, MultiMessageItem multiMessageItem) {
        if (multiMessageItem == null) {
            return;
        }
        if (multiMessageItem.getMessage() == null) {
            return;
        }

        ExpressionTextView messageContent = baseViewHolder.getView(R.id.text_message_body);
        // Set back to visible on every bind because updateAdminMsg hides the body when the content
        // is empty, and rows are reused.
        messageContent.setVisibility(View.VISIBLE);
        String kindStr = multiMessageItem.getMessage().kind;
        // A kind not listed leaves the body views as earlier binds left them, since recycled rows
        // are reset here only in body visibility; a null kind throws in the switch.
        switch (kindStr) {
            case "VOTE":
                updateVote(messageContent, multiMessageItem, baseViewHolder);
                break;
            case "USER_AT":
                updateAt(messageContent, multiMessageItem, baseViewHolder);
                break;
            case "REPLY":
                updateReply(messageContent, multiMessageItem, baseViewHolder);
                break;
            case "INNER_MESSAGE":
                updateInnerMsg(messageContent, multiMessageItem, baseViewHolder);
                break;
            case "ADMIN_MESSAGE":
                updateAdminMsg(messageContent, multiMessageItem, baseViewHolder);
                break;
        }
    }

    private void updateAdminMsg(ExpressionTextView messageContent, MultiMessageItem multiMessageItem, BaseViewHolder
        baseViewHolder) {
        // Admin messages never show the unread dot or the header span, whatever readStatus holds.
        baseViewHolder.setVisible(R.id.text_message_sign, false);
        baseViewHolder.setVisible(R.id.text_message_header_span, false);
        // The title is shown only when it is non-empty, and the body is hidden when the content is
        // empty.
        if (!TextUtils.isEmpty(multiMessageItem.getMessage().title)) {
            baseViewHolder.setText(R.id.text_message_title, multiMessageItem.getMessage().title);
            baseViewHolder.setVisible(R.id.text_message_title, true);
        } else {
            baseViewHolder.setVisible(R.id.text_message_title, false);
        }
        if (!TextUtils.isEmpty(multiMessageItem.getMessage().content)) {
            messageContent.setHtmlText(multiMessageItem.getMessage().content);
        } else {
            messageContent.setVisibility(View.GONE);
        }
    }

    private void updateReply(ExpressionTextView messageContent, MultiMessageItem multiMessageItem, BaseViewHolder
        baseViewHolder) {
        messageContent.setHtmlText(multiMessageItem.getMessage().content);
        ExpressionTextView messageHeader = baseViewHolder.getView(R.id.text_message_title);
        StringBuilder messageHeaderSB = new StringBuilder();
        // The header starts from sourceText; StringBuilder appends a null sourceText as the text
        // "null".
        messageHeaderSB.append(multiMessageItem.getMessage().sourceText);

        baseViewHolder.setVisible(R.id.text_message_header_span, false);
        baseViewHolder.setVisible(R.id.text_message_title, true);
        // When the message carries at least one image, the header gains the literal suffix "
        // %(Image~)": for example, sourceText "Nice shot" with two images becomes "Nice shot
        // %(Image~)".
        if (multiMessageItem.getMessage().images == null || multiMessageItem.getMessage().images.length <= 0) {
        } else {
            messageHeaderSB.append(String.format(" %s", "%(Image~)"));
        }
        messageHeader.setHtmlText(messageHeaderSB.toString());
    }

    private void updateInnerMsg(ExpressionTextView messageContent, MultiMessageItem item,
        BaseViewHolder baseViewHolder) {
        baseViewHolder.setVisible(R.id.text_message_header_span, false);
        baseViewHolder.setVisible(R.id.text_message_title, true);
        baseViewHolder.setVisible(R.id.text_message_sign, false);
        ExpressionTextView messageHeader = baseViewHolder.getView(R.id.text_message_title);
        // Inner message bodies may run to 100 lines.
        messageContent.setMaxLines(100);
        Map<String, String> map = item.getMessage().extras;
        // extras is read without a null check. A null or unlisted type returns after the header
        // span, title and dot are set, which leaves the header and body text from an earlier bind.
        String type = map.get("type");
        if (type == null) {
            return;
        }
        switch (type) {
            case "USERS_RECOMMENDATIONS":
                messageHeader.setHtmlText(context.getString(R.string.users_recommendation));
                messageContent
                    .setHtmlText(
                        String.format(
                            context
                                .getString(R.string.users_recommendation_desc),
                            getTapToView(map)
                        ));
                break;
            case "TEMPORARILY_BLOCKED":
                // lastDays is inserted as text, and if it is absent, %s formats it as "null". The
                // three arguments fill the format string in order: days, then the guidelines text,
                // then the let-us-know text.
                String days = map.get("lastDays");
                messageHeader.setHtmlText(context.getString(R.string.temporarily_blocked));
                messageContent
                    .setHtmlText(
                        String.format(
                            context
                                .getString(R.string.temporarily_blocked_desc),
                            days,
                            getCommunityGuidelines(map),
                            getLetUsKnow(map)
                        ));
                break;
            case "PRE_REGISTER":
                // appName and versionName fill the header format, and the same pair plus the
                // tap-to-view text fill the body format.
                String name = map.get("appName");
                String version = map.get("versionName");
                messageHeader.setHtmlText(
                    String.format(
                        context.getString(R.string.pre_register_desc),
                        name,
                        version
                    )
                );
                messageContent
                    .setHtmlText(
                        String.format(
                            context
                                .getString(R.string.to_view_pre_app),
                            name, version,
                            getTapToView(map)
                        ));
                break;
            case "HOME_RECOMMENDED":
                messageHeader.setHtmlText(context.getString(R.string.other_hong_bao));
                messageContent
                    .setHtmlText(
                        String
                            .format(context
                                .getString(R.string.other_hong_bao_desc), getTapToView(map)));
                break;
            case "COMMENT_REMOVED":
                messageHeader.setHtmlText(context.getString(R.string.comment_removed));
                messageContent.setHtmlText(
                    String.format(context.getString(
                        R.string.comment_removed_desc),
                        getCommunityGuidelines(map),
                        getTapToView(map), getLetUsKnow(map))
                );
                break;
            case "RECOMMENDED_POSTS":
                messageHeader.setHtmlText(
                    context
                        .getString(R.string.recommended_post)
                );
                messageContent.setHtmlText(
                    String
                        .format(
                            context
                                .getString(R.string
                                    .recommended_post_desc),
                            getTapToView(map)
                        ));
                break;
            case "COMMENT_ACCUSED":
                String warnMessagePost = context.getString(R.string.warn_message_post);
                // userName from extras goes after the guidelines text in warn_message_desc.
                String name1 = map.get("userName");
                messageHeader.setHtmlText(
                    warnMessagePost
                );
                messageContent.setHtmlText(
                    String
                        .format(
                            context
                                .getString(R.string
                                    .warn_message_desc),
                            getCommunityGuidelines(map), name1)
                );
                break;
        }
    }

    private String getTapToView(Map<String, String> map) {
        // Prefers the tapToView entry from extras and gives StringUtils.orDefault the localized
        // tap_to_view string as the fallback; the two helpers below work the same way for their
        // own keys.
        return StringUtils.orDefault(map.get("tapToView"), context.getString(R.string.tap_to_view));
    }

    private String getCommunityGuidelines(Map<String, String> map) {
        return StringUtils.orDefault(map.get("communityGuidelines"), context.getString(R.string.community_guidelines));

    }

    private String getLetUsKnow(Map<String, String> map) {
        return StringUtils.orDefault(map.get("letUsKnow"), context.getString(R.string.let_us_know));

    }

    private void updateAt(ExpressionTextView messageContent, MultiMessageItem multiMessageItem,
        BaseViewHolder baseViewHolder) {
        messageContent.setHtmlText(multiMessageItem.getMessage().sourceText);
        baseViewHolder.setText(R.id.text_message_title,
            Html.fromHtml(context.getString(R.string.press_to_view)));
        // The header span gets the same text as the title but stays hidden, so only the title
        // shows.
        baseViewHolder.setText(R.id.text_message_header_span, context.getString(R.string.press_to_view));
        baseViewHolder.setVisible(R.id.text_message_header_span, false);
        baseViewHolder.setVisible(R.id.text_message_title, true);
    }

    private void updateVote(ExpressionTextView messageContent, MultiMessageItem multiMessageItem,
        BaseViewHolder baseViewHolder) {
        messageContent.setHtmlText(multiMessageItem.getMessage().content);
        baseViewHolder.setText(R.id.text_message_title,
            Html.fromHtml(context.getString(R.string.see_the_details)));
        // Follows the same pattern as updateAt: the span text is set but hidden, and the title
        // shows see_the_details.
        baseViewHolder
            .setText(R.id.text_message_header_span, context.getString(R.string.see_the_details));
        baseViewHolder.setVisible(R.id.text_message_header_span, false);
        baseViewHolder.setVisible(R.id.text_message_title, true);
    }


    /**
     * Marks messages read, and a null or empty list does nothing. Any tag other than ALLREAD marks
     * only the row at adapterPos, which must be a valid index, and returns without a request when
     * that row is already read. ALLREAD either asks for confirmation first or goes straight to
     * allRead.
     */
    public void setMessageModify(List<MultiMessageItem> users, String projectId, String messageTag, int adapterPos) {
        if (users == null || users.size() == 0) {
            return;
        }
        // The array is sized to the whole list, but the single-row path fills only slot 0: with
        // five rows and row 2 unread, the array is [id2, null, null, null, null].
        String[] arr = new String[users.size()];
        if (MESSAGE_ALL_READ.equals(messageTag)) {
            if (isShowDialog) {
                showDialog(context, users, projectId, messageTag, adapterPos);
            } else {
                allRead(users, projectId, messageTag, adapterPos);
            }
        } else {
            if (!MESSAGE_IS_READ.equals(users.get(adapterPos).getMessage().readStatus)) {
                arr[0] = users.get(adapterPos).getMessage().id;
            } else {
                return;
            }
            setRequest(users, projectId, messageTag, adapterPos, arr);
        }
    }

    private void showDialog(Context context, List<MultiMessageItem> users, String projectId, String messageTag,
        int adapterPos) {
        if (context == null) {
            return;
        }
        new AlertDialogBuilder(context)
            .setTitle(context.getString(R.string.mark_all_message_read))
            .setMessage(context.getString(R.string.mark_all_read_this_message))
            .setCancelable(true)
            .setPositiveButton(R.string.string_ok, (dialog, which) -> {
                onDialogConfirm(users, projectId, messageTag, adapterPos, dialog, which);
            })
            .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
                dialog.cancel();
            })
            .show();
    }

    private void onDialogConfirm(List users, String projectId, String tag, int adapterPos, DialogInterface dialog,
        int which) {
        allRead(users, projectId, tag, adapterPos);
        dialog.dismiss();
        dialog.cancel();
    }

    private void allRead(List<MultiMessageItem> users, String projectId, String messageTag, int adapterPos) {
        // Each slot takes the id only when that row is unread, so read rows leave null at their
        // index: rows that are unread, read and unread give [id0, null, id2].
        String[] arr = new String[users.size()];
        for (int i = 0; i < users.size(); i++) {
            if (!MESSAGE_IS_READ.equals(users.get(i).getMessage().readStatus)) {
                arr[i] = users.get(i).getMessage().id;
            }
        }
        setRequest(users, projectId, messageTag, adapterPos, arr);
    }

    private void setRequest(List<MultiMessageItem> users, String projectId, String messageTag, int adapterPos, String[] arr) {
        // The request carries the ids, the tag as its type and the project id. It is serialized as
        // protobuf bytes and posted to user/notify_modify, with the tag also in the type query
        // argument.
        NotifyRequest notifyRequest = new NotifyRequest();
        notifyRequest.ids = arr;
        notifyRequest.type = messageTag;
        notifyRequest.projectId = projectId;
        ArrayMap<String, String> args = new ArrayMap<>();
        args.put("type", messageTag);
        String url = ApiClient.buildUrl("user/notify_modify", null, args);
        byte[] bytes = MessageNano.toByteArray(notifyRequest);
        ApiClient.post(context, bytes, url, new ApiClient.ApiCallback2() {
            // Errors are ignored, so the local read state and the list stay as they were.
            @Override
            public void onError(String errorCode, String message) {

            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (context != null) {
                    // The read-status change and replaceData are posted to the main looper, while
                    // the broadcast below is sent at once, so the broadcast goes out before the
                    // posted update has necessarily run.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> {
                        if (!MESSAGE_ALL_READ.equals(messageTag)) {
                            // A single-row tag marks only adapterPos, while ALLREAD marks every
                            // row read, including rows whose ids were not sent.
                            users.get(adapterPos).getMessage().readStatus = MESSAGE_IS_READ;
                        } else {
                            for (MultiMessageItem user : users) {
                                user.getMessage().readStatus = MESSAGE_IS_READ;
                            }
                        }
                        replaceData(users);

                    });
                    Intent intent = new Intent();
                    // The broadcast carries the message_system string under the key read from
                    // R.string.type.
                    intent.putExtra(context.getString(R.string.type), context.getString(R.string.message_system));
                    MessageNotifier.broadcast(AegonApplication.getContext(), intent);
                }
            }
        });
    }

    /**
     * Passing false makes ALLREAD skip the confirmation dialog.
     */
    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }
}
