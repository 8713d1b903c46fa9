/*
 * Presents outline links through SimpleTextAdapter, using each link's title as the row text and
 * its hash code as the row id.
 */
package com.sydevan.android.widget;

import org.melrodex.core.OutlineLink;

public class SimpleOutlineAdapter extends SimpleTextAdapter<OutlineLink> {

	@Override
	protected long getItemId(OutlineLink item) {
		return item.hashCode();
	}

	@Override
	protected String getItemText(OutlineLink item) {
		return item.title;
	}

}
