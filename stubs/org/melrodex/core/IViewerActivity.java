/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.core;

import android.content.Context;

import org.melrodex.core.models.DocumentModel;
import org.melrodex.core.models.ZoomModel;

public interface IViewerActivity {

	Context getContext();

	DocumentModel getDocumentModel();

	AbstractDocumentView getDocumentController();

	ZoomModel getZoomModel();
}
