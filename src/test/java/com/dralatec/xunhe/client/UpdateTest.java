/*
 * Checks the app's update flow at start against the stub server's version list. The first test
 * makes the served version forced and reads the updater's private download folder by reflection.
 * It gives the installed package and the downloaded archive one signature in Robolectric's package
 * manager, so the app's check can pass. It then presses the dialog's button twice, the first
 * download failing the check, and expects an install intent for a byte-for-byte copy of the served
 * file. The second test empties the version list and expects the up-to-date toast and no dialog.
 */
package com.dralatec.xunhe.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.TextView;

import com.common.widget.UpdateDialog;
import com.dralatec.xunhe.client.update.UpdateMananger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import stubs.server.StubServer;
import stubs.server.model.Version;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private Application app;

	@Before
	public void setUp() {
		AppTesting.freshServer();
		app = RuntimeEnvironment.getApplication();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static Dialog updateDialog() {
		// Looks through every dialog shown so far, not only the latest, and gives null if none is
		// an UpdateDialog.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof UpdateDialog) {
				return dialog;
			}
		}
		return null;
	}

	@Test
	public void aNewerVersionIsShownDownloadedAndInstalled() throws Exception {
		Version version = StubServer.store().versions.get(0);
		version.Force = true;
		File served = new File(StubServer.dir(), version.Package);
		// The device's package parser, which Robolectric lacks: the package saved where the app
		// downloads it is this app signed with the installed app's key.
		String label = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
		// The app keeps the storage folder of the first test in this sandbox that loaded the updater.
		java.lang.reflect.Field folder = UpdateMananger.class.getDeclaredField("PATH");
		folder.setAccessible(true);
		// The expected file is named after the app's label and public version, under that label's
		// folder in PATH.
		File target = new File((String) folder.get(null), label + "/" + label + version.Public + ".apk");
		Signature key = new Signature("3082");
		// The installed package gets this signature and the archive below the same one, so they
		// match once the archive is registered.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { key };
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { key };

		Robolectric.buildActivity(MainActivity.class).setup();
		AppTesting.waitFor("the update dialog", () -> updateDialog() != null);
		Dialog dialog = updateDialog();
		assertEquals("发现新版本:" + version.Public, text(dialog, R.id.title));
		assertEquals(version.Contents, text(dialog, R.id.content));

		// Until the parser knows the package it fails the check; the forced update is tried again.
		dialog.findViewById(R.id.ok).performClick();
		// The first press ends with a log under the tag Error.
		AppTesting.waitFor("the failed download", () -> !ShadowLog.getLogsForTag("Error").isEmpty());
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(target.getPath(), archive);
		dialog.findViewById(R.id.ok).performClick();
		AppTesting.waitFor("the install request", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File saved = new File(Uri.parse(install.getDataString()).getPath());
		assertEquals(target, saved);
		// The saved file has the same bytes as the file the server serves.
		assertTrue(java.util.Arrays.equals(Files.readAllBytes(served.toPath()), Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void withNoNewerVersionNothingIsShown() {
		StubServer.store().versions.clear();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A check asked for by hand says when the server has answered; the start's own check was
		// sent before it.
		new UpdateMananger(activity).checkUpdate(true);
		AppTesting.waitFor("the answer", () -> "已是最新版，无需更新".equals(AppTesting.toast()));
		assertNull(updateDialog());
	}
}
