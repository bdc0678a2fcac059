/*
 * Contract for activities exposing a swipe-back layout, its enable switch and a scroll-to-finish
 * action.
 */
package com.welrivan.mall.widget.SwipeBack;

public interface SwipeBackActivityBase {
	public SwipeBackLayout getSwipeBackLayout();

	public void setSwipeBackEnable(boolean enable);

	public void scrollToFinishActivity();
}
