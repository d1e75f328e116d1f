package com.zenrorio.ui.view.delete;

public interface OnDeleteListioner {

	/**
	 * Takes the item's id as a string, while isCandelete takes its position.
	 */
	void onDelete(String id);

	// 是否可以删除
	boolean isCandelete(int pos); // pos 为 item 的position


    void onBack();

}
