/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.core;

/**
 * One outline entry. Its link is "#N" for the 1-based page N, or a web address.
 */
public class OutlineLink {

	public final String title;
	private final String link;

	public OutlineLink(final String title, final String link) {
		this.title = title;
		this.link = link;
	}

	public String getLink() {
		return link;
	}
}
