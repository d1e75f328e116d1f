/*
 * Data holder for a collected item's id, title, content, flag and icon, with a list field for
 * further entries.
 */
package com.zenrorio.model;

import java.util.List;

public class CollectBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String id;
	public String collectionId;
	public String title;
	public String content;
	public String flag;
	public String imageIcon;
	// 临时存储
	public List<CollectBean> collectBeans;
}
