package com.brilatia.aegoo.post.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Body of a collect / uncollect request: the comment's id and the app it was collected under. */
public class CommentSelectionDigest {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("hint")
    private String hint;

    public void setId(String id) {
        this.id = id;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
