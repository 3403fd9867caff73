/*
 * ScrollView that passes each scroll change to at most one listener, after the framework's own
 * handling. The listener is set through setScrollViewListener, and setting null stops the
 * callbacks.
 */
package app.scroll;

import android.content.Context;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ScrollViewListener l) {
        this.scrollListener = l;
    }
}
