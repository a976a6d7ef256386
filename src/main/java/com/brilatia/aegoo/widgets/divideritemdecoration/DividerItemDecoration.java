/*
 * Subclasses supply a Divider per adapter position. getItemOffsets reserves each enabled side's
 * width around the item, and onDraw paints the coloured sides into that reserved strip. Both
 * passes call getDivider for the same position, so it should answer the same way between layout
 * and draw. One Paint is shared and recoloured for every rectangle.
 */
package com.brilatia.aegoo.widgets.divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.divider.Divider;

/**
 * Item decoration that asks getDivider for each adapter position and leaves that much space
 * around the item, drawing each side's line in its colour (colour 0 leaves a plain gap).
 */
public abstract class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final float density;
    private final Paint paint = new Paint();

    public DividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public abstract Divider getDivider(int itemPosition);

    private int px(float dp) {
        // Converts dp to pixels rounded to nearest: 1dp at density 2.625 gives 3.125, so 3; 1.5dp
        // at density 3 gives 5.
        return (int) (dp * density + 0.5f);
    }

    private int width(Divider.SideLine line) {
        // A side with have false takes no space, whatever its width, and onDraw skips it too.
        return line.have ? px(line.widthDp) : 0;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views without an adapter position, such as ones being removed, get no offsets, since
        // getDivider needs a valid index.
        if (position == RecyclerView.NO_POSITION) {
            outRect.setEmpty();
            return;
        }
        Divider d = getDivider(position);
        outRect.set(width(d.left), width(d.top), width(d.right), width(d.bottom));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            Divider d = getDivider(position);
            int l = child.getLeft(), t = child.getTop(), r = child.getRight(), b = child.getBottom();
            // Each side is drawn just outside the child's bounds, inside the gap getItemOffsets
            // made; padding shortens the line along the edge, e.g. a left line with 2dp start
            // padding begins 2dp below the child's top.
            if (d.left.have && d.left.color != 0)
                fill(c, d.left, l - width(d.left), t + px(d.left.startPaddingDp), l, b - px(d.left.endPaddingDp));
            if (d.right.have && d.right.color != 0)
                fill(c, d.right, r, t + px(d.right.startPaddingDp), r + width(d.right), b - px(d.right.endPaddingDp));
            if (d.top.have && d.top.color != 0)
                fill(c, d.top, l + px(d.top.startPaddingDp), t - width(d.top), r - px(d.top.endPaddingDp), t);
            if (d.bottom.have && d.bottom.color != 0)
                fill(c, d.bottom, l + px(d.bottom.startPaddingDp), b, r - px(d.bottom.endPaddingDp), b + width(d.bottom));
        }
    }

    private void fill(Canvas c, Divider.SideLine line, int l, int t, int r, int b) {
        paint.setColor(line.color);
        c.drawRect(l, t, r, b, paint);
    }
}
