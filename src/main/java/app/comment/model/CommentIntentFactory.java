package app.comment.model;

public class CommentIntentFactory {
}
