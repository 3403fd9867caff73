package app.scroll;

/**
 * l and t are the new scroll offsets; oldl and oldt are the previous ones.
 */
public interface ScrollViewListener {

    // Called on [ObservableScrollView] scroll
    void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
}
