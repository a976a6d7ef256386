package lib.core.client.mvp.view;

public class CommentDraftView {
}
