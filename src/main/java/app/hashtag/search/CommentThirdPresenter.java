package app.hashtag.search;

public class CommentThirdPresenter {
}
