/*
 * Mutable holder for one saved bookmark: five private fields, each with a plain getter and setter
 * that stores the value as given, with no checks on nulls, negative page numbers or duplicate ids.
 */
package com.sydevan.android.domain;

/**
 * 书签。uri是PDF文件的URI，pagenum是从0开始的页码。
 */
public class BookMarkDTO {

	private long id;
	private String uri;
	private String name;
	private int pagenum;
	private String comment;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPagenum() {
		return pagenum;
	}

	public void setPagenum(int pagenum) {
		this.pagenum = pagenum;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
