/*
 * Each test gets a fresh TemporaryFolder as the BackendStub's data, filled through write with the
 * files it serves. startBackend runs before every test and stopBackend after it, so no port or
 * proxy setting carries over between tests.
 */
package com.sydevan.android.smqh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import backend.BackendStub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Runs the backend stand-in on a free port with a data folder of the test's own, and points the
 * JVM's proxy setting at it. Background work runs on the calling thread; idle() delivers results.
 */
public abstract class BackendTestSupport {

	@Rule
	public final TemporaryFolder data = new TemporaryFolder();

	protected Application app;
	protected BackendStub backend;

	@Before
	public void startBackend() throws IOException {
		app = RuntimeEnvironment.getApplication();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Reports plenty of blocks for /data so free-space checks pass; a test can register zero
		// to force a no-space failure.
		ShadowStatFs.registerStats("/data", 10000, 10000, 10000);
		backend = new BackendStub(0, data.getRoot());
		// Plain HTTP requests that follow the JVM's proxy settings go to the BackendStub, whatever
		// host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
	}

	@After
	public void stopBackend() {
		// Cleared before the stop, so a later test never sends requests to a closed port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		backend.stop();
	}

	protected File write(String name, byte[] content) throws IOException {
		File file = new File(data.getRoot(), name);
		// Creates the parent folders, so nested names such as "m/A.pdf" can be written in one
		// call.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		return file;
	}

	protected File write(String name, String content) throws IOException {
		return write(name, content.getBytes(StandardCharsets.UTF_8));
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void goOffline() {
		// With no active network, the app sees itself as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected static int count(Cursor c) {
		// Closes the cursor after counting, so callers can pass a fresh query inline.
		int n = c.getCount();
		c.close();
		return n;
	}
}
