package com.brilatia.aegoo.post.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Body of a vote on a comment: the comment, the users it names and the kind of vote. */
public class StarDigest {
    @Expose
    @SerializedName("comment_id")
    private String commentId;

    @Expose
    @SerializedName("user_ids")
    private List<String> userIds;

    @Expose
    @SerializedName("vote_type")
    private String voteType;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setVoteType(String voteType) {
        this.voteType = voteType;
    }
}
