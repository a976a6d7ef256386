// Stand-in for AHBottomNavigation (com.aurelhubert.ahbottomnavigation): a tab's badge; the builder's
// color setters go by the shrunk names the app calls (d: text color, b: background color).
package com.aurelhubert.ahbottomnavigation.notification;

public class AHNotification {
    public String text;
    public int textColor;
    public int backgroundColor;

    public boolean isEmpty() {
        return text == null || text.isEmpty();
    }

    public static class Builder {
        private final AHNotification notification = new AHNotification();

        public Builder setText(String text) {
            notification.text = text;
            return this;
        }

        public Builder d(int textColor) {
            notification.textColor = textColor;
            return this;
        }

        public Builder b(int backgroundColor) {
            notification.backgroundColor = backgroundColor;
            return this;
        }

        public AHNotification build() {
            return notification;
        }
    }
}
