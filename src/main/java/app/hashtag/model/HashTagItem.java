package app.hashtag.model;

/** A hot hashtag: count is its rank from 0, tag the bare name, text the name as shown ("#tag#"). */
public class HashTagItem {
    private final int count;
    private final String tag;
    private final String text;

    /**
     * Values are stored as given, with no null or range check.
     */
    public HashTagItem(int count, String tag, String text) {
        this.count = count;
        this.tag = tag;
        this.text = text;
    }

    public int getCount() {
        return count;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }
}
