/*
 * Starts the stub server and launches whatever activity the package manager names in the launch
 * intent. It then waits twice: for the banner's adapter, which shows the home screen's data is in,
 * and for every banner picture. Finally it walks the decor view and draws it into an ARGB bitmap;
 * native graphics mode is what makes that drawing give real pixels.
 */
package com.dralatec.xunhe.client;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;

/**
 * The start (see README): runs the app in its host against the stub server as the launcher would,
 * prints the texts the home screen shows and writes target/start.png. Not run by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		ViewPager banner = (ViewPager) activity.findViewById(R.id.main_cus_advViewPager);
		AppTesting.waitFor("the home screen", () -> banner.getAdapter() != null);
		// Pictures arrive from Picasso's threads, which batch them on the (paused) clock, in place of
		// the placeholder, then fade in.
		AppTesting.waitFor("the pictures", () -> {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			for (int i = 0; i < banner.getChildCount(); i++) {
				Drawable picture = ((ImageView) banner.getChildAt(i)).getDrawable();
				// A drawable whose exact class is BitmapDrawable is not yet Picasso's loaded
				// picture, which is a subclass; instanceof would accept it too early.
				if (picture == null || picture.getClass() == BitmapDrawable.class) {
					return false;
				}
			}
			return true;
		});
		// One more second of the paused clock lets the fade-in end before drawing.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		View screen = activity.getWindow().getDecorView();
		print(screen);
		// createBitmap throws if the screen has no size yet; setup has laid it out.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// A hidden view hides its whole subtree from the printout, and empty texts are skipped
		// too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
