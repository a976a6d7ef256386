package app.hashtag.search;

public class CommentDraftPresenter {
}
