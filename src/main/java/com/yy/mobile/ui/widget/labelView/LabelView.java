/*
 * Lays out a list of Label entries as tappable chips that wrap into rows inside a RelativeLayout,
 * each optionally with a delete control. add, addAll and remove edit mLabels and call drawTags,
 * which rebuilds every child, but drawing stays off until the first global layout pass sets
 * mInitialized. drawTags measures each label's text to decide wrapping against mWidth and chains
 * the children by ids with RelativeLayout rules, stopping once the row count passes mLimitRows.
 * Taps go to OnLabelClickListener; a delete tap removes the label first, then notifies
 * OnLabelDeleteListener.
 */
package com.yy.mobile.ui.widget.labelView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.framework.R;
import com.yy.mobile.util.ResolutionUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelView extends RelativeLayout {
	/**
	 * Pixel values; the setters below convert from dip but do not redraw, so changes apply on the
	 * next drawTags call.
	 */
	int lineMargin;
	int labelMargin;
	int textPaddingLeft;
	int textPaddingRight;
	int textPaddingTop;
	int texPaddingBottom;

	/**
	 * Screen width minus a reserved margin until onSizeChanged replaces it with the view's actual
	 * width.
	 */
	private int mWidth;
	private LayoutInflater mInflater;
	private ViewTreeObserver mViewTreeObserber;
	private OnLabelClickListener mClickListener;
	private OnLabelDeleteListener mDeleteListener;
	private List<Label> mLabels = new ArrayList<Label>();

	/**
	 * With the default 0, the first wrap already exceeds the limit, so only the first row is
	 * drawn.
	 */
	private int mLimitRows = 0;
	private boolean mInitialized = false;
	
	public LabelView(Context context) {
		super(context, null);
		initialize(context, null, 0);
	}

	public LabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs, 0);
	}
	
	public LabelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs, defStyle);
	}
	
	/**
	 * Sets the listener to be called when a label is clicked
	 * @param listener the listener.
	 */
	public void setOnLabelClickListener(OnLabelClickListener listener) {
		mClickListener = listener;
	}
	
	public  void setOnLabelDeleteListener(OnLabelDeleteListener listener) {
		mDeleteListener = listener;
	}
	
	private void initialize(Context context, AttributeSet attrs, int defStyle) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mViewTreeObserber = getViewTreeObserver();
		// The listener sets mInitialized only once, so later layout passes do not redraw, and the
		// drawTags call at the end of initialize returns at once.
		mViewTreeObserber.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (!mInitialized) {
					mInitialized = true;
					drawTags();
				}
			}
		});
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView, defStyle, defStyle);
		
		lineMargin = (int) a.getDimension(R.styleable.LabelView_labelLineMargin, LabelUtils.dipToPx(getContext(), 5));
		labelMargin = (int) a.getDimension(R.styleable.LabelView_labelMargin, LabelUtils.dipToPx(getContext(), 5));
		
		// Left and right padding come from dimension resources, not from the styled attributes.
		textPaddingLeft = (int) getContext().getResources().getDimension(R.dimen.hot_words_label_offset);
		textPaddingRight = (int) getContext().getResources().getDimension(R.dimen.hot_words_text_padding);
		textPaddingTop = (int) a.getDimension(R.styleable.LabelView_labelTextPaddingTop, LabelUtils.dipToPx(getContext(), 5));
		texPaddingBottom = (int) a.getDimension(R.styleable.LabelView_labelTextPaddingBottom, LabelUtils.dipToPx(getContext(), 5));
		
		mWidth = ResolutionUtils.getScreenWidth(context)
				- (int) a.getDimension(R.styleable.LabelView_labelInitWidthReserved, LabelUtils.dipToPx(context, 20));

		a.recycle();
		drawTags();

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
	}
	
	@SuppressLint("InflateParams")
	private void drawTags() {
		if (!mInitialized) {
			return;
		}
		
		// View ids run 1, 2, 3 and so on in label order, and the layout rules below refer to
		// earlier labels by these ids.
		removeAllViews();
		// The width used on the current row, starting with both horizontal paddings.
		float lineWidth = getPaddingLeft() + getPaddingRight();
		int lineNum = 1;
		// Id that the next row is placed BELOW: the first label of each row, moved to a later
		// label in that row whose text size exceeds its predecessor's.
		int lastIndexInFirstLine = 1;
		int rowViewId = 1;
		Label preLabel = null;
		int i = 1;

		for (final Label label : mLabels) {

			// Matches the label's index in mLabels because i only advances after a label has been
			// added.
			final int position = i - 1;
			View itemView = mInflater.inflate(R.layout.item_label_view, null);
			
			itemView.setId(i);
			
			TextView itemTextView = (TextView) itemView.findViewById(R.id.tv_label_item_contain);
			itemTextView.setText(label.text);
			itemTextView.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, texPaddingBottom);
			itemTextView.setTextColor(label.tagTextColor);
			if (label.tagTextSize > 0) {
				itemTextView.setTextSize(label.tagTextSize);
			}
			
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.onLabelClick(label, position);
					}
				}
			});

			// Measured after setTextSize, so the width reflects the label's own size; null or
			// empty text counts as zero.
			float textWidth = label.text != null && !label.text.isEmpty() ? itemTextView.getPaint().measureText(label.text) : 0;

			float labelViewMeasuredWidth = textPaddingLeft + textWidth + textPaddingRight;

			TextView deleteView = (TextView) itemView.findViewById(R.id.tv_label_item_delete);
			if (label.isDeletable) {
				
				// add delete label
				deleteView.setVisibility(View.VISIBLE);
				deleteView.setText(label.deleteIcon);
				deleteView.setPadding(0, textPaddingTop, textPaddingRight, texPaddingBottom);
				deleteView.setTextColor(label.deleteIndicatorColor);
				deleteView.setTextSize(label.deleteIndicatorSize);
				
				deleteView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The list is edited and redrawn before the listener runs, so it receives
						// the removed label and its old position.
						remove(position);
						if (mDeleteListener != null) {
							mDeleteListener.onLabelDeleted(label, position);
						}
					}
				});
				
				float deleteWidth = deleteView.getPaint().measureText(label.deleteIcon);
				labelViewMeasuredWidth += deleteWidth + textPaddingLeft + textPaddingRight;
			} else {
				deleteView.setVisibility(View.GONE);
			}
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = lineMargin;
			// For example, with mWidth 300, lineWidth 250 and labelMargin 10, a label 40 wide
			// still fits (300 is not below 300), but one 41 wide starts a new row.
			if (mWidth < lineWidth + labelViewMeasuredWidth + labelMargin) {
				lineNum++;
				
				// Returning drops this label and every later one.
				if (lineNum > mLimitRows) {
					return;
				}

				lp.addRule(RelativeLayout.BELOW, lastIndexInFirstLine);

				rowViewId = i;
				lastIndexInFirstLine = i;
				lineWidth = getPaddingLeft() + getPaddingRight();
			} else {
				lp.addRule(RelativeLayout.ALIGN_TOP, rowViewId);

				// The first label of a row only aligns its top; each later one also sits right of
				// the previous id, with labelMargin between them.
				if (i != rowViewId) {
					lp.addRule(RelativeLayout.RIGHT_OF, i - 1);
					lp.leftMargin = labelMargin;
					lineWidth += labelMargin;

					if (preLabel != null && preLabel.tagTextSize < label.tagTextSize) {
						lastIndexInFirstLine = i;
					}
				}
			}
			lineWidth += labelViewMeasuredWidth;
			addView(itemView, lp);
			i++;
			preLabel = label;
			
		}

	}

	public void add(Label label) {
		mLabels.add(label);
		drawTags();
	}

	public void addAll(List<Label> labels) {
		mLabels.addAll(labels);
		drawTags();
	}
	
	/**
	 * Returns the live list; changes made through it are not drawn until the next add, addAll or
	 * remove.
	 */
	public List<Label> getTags() {
		return mLabels;
	}

	public void remove(int position) {
		mLabels.remove(position);
		drawTags();
	}
	
	public void clearAllLabels() {
		mLabels.clear();
		removeAllViews();
	}
	
	public int getLineMargin() {
		return lineMargin;
	}

	public void setLineMargin(float lineMargin) {
		this.lineMargin = LabelUtils.dipToPx(getContext(), lineMargin);
	}

	public int getLabelMargin() {
		return labelMargin;
	}

	public void setLabelMargin(float labelMargin) {
		this.labelMargin = LabelUtils.dipToPx(getContext(), labelMargin);
	}

	public int getTextPaddingLeft() {
		return textPaddingLeft;
	}

	public void setTextPaddingLeft(float textPaddingLeft) {
		this.textPaddingLeft = LabelUtils.dipToPx(getContext(), textPaddingLeft);
	}

	public int getTextPaddingRight() {
		return textPaddingRight;
	}

	public void setTextPaddingRight(float textPaddingRight) {
		this.textPaddingRight = LabelUtils.dipToPx(getContext(), textPaddingRight);
	}

	public int getTextPaddingTop() {
		return textPaddingTop;
	}

	public void setTextPaddingTop(float textPaddingTop) {
		this.textPaddingTop = LabelUtils.dipToPx(getContext(), textPaddingTop);
	}

	public int getTexPaddingBottom() {
		return texPaddingBottom;
	}

	public void setTexPaddingBottom(float texPaddingBottom) {
		this.texPaddingBottom = LabelUtils.dipToPx(getContext(), texPaddingBottom);
	}

	public void setLimitRows(int rows) {
		mLimitRows = rows;
	}
	
	public int getLimitRows() {
		return mLimitRows;
	}
	
	public static interface OnLabelClickListener {
		abstract void onLabelClick(Label label, int position);
	}
	
	public static interface OnLabelDeleteListener {
		abstract void onLabelDeleted(Label label, int position);
	}
	
}
