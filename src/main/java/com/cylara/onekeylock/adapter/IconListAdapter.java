/*
 * Shows IconItem images as cards in a RecyclerView and reports taps and long presses through an
 * optional OnItemActionListener. The adapter keeps the caller's list itself, not a copy, and
 * addItem, removeItem and deselectAll change that list and then redraw every row. Selected items
 * get a border foreground. Items with an in-memory icon show it directly; the others load their
 * thumbnail file from its path. Only thumbnail items can be long-pressed, and only while
 * unselected.
 */
package com.cylara.onekeylock.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylara.onekeylock.R;
import com.cylara.onekeylock.model.IconItem;

import java.util.ArrayList;

public class IconListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private Context context;
	private ArrayList<IconItem> items;
	private IconListAdapter.OnItemActionListener listener;

	public IconListAdapter(Context context, ArrayList<IconItem> iconItems)
	{
		items = iconItems;
		this.context = context;
	}

	public interface OnItemActionListener
	{
		void onItemClick(IconItem item);
		void onItemLongClick(IconItem item);
	}

	public void setOnItemActionListener(IconListAdapter.OnItemActionListener listener)
	{
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.icon_list_item, parent, false);
		return new IconViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindIconItem((IconViewHolder) holder, position);
	}

	@Override
	public int getItemCount()
	{
		// A null list counts as empty here.
		return items != null ? items.size() : 0;
	}

	public void removeItem(final IconItem iconItem)
	{
		// ArrayList.remove(Object) drops the first element that equals iconItem and does nothing
		// when none matches; the whole list is then rebound.
		items.remove(iconItem);
		notifyDataSetChanged();
	}

	class IconViewHolder extends RecyclerView.ViewHolder
	{
		CardView cardView;
		ImageView iconImageView;

		IconViewHolder(View view)
		{
			super(view);
			iconImageView = view.findViewById(R.id.iconImage);
			cardView = view.findViewById(R.id.iconContainer);
		}
	}

	private void bindIconItem(final IconViewHolder holder, int position)
	{
		final IconItem item = items.get(position);

		// The foreground is set on both branches because holders are reused and would otherwise
		// keep a previous item's border.
		if (item.isSelected())
		{
			holder.cardView.setForeground(context.getResources()
					.getDrawable(R.drawable.card_border));
		}
		else
		{
			holder.cardView.setForeground(context.getResources()
					.getDrawable(R.drawable.list_item_background));
		}

		if (item.hasIcon())
		{
			holder.iconImageView.setImageDrawable(item.getIcon());
			holder.iconImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						listener.onItemClick(item);
					}
				}
			});
		}
		else
		{
			// createFromPath returns null when the thumbnail file is missing or can't be decoded,
			// which leaves the image empty.
			Drawable image = Drawable.createFromPath(item.getThumbUri());
			holder.iconImageView.setImageDrawable(image);
			holder.iconImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (listener != null)
					{
						listener.onItemClick(item);
					}
				}
			});
			// Clearing the long-click listener for selected items matters because a recycled
			// holder may still carry one from an unselected item.
			if (!item.isSelected())
			{
				holder.iconImageView.setOnLongClickListener(new View.OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						if (listener != null)
						{
							listener.onItemLongClick(item);
						}
						return true;
					}
				});
			}
			else
			{
				holder.iconImageView.setOnLongClickListener(null);
			}
		}
	}

	public void addItem(IconItem item)
	{
		items.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Clears the selection flag on every item and redraws, so every card goes back to the plain
	 * background.
	 */
	public void deselectAll()
	{
		for (IconItem item : items)
		{
			item.setSelected(false);
		}
		notifyDataSetChanged();
	}
}
