/*
 * Callback that receives an ObservableScrollView's new and previous scroll offsets.
 */
package com.zalnetro.mirror;

import app.scroll.ObservableScrollView;

public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView,
			int x, int y, int oldx, int oldy);

}
