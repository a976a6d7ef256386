package app.base.client.widget.emoji;

/** One emoji of the emoji panel. */
public class EmojiItem {
    /**
     * Set once in the constructor and never changed.
     */
    private final String text;

    public EmojiItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
