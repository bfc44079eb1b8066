/*
 * A ViewGroup that places visible children left to right and wraps to a new row when a child no
 * longer fits inside the padded width, with configurable horizontal and vertical gaps. onMeasure
 * computes every child's rectangle into Line records in mLines. onLayout only replays those
 * rectangles, so it depends on the preceding measure pass. The measured size is the widest row
 * plus padding, and the summed row heights plus gaps and padding, unless a dimension is EXACTLY.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 自动以行布局类，支持设置水平和垂直方向的间距
 */
public class FlowLayout extends ViewGroup {

	/** 每个每个内置view横向间距 */
	private int mItemsSpaceH = dp2Px(10);
	/** 每行内置view纵间距 */
	private int mItemsSpaceV = dp2Px(10);
	
	/** 布局中的所有行 */
	private List<Line> mLines = new ArrayList<>();
	
	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Rows are rebuilt from scratch on every measure pass, so stale rectangles never reach
		// onLayout.
		mLines.clear(); // 清空行
		
		int childCount = getChildCount();
		if (childCount == 0) { // 如果没有子view，直接调用父类
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The width spec size sets the wrap bound r. When it is 0, every child starts its own
			// row.
			int lineW = MeasureSpec.getSize(widthMeasureSpec);
			int lineWmode = MeasureSpec.getMode(widthMeasureSpec);

			int areaH = MeasureSpec.getSize(heightMeasureSpec);
			int areaHmode = MeasureSpec.getMode(heightMeasureSpec);

			int l = getPaddingLeft();
			int r = lineW - getPaddingRight();
			int t = getPaddingTop();
			
			Line currentLine = null;
			for (int i = 0; i < childCount; i++) {
				View view = getChildAt(i);
				if (view.getVisibility() != View.GONE) {
					measureChild(view, widthMeasureSpec, heightMeasureSpec);
					int w = view.getMeasuredWidth();
					int h = view.getMeasuredHeight();

					ChildLayout cl = new ChildLayout();
					// 当前行放的下
					if (l + w < r) {
						if (currentLine == null) {
							currentLine = new Line();
							mLines.add(currentLine);
						}
						
						cl.l = l;
						cl.t = t;
						cl.r = l + w;
						cl.b = t + h;

						currentLine.layouts.add(cl);
						currentLine.views.add(view);
					} else { // 当前行放不下，换行
						// currentLine is null only when the very first visible child does not fit.
						// That child then stays on the top row with no vertical gap added.
						if (currentLine != null) {
							t += currentLine.getLineHeight() + mItemsSpaceV;
							l = getPaddingLeft();
						}
						
						currentLine = new Line();
						mLines.add(currentLine);
						cl.l = l;
						cl.t = t;
						cl.r = l + w;
						// A child wider than the whole row is clipped at the right padding bound.
						if (cl.r > r) {
							cl.r = r;
						}
						cl.b = t + h;
						
						currentLine.layouts.add(cl);
						currentLine.views.add(view);
					}

					// l moves past the horizontal gap even after a row's last item, but
					// getLineWidth uses the last child's right edge, so trailing gaps never enter
					// the width.
					l += mItemsSpaceH + w;
				}
			}

			// This branch is reached when every child is GONE, which leaves no rows.
			if (mLines.isEmpty()) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			} else {
				int w = 0;
				int h = 0;
				
				for (Line line : mLines) {
					w = Math.max(line.getLineWidth(), w);
					h += line.getLineHeight();
				}
				
				w += getPaddingLeft() + getPaddingRight();
				// n rows have n-1 gaps. For example, rows 40 and 30 high with a gap of 10 give 80
				// plus the top and bottom padding.
				h += (mLines.size() - 1) * mItemsSpaceV + getPaddingTop() + getPaddingBottom();
				
				// AT_MOST is treated like UNSPECIFIED here, so the content size is used without
				// clamping to the spec size.
				if (lineWmode != MeasureSpec.EXACTLY) {
					lineW = w;
				}
				
				if (areaHmode != MeasureSpec.EXACTLY) {
					areaH = h;
				}
				
				setMeasuredDimension(lineW, areaH);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The rectangles come from onMeasure and are already relative to this view, so the bounds
		// passed in are not used.
		for (Line line : mLines) {
			int i = 0;
			for (View v : line.views) {
				ChildLayout cl = line.layouts.get(i++);
				v.layout(cl.l, cl.t, cl.r, cl.b);
			}
		}
	}
	
	/**
	 * 设置横向间距
	 * 
	 * @param space 横向间距
	 */
	public void setItemsSpaceH(int space){
		// The value is in pixels; this setter does not request a new layout.
		mItemsSpaceH = space;
	}
	
	/**
	 * 设置纵向间距
	 * 
	 * @param space 纵向间距
	 */
	public void setItemsSpaceV(int space){
		// The value is in pixels; this setter does not request a new layout.
		mItemsSpaceV = space;
	}
	
	/**
	 * The field initializers call this method. They run after the super constructor, so
	 * getResources() is available by then.
	 */
	private int dp2Px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	/**
	 * 内置view的布局信息
	 */
	private static class ChildLayout {
		/** 左边界 */
		int l;
		/** 上边界 */
		int t;
		/** 右边界 */
		int r;
		/** 底边界 */
		int b;
		
		/**
		 * 获取宽度
		 * 
		 * @return 宽度
		 */
		int getWidth(){
			return r - l;
		}
		
		int getHeight(){
			return b - t;
		}
	}
	
	/**
	 * 行
	 */
	private class Line {
		/** 内置view的布局信息集合 */
		List<ChildLayout> layouts = new LinkedList<>();
		/** 内置view的集合 */
		List<View> views = new LinkedList<>();

		/**
		 * 获取改行的宽度
		 * 
		 * @return 行的宽度
		 */
		int getLineWidth() {
			if (layouts.isEmpty()) { // 没有内置view
				return 0;
			} else {
				// The child's right edge already counts the left padding, and onMeasure adds both
				// paddings to the widest line.
				ChildLayout lastChild = layouts.get(layouts.size() - 1);
				return lastChild.r - getPaddingLeft();
			}
		}

		/**
		 * 获取该行的高度
		 * 
		 * @return 行的高度
		 */
		int getLineHeight() {
			if (layouts.isEmpty()) { // 没有内置view
				return 0;
			} else {
				int h = 0;
				for (ChildLayout childLayout : layouts) {
					// The row height is that of its tallest child, and shorter children stay
					// top-aligned at the row's t.
					h = Math.max(h, childLayout.getHeight());
				}
				
				return h;
			}
		}
	}
}
