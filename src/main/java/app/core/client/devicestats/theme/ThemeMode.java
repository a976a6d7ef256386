/*
 * Two display themes the app can be in: Day or Night.
 */
package app.core.client.devicestats.theme;

public enum ThemeMode {
    Day,
    Night
}
