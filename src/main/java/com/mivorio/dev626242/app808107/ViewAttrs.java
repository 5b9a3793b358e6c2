package com.mivorio.dev626242.app808107;

/**
 * The attribute sets that the custom views read, declared in res/values/attrs.xml.
 */
public final class ViewAttrs {
	private ViewAttrs() {
	}

	public static final class Styleable {
		public static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;
		public static final int[] SlidingPanel = R.styleable.SlidingPanel;
		public static final int[] TintableImageView = R.styleable.TintableImageView;
	}
}
