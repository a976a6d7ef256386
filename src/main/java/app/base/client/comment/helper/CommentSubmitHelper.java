package app.base.client.comment.helper;

public class CommentSubmitHelper {
}
