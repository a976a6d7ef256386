package app.base.client.mvp.presenter;

public class SubmitCommentPresenter {
}
