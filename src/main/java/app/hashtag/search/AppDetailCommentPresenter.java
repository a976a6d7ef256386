package app.hashtag.search;

public class AppDetailCommentPresenter {
}
