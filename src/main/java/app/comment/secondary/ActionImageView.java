/*
 * Builds one square, clickable tile from the talks image-item layout. The tile shows the add-image
 * drawable, and its delete button is hidden. Callers add the view returned by getRootView to a
 * container, and a tap anywhere on the tile goes to the listener passed in.
 */
package app.comment.secondary;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.brilatia.aegoo.R;

public class ActionImageView {
  public View rootView;

  public ActionImageView(Context context, View.OnClickListener clickListener, int width) {
    rootView = View.inflate(context, R.layout.item_talks_image_layout, null);
    // The same width is used for both sides, so the tile is always square.
    RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(width, width);
    rootView.setLayoutParams(imageLayoutParams);
    AppCompatImageView imageView = rootView.findViewById(R.id.iv_image_talk);
    AppCompatImageButton imageButton = rootView.findViewById(R.id.ib_delete_image_talks);
    imageView.setImageResource(R.drawable.aegoo_talks_image_add_icon_selector);
    imageButton.setVisibility(View.GONE);
    // The listener goes on the whole root view, not on the inner image, so the entire tile reacts
    // to taps.
    rootView.setOnClickListener(clickListener);
  }

  public View getRootView() {
    return rootView;
  }

}
