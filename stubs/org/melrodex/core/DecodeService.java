/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

/**
 * Reads a PDF with PDFBox: its page count, each page's aspect ratio (media box) and its outline.
 */
public class DecodeService {

	private final float[] aspectRatios;
	private final List<OutlineLink> outline = new ArrayList<OutlineLink>();

	public DecodeService(final File file) throws IOException {
		final PDDocument document = PDDocument.load(file);
		try {
			aspectRatios = new float[document.getNumberOfPages()];
			for (int i = 0; i < aspectRatios.length; i++) {
				final PDRectangle box = document.getPage(i).getMediaBox();
				aspectRatios[i] = box.getWidth() / box.getHeight();
			}
			final PDOutlineNode root = document.getDocumentCatalog().getDocumentOutline();
			if (root != null) {
				addOutline(document, root);
			}
		} finally {
			document.close();
		}
	}

	private void addOutline(final PDDocument document, final PDOutlineNode node) throws IOException {
		for (final PDOutlineItem item : node.children()) {
			final PDPage page = item.findDestinationPage(document);
			final PDAction action = item.getAction();
			if (page != null) {
				outline.add(new OutlineLink(item.getTitle(), "#" + (document.getPages().indexOf(page) + 1)));
			} else if (action instanceof PDActionURI) {
				outline.add(new OutlineLink(item.getTitle(), ((PDActionURI) action).getURI()));
			}
			addOutline(document, item);
		}
	}

	public int getPageCount() {
		return aspectRatios.length;
	}

	public float getAspectRatio(final int page) {
		return aspectRatios[page];
	}

	public List<OutlineLink> getOutline() {
		return outline;
	}
}
