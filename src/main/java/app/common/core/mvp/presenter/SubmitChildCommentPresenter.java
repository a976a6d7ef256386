package app.common.core.mvp.presenter;

public class SubmitChildCommentPresenter {
}
