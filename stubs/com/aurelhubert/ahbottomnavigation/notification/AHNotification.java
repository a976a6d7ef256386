// Stand-in for AHBottomNavigation (com.aurelhubert.ahbottomnavigation): a tab's badge, with the builder's
// text and color setters.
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

        public Builder setTextColor(int textColor) {
            notification.textColor = textColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            notification.backgroundColor = backgroundColor;
            return this;
        }

        public AHNotification build() {
            // Returns the same instance on every call; the library's build makes a new
            // notification each time.
            return notification;
        }
    }
}
