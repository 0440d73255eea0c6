/*
 * Shows each list item as text in a TextView, for both the closed row and the drop-down rows of an
 * adapter view. Each kind of row has its own layout, and a plain TextView is used when that layout
 * id is 0. setItems swaps the backing list. When the list is an ObservableList, one shared
 * callback is attached so any change triggers notifyDataSetChanged, and that callback is taken off
 * the old list before it goes on the new one.
 */
package com.ixvoro.android.hsint.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.databinding.ObservableList;

import java.util.List;

public class ListAdapter<T> extends BaseAdapter {
	private final Context context;
	private final int itemLayout;
	private final int dropDownLayout;
	private final int textViewId;
	private List<T> items;
	private final LayoutInflater inflater;
	private ObservableList.OnListChangedCallback listener;

	public ListAdapter(Context context, List<T> list, int layout, int dropDownLayout, int textViewId) {
		this.context = context;
		this.itemLayout = layout;
		this.dropDownLayout = dropDownLayout;
		this.textViewId = textViewId;
		// The inflater is fetched only when the item layout is non-zero, yet createView also uses
		// it for any non-zero drop-down layout.
		this.inflater = layout == 0 ? null : (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setItems(list);
	}

	public View createView(int layout, int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {

			if (layout == 0) {
				view = new TextView(context);
			} else {
				view = inflater.inflate(layout, parent, false);
			}
		}

		// With textViewId 0 the row's root view must itself be a TextView; otherwise the id must
		// name a TextView inside the row, or the cast fails.
		TextView textView = (TextView) (textViewId == 0 ? view : view.findViewById(textViewId));

		Object item = items.get(position);
		// Items that are not a CharSequence go through String.valueOf, so a null item shows the
		// text "null".
		CharSequence text = item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
		textView.setText(text);
		return view;
	}

	public void setItems(List<T> newItems) {
		// Passing the current list again returns early, so the callback is not added a second
		// time.
		if (items == newItems) {
			return;
		}
		if (items instanceof ObservableList) {
			((ObservableList) items).removeOnListChangedCallback(listener);
		}
		items = newItems;
		if (items instanceof ObservableList) {
			if (listener == null) {
				listener = new ObservableList.OnListChangedCallback() {
					@Override
					public void onChanged(ObservableList sender) {
						notifyDataSetChanged();
					}

					@Override
					public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
						notifyDataSetChanged();
					}

					@Override
					public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
						notifyDataSetChanged();
					}

					@Override
					public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
						notifyDataSetChanged();
					}

					@Override
					public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
						notifyDataSetChanged();
					}
				};
			}
			((ObservableList) items).addOnListChangedCallback(listener);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(dropDownLayout, position, convertView, parent);
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(itemLayout, position, convertView, parent);
	}
}
