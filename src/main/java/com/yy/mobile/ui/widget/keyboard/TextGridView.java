/*
 * Shows a list of strings as a grid of selectable text cells and reports taps. The first
 * setTextList call creates the StringGridAdapter and the click handler, so the style setters only
 * take effect after a list has been set. Each GridItem carries its own selected flag, which
 * getView turns into one of two backgrounds. A tap clears the flag on every other item, redraws,
 * and passes the tapped text and position to the TextItemClickListener.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.yy.mobile.framework.R;
import com.yy.mobile.ui.utils.DimensUtils;

import java.util.ArrayList;
import java.util.List;

public class TextGridView extends GridView {

	/**
	 * Stays null until setTextList runs, so until then the three style setters above it do
	 * nothing.
	 */
	private StringGridAdapter mAdapter;
	private TextItemClickListener mItemClickListener;
	
	public TextGridView(Context context) {
		super(context);
	}
	
	public TextGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setTextItemHeight(int itemHeight) {
		if (mAdapter != null) {
			mAdapter.setItemHeight(itemHeight);
		}
	}
	
	public void setTextItemNormalRes(int resId) {
		if (mAdapter != null) {
			mAdapter.setItemNormalRes(resId);
		}
	}
	
	public void setTextItemSelectRes(int resId) {
		if (mAdapter != null) {
			mAdapter.setItemSelectRes(resId);
		}
	}
	
	/**
	 * Only the first call builds the adapter and the click handler; later calls just replace the
	 * data, and each new list starts with its first entry selected.
	 */
	public void setTextList(List<String> strTxtList) {
		if (mAdapter == null) {
			mAdapter = new StringGridAdapter(getContext());
			setAdapter(mAdapter);
			
			setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					
					// The adapter hands back the same list object, so these flag changes act on
					// the items it draws; for example, tapping position 2 of four items leaves the
					// flags false, false, true, false.
					List<StringGridAdapter.GridItem> dataList = mAdapter.getDataList();
					int size = dataList.size();
					if (size > position) {
						for (int i = 0; i < size; i++) {
							dataList.get(i).setSelected(i == position);
						}
						mAdapter.notifyDataSetChanged();
					}
					if (mItemClickListener != null) {
						mItemClickListener.onClick(dataList.get(position).strText, position);
					}
				}
			});
		}
		
		mAdapter.setDataList(getWrapItemList(strTxtList));
	}

	/**
	 * Selects only index 0; an empty list gives an empty result, and the list must be non-null
	 * because size() is called on it directly.
	 */
	private List<StringGridAdapter.GridItem> getWrapItemList(List<String> strTxtList) {
		List<StringGridAdapter.GridItem> itemList = new ArrayList<StringGridAdapter.GridItem>();
		int size = strTxtList.size();
		for (int i = 0; i < size; i++) {
			String itemStr = strTxtList.get(i);
			if (i == 0) {
				itemList.add(new StringGridAdapter.GridItem(itemStr, true));
			} else {
				itemList.add(new StringGridAdapter.GridItem(itemStr, false));
			}
		}
		return itemList;
	}
	
	public void setTextItemClickListener(TextItemClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}
	
	public static class StringGridAdapter extends BaseAdapter {

		private List<GridItem> mDataList = new ArrayList<StringGridAdapter.GridItem>();

		private Context mContext;
		/**
		 * Height in dip, converted to pixels only when getView inflates a new cell, so recycled
		 * cells keep the height they were built with; none of these setters calls
		 * notifyDataSetChanged.
		 */
		private int mItemHeight = 50;
		private int mNormalResId = R.drawable.btn_input_select_normal;
		private int mSelectResId = R.drawable.btn_input_select_selected;

		public StringGridAdapter(Context context) {
			mContext = context;
		}
		
		/**
		 * Stores the given list itself rather than a copy, then asks the grid to rebuild its
		 * cells.
		 */
		public void setDataList(List<GridItem> value) {
			mDataList = value;
			notifyDataSetChanged();
		}
		
		public void setItemHeight(int itemHeight) {
			mItemHeight = itemHeight;
		}
		
		public void setItemNormalRes(int normalResId) {
			mNormalResId = normalResId;
		}
		
		public void setItemSelectRes(int selectResId) {
			mSelectResId = selectResId;
		}
		
		public List<GridItem> getDataList() {
			return mDataList;
		}

		@Override
		public int getCount() {
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public GridItem getItem(int position) {
			return mDataList == null || mDataList.isEmpty() ? null : mDataList
					.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@TargetApi(16)
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemViewHolder holder;
			// The TextView lookup and height are set once per inflated cell, and recycled views
			// get them back through the tag.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.item_grid_select, null);
				holder = new GridItemViewHolder();

				holder.itemTextView = (TextView) convertView.findViewById(R.id.txt_grid);
				holder.itemTextView.setHeight(DimensUtils.dip2pixel(convertView.getContext(), mItemHeight));
				convertView.setTag(holder);
			} else {
				holder = (GridItemViewHolder) convertView.getTag();
			}

			GridItem item = getItem(position);

			if (!TextUtils.isEmpty(item.strText)) {
				holder.itemTextView.setText(item.strText);
			}

			// Only the item flagged by setTextList or by the last tap gets mSelectResId.
			if (item.isSelected()) {
				holder.itemTextView.setBackgroundResource(mSelectResId);
			} else {
				holder.itemTextView.setBackgroundResource(mNormalResId);
			}
			return convertView;
		}
		
		public static class GridItemViewHolder {
			TextView itemTextView;
		}
		
		public static class GridItem {

			private String strText = "";
			private boolean selected = false;

			public GridItem(String strText, boolean selected) {
				this.strText = strText;
				this.selected = selected;
			}

			public String getText() {
				return strText;
			}

			public void setText(String strText) {
				this.strText = strText;
			}

			public boolean isSelected() {
				return selected;
			}

			public void setSelected(boolean selected) {
				this.selected = selected;
			}
			
		}
		
	}
	
	public interface TextItemClickListener {
		abstract void onClick(String text, int position);
	}
	
}
