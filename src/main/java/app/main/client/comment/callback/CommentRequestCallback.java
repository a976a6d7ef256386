package app.main.client.comment.callback;

public class CommentRequestCallback {
}
