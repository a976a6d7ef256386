package com.appcore.client.message.bean;

/** A message group row: its icon, latest text and unread count. */
public class MessageBean {
    /**
     * Immutable; count is the group's unread messages, held as a long.
     */
    private final String iconUrl;
    private final String content;
    private final long count;

    public MessageBean(String iconUrl, String content, long count) {
        this.iconUrl = iconUrl;
        this.content = content;
        this.count = count;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getContent() {
        return content;
    }

    public long getCount() {
        return count;
    }
}
