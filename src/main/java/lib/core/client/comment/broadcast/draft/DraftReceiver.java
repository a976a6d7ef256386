package lib.core.client.comment.broadcast.draft;

public class DraftReceiver {
}
