/*
 * Receives the scrolled view with its new x, y and previous oldx, oldy offsets.
 */
package com.zenrorio.ui.view;

public interface ScrollViewListener {  
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);  
}
