package app.comment.model;

import android.content.Context;
import android.content.Intent;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.download.model.UploadApkParam;
import com.brilatia.aegoo.post.activity.SubmitCommentV2Activity;
import com.brilatia.aegoo.post.model.CommentParamV2;
import com.brilatia.aegoo.post.model.CommentParamV2Extra;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import app.db.entity.CommentDraft;
import d.g.c.a.CmsTopic;
import d.g.c.a.ContentRecord;
import d.g.c.a.UploadPrepareInfo;

/** Builds the composer's parameters for each way of starting a comment. */
public class CommentIntentFactory {

    private static CommentParamV2.CommentParamBuilder builder(Context context, String type, CommentParamV2Extra extra) {
        // Any type other than review or story gets the post title.
        int title = CommentParamV2.REVIEW.equals(type) ? R.string.comment_toolbar_review
                : CommentParamV2.STORY.equals(type) ? R.string.comment_toolbar_story : R.string.comment_toolbar_post;
        return new CommentParamV2.CommentParamBuilder()
                .setType(type)
                .setToolbarTitle(context.getString(title))
                .setExtra(extra);
    }

    /** A post about an app. */
    public static CommentParamV2 createPostParam(Context context, ContentRecord app, CommentParamV2Extra extra) {
        return builder(context, CommentParamV2.POST, extra).setContentRecord(app).build();
    }

    /** A post in a topic. */
    public static CommentParamV2 createPostParam(Context context, CmsTopic topic, CommentParamV2Extra extra) {
        return builder(context, CommentParamV2.POST, extra).setTopic(topic).build();
    }

    public static CommentParamV2 createStoryParam(Context context, ContentRecord app, CommentParamV2Extra extra) {
        return builder(context, CommentParamV2.STORY, extra).setContentRecord(app).build();
    }

    public static CommentParamV2 createStoryParam(Context context, CmsTopic topic, CommentParamV2Extra extra) {
        return builder(context, CommentParamV2.STORY, extra).setTopic(topic).build();
    }

    /** A review of an app, starting from the given star rating (0 for none yet). */
    public static CommentParamV2 createReviewsParam(Context context, ContentRecord app, CommentParamV2Extra extra, int rating) {
        // Unlike createReviewParam, this asks for no APK; it only sets the starting rating.
        return builder(context, CommentParamV2.REVIEW, extra).setContentRecord(app).setRating(rating).build();
    }

    /** A review that comes with an APK of the app, picked first from the APK list. */
    public static CommentParamV2 createReviewParam(Context context, ContentRecord app, CommentParamV2Extra extra) {
        // Unlike createReviewsParam, no rating is set here.
        return builder(context, CommentParamV2.REVIEW, extra).setContentRecord(app).setUploadApk(true).build();
    }

    /** A post in a topic sharing an APK, picked first from the APK list. */
    public static CommentParamV2 createApkListParam(Context context, CmsTopic topic, CommentParamV2Extra extra) {
        return builder(context, CommentParamV2.POST, extra).setTopic(topic).setUploadApk(true).build();
    }

    /** A post holding pictures the user already picked. */
    public static CommentParamV2 createForMedia(Context context, List<LocalMedia> media) {
        // No extra is given; the composer starts with just the picked media.
        return builder(context, CommentParamV2.POST, null).setLocalMediaList(media).build();
    }

    /** A post that starts with a hashtag. */
    public static CommentParamV2 createForTag(Context context, String tag) {
        CommentParamV2.CommentParamBuilder b = builder(context, CommentParamV2.POST, null);
        // A null or empty tag starts an empty post.
        if (tag != null && !tag.isEmpty()) {
            // Example: "news" becomes "#news# ", the trailing space letting the user type on after
            // the tag.
            b.setContent(String.format("#%s# ", tag));
        }
        return b.build();
    }

    /** Reopens a saved draft; its parameters keep the draft's id, so saving again overwrites it. */
    public static CommentParamV2 createIntent(Context context, CommentDraft draft) {
        // The draft's saved parameters are rebuilt with its cache id.
        return draft.getComment().newBuilder().setDraftId(draft.getCacheId()).build();
    }

    /** The composer for a comment with the APK picked and prepared for upload. */
    public static Intent createIntent(Context context, CommentParamV2 param, UploadPrepareInfo prepareInfo, UploadApkParam apkParam) {
        // Returns the composer's Intent rather than parameters, unlike the other methods here.
        return SubmitCommentV2Activity.newInstance(context, param.newBuilder().setUploadApk(prepareInfo, apkParam).build());
    }
}
