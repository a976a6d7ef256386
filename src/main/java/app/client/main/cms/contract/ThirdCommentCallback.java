package app.client.main.cms.contract;

public class ThirdCommentCallback {
}
