package app.main.client.comment.presenter;

public class CommentSecondPresenter {
}
