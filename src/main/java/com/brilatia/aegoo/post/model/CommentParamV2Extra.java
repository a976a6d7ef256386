package com.brilatia.aegoo.post.model;

/** Composer options that go with a comment parameter; the defaults suit every entry point. */
public class CommentParamV2Extra {
    /** Typing "@" opens the user picker. */
    public boolean atEnabled = true;
    /** The YouTube link button is shown. */
    public boolean videoEnabled = true;
    /** A video link on the clipboard is offered at once. */
    public boolean autoAddVideo = false;
    /** No "comment added" broadcast after submitting. */
    public boolean silent = false;
    /** Lists reload after submitting. */
    public boolean refreshAfterSubmit = false;
}
