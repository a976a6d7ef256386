package app.model.image;

import android.graphics.drawable.Drawable;

/** An installed app's icon as an image to load: the icon given, or the one the package manager has. */
public class ImageModel {
    public final String packageName;
    public final Drawable icon;

    public ImageModel(String packageName) {
        // With no icon, the image comes from the package manager by packageName.
        this(packageName, null);
    }

    public ImageModel(String packageName, Drawable icon) {
        this.packageName = packageName;
        this.icon = icon;
    }
}
