/*
 * Paints a scrim drawable over the edge strips of this layout that the system window insets cover,
 * on top of the children. fitSystemWindows stores a copy of the insets and schedules a redraw, and
 * draw then paints the top, bottom, left and right strips with the one drawable read from the
 * layout attributes. Nothing is painted until insets have arrived. The drawable's callback is
 * attached only while the view is in a window.
 */
package com.mivorio.dev626242.app808107;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ScrimInsetsRelativeLayout extends RelativeLayout {
	/**
	 * Null until the first fitSystemWindows call; it holds a copy, so later changes to the
	 * caller's Rect don't move the scrim.
	 */
	private Rect insets;
	/**
	 * Reused for all four strips so draw allocates nothing.
	 */
	private Rect scrimBounds = new Rect();
	private Drawable scrimDrawable;
	private InsetsCallback insetsCallback;
	
	public ScrimInsetsRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		readAttributes(context, attrs, 0);
	}

	public ScrimInsetsRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		readAttributes(context, attrs, defStyleAttr);
	}
	
	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout,
				defStyleAttr, 0);
		if (a == null) {
			return;
		}

		scrimDrawable = a.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);
		a.recycle();
		
		// Drawing starts switched off; fitSystemWindows turns it back on once insets exist, but
		// only if a scrim drawable was found.
		setWillNotDraw(true);
	}
	
	public void setOnInsetsCallback(InsetsCallback insetsCallback) {
		this.insetsCallback = insetsCallback;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		int width = getWidth();
		int height = getHeight();
		if (insets != null && scrimDrawable != null) {
			int saveCount = canvas.save();
			// Undoes the scroll offset so the strips stay fixed to the view's edges instead of
			// moving with scrolled content.
			canvas.translate(getScrollX(), getScrollY());

			// Top
			scrimBounds.set(0, 0, width, insets.top);
			scrimDrawable.setBounds(scrimBounds);
			scrimDrawable.draw(canvas);

			// Bottom
			scrimBounds.set(0, height - insets.bottom, width, height);
			scrimDrawable.setBounds(scrimBounds);
			scrimDrawable.draw(canvas);

			// Left
			scrimBounds.set(0, insets.top, insets.left, height - insets.bottom);
			scrimDrawable.setBounds(scrimBounds);
			scrimDrawable.draw(canvas);

			// Right
			scrimBounds.set(width - insets.right, insets.top, width, height - insets.bottom);
			scrimDrawable.setBounds(scrimBounds);
			scrimDrawable.draw(canvas);
			
			canvas.restoreToCount(saveCount);
		}
	}
	
	@Override
	protected boolean fitSystemWindows(Rect insets) {
	    this.insets = new Rect(insets);
	    setWillNotDraw(scrimDrawable == null);
	    ViewCompat.postInvalidateOnAnimation(this);

	    // Returning true consumes the insets, so they are not passed on to the children.
	    return true;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (scrimDrawable != null) {
			// Lets the drawable ask this view to redraw when it changes.
			scrimDrawable.setCallback(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (scrimDrawable != null) {
			scrimDrawable.setCallback(null);
		}
	}

	public interface InsetsCallback {
	}
}
