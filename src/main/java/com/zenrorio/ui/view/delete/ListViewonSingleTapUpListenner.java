/*
 * No-argument callback for a single tap-up, passing no event or position.
 */
package com.zenrorio.ui.view.delete;

public interface ListViewonSingleTapUpListenner {
	void onSingleTapUp();
}
