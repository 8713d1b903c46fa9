/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.core.models;

/**
 * The stand-in viewer does not zoom: pages show at view width.
 */
public class ZoomModel {

	public float getZoom() {
		return 1.0f;
	}
}
