package core.client.app.cms.presenter;

public class CommentV2Presenter {
}
