/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.core.models;

import java.util.ArrayList;
import java.util.List;

import org.melrodex.core.DecodeService;
import org.melrodex.core.Page;

/**
 * The pages of one decoded document and the index of the current one.
 */
public class DocumentModel {

	private final DecodeService decodeService;
	private final List<Page> pages = new ArrayList<Page>();
	private int currentIndex;

	public DocumentModel(final DecodeService decodeService) {
		this.decodeService = decodeService;
		for (int i = 0; i < decodeService.getPageCount(); i++) {
			pages.add(new Page(i, decodeService.getAspectRatio(i)));
		}
	}

	public DecodeService getDecodeService() {
		return decodeService;
	}

	public int getPageCount() {
		return pages.size();
	}

	/** The page at the index, or null outside the document. */
	public Page getPageObject(final int index) {
		return index >= 0 && index < pages.size() ? pages.get(index) : null;
	}

	public Page getLastPageObject() {
		return getPageObject(pages.size() - 1);
	}

	public List<Page> getPages() {
		return pages;
	}

	public List<Page> getPages(final int from) {
		return getPages(from, pages.size());
	}

	public List<Page> getPages(final int from, final int to) {
		return pages.subList(from, Math.min(to, pages.size()));
	}

	public void setCurrentPageIndex(final Page.PageIndex index) {
		currentIndex = index.viewIndex;
	}

	public int getCurrentViewPageIndex() {
		return currentIndex;
	}
}
