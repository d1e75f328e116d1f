package com.zenrorio.ui.view.delete;

/**
 * 底部选项菜单；调用者只实现其中的选择回调。
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}
}
