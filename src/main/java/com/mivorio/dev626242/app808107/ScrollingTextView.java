/*
 * A TextView that always reports itself focused, so its marquee keeps scrolling without real
 * focus, and that ignores callbacks for losing focus.
 */
package com.mivorio.dev626242.app808107;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {
	 
    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }
 
    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        // TextView runs its marquee only for focused views, so returning true keeps it running.
        return true;
    }
    
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
    	// Loss of focus is dropped, so the text is never told to stop scrolling.
    	if (focused) {
	        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    	}
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
    	if (focused) {
    		super.onWindowFocusChanged(focused);
    	}
    }
 }
