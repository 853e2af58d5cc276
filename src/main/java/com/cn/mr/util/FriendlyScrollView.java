package com.cn.mr.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 能报告滚动到顶部、滚动中、滚动到底部的 ScrollView。
 */
public class FriendlyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onTop();

		void onScroll();

		void onBottom();
	}

	private OnScrollListener onScrollListener;

	/** 已到底部：到达底部时只报告一次，离开底部后才再次报告。 */
	private boolean atBottom;

	public FriendlyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/** 滚动的内容 */
	public View getView() {
		return getChildAt(0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		if (t <= 0) {
			atBottom = false;
			onScrollListener.onTop();
		} else if (getView() != null && t + getHeight() >= getView().getHeight()) {
			if (!atBottom) {
				atBottom = true;
				onScrollListener.onBottom();
			}
		} else {
			atBottom = false;
			onScrollListener.onScroll();
		}
	}
}
