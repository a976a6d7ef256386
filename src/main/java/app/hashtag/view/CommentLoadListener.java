package app.hashtag.view;

public class CommentLoadListener {
}
