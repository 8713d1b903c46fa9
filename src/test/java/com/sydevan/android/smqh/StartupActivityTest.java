package com.sydevan.android.smqh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.ProviderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest extends BackendTestSupport {

	private static final String NOTICE = "{\"pCode\":\"P000000028\",\"id\":%d,\"title\":\"标题%d\",\"content\":\"内容\",\"type\":\"1\",\"pName\":\"会刊\",\"addDate\":1700000000000}";

	private StartupActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		StartupActivity activity = Robolectric.buildActivity(StartupActivity.class, launch).setup().get();
		idle();
		return activity;
	}

	@Test
	public void launcherShowsStartupThenSyncsNoticesAndStartsMain() throws Exception {
		write("version.json", "{\"versionCode\":1,\"url\":\"http://update.example/android/\"}");
		write("notices.json", "[" + String.format(NOTICE, 1, 1) + "," + String.format(NOTICE, 2, 2) + "]");

		StartupActivity activity = launch();

		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.app_name), ((TextView) layout.getChildAt(1)).getText().toString());
		assertEquals(2, count(ProviderUtils.query(app, AlumReaderProvider.NOTICE_URI, "read = ?", new String[] { "0" })));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
