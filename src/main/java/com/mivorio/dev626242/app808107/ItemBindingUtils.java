/*
 * Lets a screen choose how an item's text and image url reach views; the adapter calls both for
 * every bound row.
 */
package com.mivorio.dev626242.app808107;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binds an item's values to its views.
 */
public interface ItemBindingUtils {
	void bindText(TextView view, String text);

	void bindImage(ImageView view, String url);
}
