package app.base.client.mvp.contract;

public class SubmitCommentView {
}
