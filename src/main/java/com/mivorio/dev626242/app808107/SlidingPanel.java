/*
 * A LinearLayout that reads an animation duration from its attributes and loads a fade animation.
 * A listener hides the panel once an animation ends. SavedState carries one int across state
 * saving; it is written after the parent's state and read back in the same order.
 */
package com.mivorio.dev626242.app808107;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {
	private int animationDuration = 300;
	private boolean animating = false;
	private Animation slideAnimation = null;

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		// GONE rather than INVISIBLE, so the panel also stops taking up layout space once the
		// animation ends.
		@Override
		public void onAnimationEnd(Animation animation) {
			// animation has ended
			setVisibility(View.GONE);
		}

	};

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SlidingPanel, 0, 0);
		// The duration falls back to 300 when unset.
		animationDuration = a.getInt(R.styleable.SlidingPanel_animationDuration, 300);
		a.recycle();

		slideAnimation = AnimationUtils.loadAnimation(context,
				R.anim.fade);
	}

	static class SavedState extends BaseSavedState {
		int value;

		/**
		 * Called by CREATOR.
		 */
		private SavedState(Parcel in) {
			super(in);
			// Must come after super(in), because writeToParcel writes the parent state first and
			// then this int.
			value = in.readInt();
		}

		/**
		 * Required by Parcelable.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(value);
		}
	}
}
