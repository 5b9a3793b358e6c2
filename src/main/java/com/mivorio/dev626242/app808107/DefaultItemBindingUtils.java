/*
 * Implements ItemBindingUtils: text goes straight into its view, while an image url is downloaded
 * on the shared AsyncTask pool and the decoded bitmap is posted back to the view's thread.
 */
package com.mivorio.dev626242.app808107;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Sets texts as they are and fetches images off the main thread. A view that has been bound to
 * another url meanwhile keeps its own image.
 */
public class DefaultItemBindingUtils implements ItemBindingUtils {
	@Override
	public void bindText(TextView view, String text) {
		view.setText(text);
	}

	@Override
	public void bindImage(final ImageView view, final String url) {
		// Clearing the drawable keeps a recycled view from showing its old image. The tag records
		// the latest url, so a late download for an earlier url is dropped by the check below, and
		// a failed one leaves the view empty.
		view.setImageDrawable(null);
		view.setTag(url);
		if (url == null || url.equals("")) {
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetchBitmap(url);
				view.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && url.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap fetchBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException ex) {
			return null;
		}
	}
}
