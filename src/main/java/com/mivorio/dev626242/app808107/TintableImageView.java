/*
 * The tint comes either from a colour resource, resolved through AppCompatResources so colour
 * state list files work, or from an inline colour. It is applied as a colour filter for the
 * current drawable state. drawableStateChanged reapplies it when the list varies by state, and
 * setTintList replaces both list and mode at runtime.
 */
package com.mivorio.dev626242.app808107;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that reads its own tint attribute and applies it as a color filter to provide tintability.
 */
public class TintableImageView extends ImageView {
	@Nullable
	private ColorStateList tintList;
	
	/**
	 * The default mode keeps the image's alpha and replaces its colours with the tint.
	 */
	private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

	public TintableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

        readTintAttributes(context, attrs, 0);
	}
	
	public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

        readTintAttributes(context, attrs, defStyle);
	}
	
	private void applyTint() {
		if (tintList != null) {
			// A state missing from the list yields a fully transparent colour.
			int color = tintList.getColorForState(getDrawableState(), Color.TRANSPARENT);
			setColorFilter(color, tintMode);
		}
	}
	
	private void readTintAttributes(Context context, AttributeSet attrs, int defStyle) {
		if (context != null) {
        	try {
        		TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyle, 0);
        		// A resource reference is resolved on its own so selector colour files load
        		// through AppCompatResources. A value of 0 means the attribute holds an inline
        		// colour or nothing, and getColorStateList then returns null if it is unset.
        		int resId = a.getResourceId(R.styleable.TintableImageView_tintColor, 0);
        		if (resId != 0)
        			tintList = AppCompatResources.getColorStateList(context, resId);
        		else
        			tintList = a.getColorStateList(R.styleable.TintableImageView_tintColor);
        		a.recycle();
        		
	            applyTint();
        	} catch (Resources.NotFoundException ex) {
        		//tint could not be resolved - leave the view untinted
        	}
		}
	}
	
	public final void setTintList(@Nullable ColorStateList tint, PorterDuff.Mode tintMode) {
		this.tintList = tint;
		this.tintMode = tintMode;
		
        if (this.tintList != null) {
            final int color = this.tintList.getColorForState(getDrawableState(), Color.TRANSPARENT);
            super.setColorFilter(color, this.tintMode);
            invalidate();
        } else {
            // A null list removes any earlier filter and leaves the image in its own colours.
            super.clearColorFilter();
        }
	}
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// A list that is not stateful gives the same colour for every state, so reapplying would
		// change nothing.
		if (tintList != null && tintList.isStateful())
			applyTint();
	}
}
