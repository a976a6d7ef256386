/*
 * Binds a sectioned download list to a RecyclerView through the BaseRecyclerViewAdapterHelper
 * section adapter. Header rows get their header text in the title view. Content rows of types 0, 1
 * and 2 share one layout and are passed to the view holder's update with a flag that depends on
 * the type. Each holder is built with the settings manager for the context stored by the
 * constructor.
 */
package com.brilatia.aegoo.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.brilatia.aegoo.R;
import com.brilatia.aegoo.app.viewholder.DownloadIngItemViewHolder;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;

import core.shared.base.app.model.DownloadSectionItem;
import app.store.core.settings.SettingsManager;

import java.util.List;

public final class DownloadMultipleItemAdapter
  extends BaseSectionMultiItemQuickAdapter<DownloadSectionItem, DownloadIngItemViewHolder>
{
  private final Context context;

  public DownloadMultipleItemAdapter(Context context, int sectionHeadResId, List<DownloadSectionItem> data)
  {
    super(sectionHeadResId, data);
    this.context = context;
    // All three types inflate the same layout, so the only difference between them is the boolean
    // passed to update in convert.
    addItemType(0, R.layout.download_ing_item);
    addItemType(1, R.layout.download_ing_item);
    addItemType(2, R.layout.download_ing_item);
  }

  public final Context getContext()
  {
    return this.context;
  }

  @Override
  public void convert(DownloadIngItemViewHolder helper, DownloadSectionItem item)
  {
    // Types 0 and 1 pass true and type 2 passes false. Any other view type matches none of these
    // cases, so update is not called and the holder keeps whatever it last showed.
    switch (helper.getItemViewType())
    {
    case 0:
      helper.update(this, helper.getAdapterPosition(), item.getContent(), true);
      break;
    case 1:
      helper.update(this, helper.getAdapterPosition(), item.getContent(), true);
      break;
    case 2:
      helper.update(this, helper.getAdapterPosition(), item.getContent(), false);
      break;
    default:
      break;
    }
  }

  /**
   * Header rows only set the title TextView from the item's header field; their content is not
   * read.
   */
  @Override
  public void convertHead(DownloadIngItemViewHolder helper, DownloadSectionItem item)
  {
    ((TextView)helper.getView(R.id.title_TextView)).setText(item.header);
  }

  /**
   * Overridden so the library builds the custom holder class, which needs the settings manager
   * obtained from the adapter's context.
   */
  @Override
  public DownloadIngItemViewHolder createBaseViewHolder(View view)
  {
    return new DownloadIngItemViewHolder(view, SettingsManager.getInstance(this.context));
  }
}
