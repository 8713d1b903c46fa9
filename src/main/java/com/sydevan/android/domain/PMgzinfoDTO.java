/*
 * Mutable holder for one magazine, shared by backend JSON and the local magazine table; setters
 * store values as given without checks.
 */
package com.sydevan.android.domain;

/**
 * 杂志信息。后台以JSON返回，本地杂志表也使用它。
 */
public class PMgzinfoDTO {

	/**
	 * Boxed, so it stays null until an id is set.
	 */
	private Long id;
	private String rawId;
	private String printName;
	private Long publishDate;
	/**
	 * The tests use 1 for queued but not yet downloaded, 2 for downloading and 3 for downloaded.
	 */
	private int status;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRawId() {
		return rawId;
	}

	public void setRawId(String rawId) {
		this.rawId = rawId;
	}

	public String getPrintName() {
		return printName;
	}

	public void setPrintName(String printName) {
		this.printName = printName;
	}

	public Long getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Long publishDate) {
		this.publishDate = publishDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
