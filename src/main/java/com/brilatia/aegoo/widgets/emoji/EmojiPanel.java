/*
 * Fills an eight-column grid with one TextView cell per item: the 80 code points U+1F600..U+1F64F,
 * each turned into a string, followed by a delete cell. Cell clicks go through onItemClick, which
 * reads the adapter position at click time and either forwards the emoji or simulates a backspace
 * on the view the listener reports as focused. The items list is filled once in the constructor
 * and not changed afterwards.
 */
package com.brilatia.aegoo.widgets.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.base.client.widget.emoji.EmojiItem;

/**
 * Grid of emoji (the Unicode smileys U+1F600..U+1F64F) ending with a delete key. A tap on an emoji
 * goes to the listener; the delete key sends a backspace to the listener's focused view.
 */
public class EmojiPanel extends RecyclerView {
    public interface OnEmojiItemClickListener {
        View getFocusedView();

        void onEmojiItemClick(@NonNull EmojiItem emoji, View view, int position);
    }

    /**
     * The delete cell is recognised by its text alone, so onItemClick compares the tapped item's
     * text against this constant.
     */
    private static final String DELETE = "\u232B";
    private final List<EmojiItem> items = new ArrayList<>();
    private OnEmojiItemClickListener listener;

    public EmojiPanel(Context context) {
        this(context, null);
    }

    public EmojiPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These code points lie above U+FFFF, so Character.toChars returns a surrogate pair and
        // each emoji string is two chars long.
        for (int cp = 0x1F600; cp <= 0x1F64F; cp++) items.add(new EmojiItem(new String(Character.toChars(cp))));
        items.add(new EmojiItem(DELETE));
        // 81 items in 8 columns make 10 full rows plus a last row holding only the delete cell.
        setLayoutManager(new GridLayoutManager(context, 8));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView cell = new TextView(parent.getContext());
                // 8dp of vertical padding converted to pixels by truncation, e.g. 21 px at density
                // 2.625.
                int pad = (int) (8 * getResources().getDisplayMetrics().density);
                cell.setPadding(0, pad, 0, pad);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(22);
                return new ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                EmojiItem item = items.get(position);
                ((TextView) holder.itemView).setText(item.getText());
                // The position is read when tapped, not when bound, so a cell that moved since
                // binding still reports its current index.
                holder.itemView.setOnClickListener(v -> onItemClick(item, v, holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    public void setOnEmojiItemClickListener(OnEmojiItemClickListener listener) {
        this.listener = listener;
    }

    private void onItemClick(EmojiItem item, View view, int position) {
        if (listener == null || position == NO_POSITION) return;
        if (DELETE.equals(item.getText())) {
            View target = listener.getFocusedView();
            if (target != null) {
                // A down and an up event make one full key press, so the focused view handles it
                // like a typed backspace.
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        } else {
            listener.onEmojiItemClick(item, view, position);
        }
    }
}
