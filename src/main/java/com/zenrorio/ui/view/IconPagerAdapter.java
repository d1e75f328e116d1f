package com.zenrorio.ui.view;

/**
 * Supplies one icon resource id per page, plus the page count.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);
	
	int getCount();
}
