/*
 * Builds the manifest's launcher activity through Robolectric's full setup, calls Host to run the
 * services it started, and waits until the list shows a row whose thumbnail has a drawable. It
 * then prints the action bar title, the video count, the titles on screen and the drawer entries,
 * and renders the decor view into a PNG.
 */
package com.mivorio.dev626242.app808107;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, under Robolectric, which is its host here: the launcher
 * screen from the manifest's launch intent, with the YouTube API stand-in running. It prints what
 * the screen shows and saves it as target/start.png. Run by name (see the README); no test run
 * picks it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Host.startApiServer();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		Host.runStartedServices();
		final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
		// Waiting for the first thumbnail means the feed rows and at least one image download are
		// done before anything is printed or drawn.
		Host.idleUntil(() -> list.getChildCount() > 0
				&& ((ImageView) list.getChildAt(0).findViewById(R.id.thumb)).getDrawable() != null);

		System.out.println("Action bar: " + activity.getActionBar().getTitle());
		System.out.println("Videos listed: " + list.getAdapter().getItemCount() + ", on screen:");
		// Only children on screen are printed, which may be fewer than the adapter's count.
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println("Video " + (i + 1) + ": " + ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
		}
		ListView drawer = (ListView) activity.findViewById(R.id.navigation_list);
		for (int i = 0; i < drawer.getCount(); i++) {
			System.out.println("Drawer: " + drawer.getItemAtPosition(i));
		}

		View window = activity.getWindow().getDecorView();
		// Sized from the laid-out decor view; the file path is relative to the working directory,
		// so target must exist there or FileOutputStream throws.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}
}
