/*
 * Mutable holder for one notice, filled from backend JSON or from a row of the local notice table;
 * every setter stores its value as given and nothing is checked or converted.
 */
package com.sydevan.android.domain;

import java.util.Date;

/**
 * 通知。后台以JSON返回，本地通知表也使用它；_id是本地的行号。
 */
public class MNoticeDTO {

	private long _id;
	/**
	 * The backend's own key, held as a String and kept apart from the numeric local _id.
	 */
	private String id;
	private String title;
	private String content;
	private String type;
	private String pName;
	private Date addDate;
	/**
	 * A String flag rather than a boolean; the tests store "0" for an unread notice and "1" for
	 * one already read.
	 */
	private String read;

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public Date getAddDate() {
		return addDate;
	}

	public void setAddDate(Date addDate) {
		this.addDate = addDate;
	}

	public String getRead() {
		return read;
	}

	public void setRead(String read) {
		this.read = read;
	}
}
