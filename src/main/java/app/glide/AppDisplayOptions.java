package app.glide;

/** The app's own request options type, which AppRequestManager keeps as its default options. */
public class AppDisplayOptions extends com.bumptech.glide.request.RequestOptions {
}
