package app.common.core.mvp.contract;

public class SubmitCommentContract {
}
