/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.File;
import java.io.IOException;

import org.melrodex.core.models.DocumentModel;
import org.melrodex.core.models.ZoomModel;

/**
 * Opens the PDF file of the intent's data in one continuous column, at the "pagenum" extra when it
 * is 0 or more. The up and down keys scroll by the configured part of the screen.
 */
public abstract class BaseViewerActivity extends Activity implements IViewerActivity {

	private final ZoomModel zoomModel = new ZoomModel();
	private DocumentModel documentModel;
	private AbstractDocumentView documentController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("name"));
		try {
			documentModel = new DocumentModel(new DecodeService(new File(getIntent().getData().getPath())));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot open " + getIntent().getData(), e);
		}
		final Page page = documentModel.getPageObject(getIntent().getIntExtra("pagenum", -1));
		if (page != null) {
			documentModel.setCurrentPageIndex(page.index);
		}
		documentController = new ContiniousDocumentView(this);
		setContentView(documentController.getView().getView());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			documentController.verticalConfigScroll(-1);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			documentController.verticalConfigScroll(1);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public DocumentModel getDocumentModel() {
		return documentModel;
	}

	@Override
	public AbstractDocumentView getDocumentController() {
		return documentController;
	}

	@Override
	public ZoomModel getZoomModel() {
		return zoomModel;
	}
}
