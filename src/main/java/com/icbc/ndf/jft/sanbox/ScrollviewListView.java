/*
 * A ListView that measures itself at the full height of its content, so it can sit inside a
 * ScrollView without scrolling on its own.
 */
package com.icbc.ndf.jft.sanbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollviewListView extends ListView {

	public ScrollviewListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollviewListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollviewListView(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大高度测量，使列表在 ScrollView 中完全展开
		int expandspec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// MAX_VALUE >> 2 is 536870911, which fits in the 30-bit size field of a MeasureSpec whose
		// top two bits hold the mode. With AT_MOST the list can take the height of every row up to
		// that bound.
		super.onMeasure(widthMeasureSpec, expandspec);
	}

}
