package com.mivorio.dev626242.app808107;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import youtube.YouTubeApiServer;

/**
 * Does the Android host's part that Robolectric leaves out: it runs the services that the app
 * starts, and lets the main looper run while the loaders query in the background. It also starts
 * the YouTube API stand-in that the feed URLs name.
 */
final class Host {
	private Host() {
	}

	static void startApiServer() throws IOException {
		try {
			YouTubeApiServer.main(new String[] { "8089" });
		} catch (BindException alreadyRunning) {
			// started by an earlier test
		}
	}

	/**
	 * Runs each service that the app started, with the intent that it gave, as Android would.
	 */
	static int runStartedServices() {
		int count = 0;
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; count++) {
			runService(intent);
		}
		return count;
	}

	static void runService(Intent intent) {
		Robolectric.buildIntentService(YouTubeService.class, intent).create().handleIntent().destroy();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets the main looper run until the condition holds, for ten seconds at most.
	 */
	static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		idle();
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				Thread.currentThread().interrupt();
				return;
			}
			idle();
		}
	}
}
