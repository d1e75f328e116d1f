/*
 * Public-field holder for one message: title, link, content, status fields, sender and receiving
 * user, the ship it concerns and its type, plus a list field for holding several MsgBean entries
 * at once.
 */
package com.zenrorio.model;

import java.util.List;

public class MsgBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	//消息推送
	public String title;
	public String url;
	public String id;
	//审核
	public String content;
	public String createDate;
	public String replyStatus;
	public String sendUserId;
	public String sendUserName;
	public String shipId;
	public String shipMmsi;
	public String shipName;
	public String state;
	public String style;
	public String tag;
	public String typeId;
	public String typeName;
	public String userId;
	public String userName;
	public String viewMonitorId;
	public String imgUrl;
	
	//临时存储
	public List<MsgBean> msgBeans;

}
