/*
 * Each test builds one custom view in a fresh bare Activity, with attributes from Robolectric
 * attribute sets rather than layout XML. It then makes the calls the platform would make and
 * checks the result by state, decoration sizes or drawn pixels. Shared helpers measure and lay out
 * a view at an exact size, draw it into a new transparent bitmap, advance the paused main looper
 * 16 ms at a time, and build a four-item list for the divider decoration.
 */
package com.mivorio.dev626242.app808107;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks that each custom view does what its comments say, built as a layout would build it.
 * Native graphics, so that drawing into a Bitmap paints real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {
	private Activity activity;

	@Before
	public void startActivity() {
		// A new activity per test gives each view a themed context with no state left from other
		// tests.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void scrimIsPaintedOverTheInsetStripsOnceInsetsArrive() {
		ScrimInsetsRelativeLayout layout = new ScrimInsetsRelativeLayout(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.insetForeground, "@color/scrim").build());
		// Before insets arrive the layout skips drawing, so nothing is painted at the top.
		assertTrue(layout.willNotDraw());
		assertEquals(0, drawn(layout, 100, 200).getPixel(50, 5));

		Rect insets = new Rect(10, 20, 30, 40);
		// The insets must be reported as consumed.
		assertTrue(layout.fitSystemWindows(insets));
		insets.setEmpty(); // the layout keeps its own copy
		assertFalse(layout.willNotDraw());
		Bitmap bitmap = drawn(layout, 100, 200);
		int scrim = activity.getColor(R.color.scrim);
		// Each strip ends exactly at its inset: top 20, bottom 40, left 10, right 30.
		assertEquals(scrim, bitmap.getPixel(50, 19));
		// With height 200 and bottom inset 40 the bottom strip spans y 160 to 199; with width 100
		// and right inset 30 the right strip spans x 70 to 99.
		assertEquals(scrim, bitmap.getPixel(50, 160));
		assertEquals(scrim, bitmap.getPixel(9, 100));
		assertEquals(scrim, bitmap.getPixel(70, 100));
		// One pixel inside each strip must read 0, fully transparent, so no strip is wider than
		// its inset.
		assertEquals(0, bitmap.getPixel(50, 20));
		assertEquals(0, bitmap.getPixel(50, 159));
		assertEquals(0, bitmap.getPixel(10, 100));
		assertEquals(0, bitmap.getPixel(69, 100));
	}

	@Test
	public void scrollingTextViewStaysFocusedAndIgnoresFocusLosses() {
		ScrollingTextView view = new ScrollingTextView(activity, Robolectric.buildAttributeSet().build());
		List<Boolean> focusChanges = new ArrayList<>();
		view.setOnFocusChangeListener((v, hasFocus) -> focusChanges.add(hasFocus));
		// Pressed first, so the test can see whether a focus loss releases it.
		view.setPressed(true);

		view.onFocusChanged(false, View.FOCUS_DOWN, null);
		view.onWindowFocusChanged(false);
		assertTrue(view.isFocused());
		// View would report a loss to the listener and, for either loss, release the press.
		assertEquals(Arrays.asList(), focusChanges);
		assertTrue(view.isPressed());

		// A gain still reaches the listener, exactly once.
		view.onFocusChanged(true, View.FOCUS_DOWN, null);
		assertEquals(Arrays.asList(true), focusChanges);
	}

	@Test
	public void dividersSkipTheHeaderAndPlainHoldersAndAreDrawnAsWideAsKept() {
		// The offsets asserted below are the divider size plus multiples of this material_padding
		// dimension.
		int padding = activity.getResources().getDimensionPixelOffset(R.dimen.material_padding);
		// An opaque 1 x 24 drawable, so a divider drawn with its height instead of its width shows.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.listDivider, "@android:drawable/dark_header").build();
		int dividerHeight = activity.getDrawable(android.R.drawable.dark_header).getIntrinsicHeight();

		RecyclerView vertical = list(attrs, LinearLayoutManager.VERTICAL);
		RecyclerView.LayoutManager layoutManager = vertical.getLayoutManager();
		// Position 0 is a Dividable too, yet gets no top offset: the header is skipped by its
		// position.
		assertEquals(0, layoutManager.getTopDecorationHeight(vertical.getChildAt(0)));
		assertEquals(dividerHeight + padding + padding, layoutManager.getTopDecorationHeight(vertical.getChildAt(1)));
		// Position 2 has a plain holder without DividerCheck, and it gets no divider.
		assertEquals(0, layoutManager.getTopDecorationHeight(vertical.getChildAt(2)));
		// The last item splits its paddings: one above with the divider and one below, instead of
		// two above.
		assertEquals(dividerHeight + padding, layoutManager.getTopDecorationHeight(vertical.getChildAt(3)));
		assertEquals(padding, layoutManager.getBottomDecorationHeight(vertical.getChildAt(3)));

		RecyclerView horizontal = list(attrs, LinearLayoutManager.HORIZONTAL);
		// Item 3's left offset minus its padding is the divider width the decoration keeps for a
		// horizontal list.
		int kept = horizontal.getLayoutManager().getLeftDecorationWidth(horizontal.getChildAt(3)) - padding;
		Bitmap bitmap = drawn(horizontal, 200, 100);
		int painted = 0;
		// Counts the non-transparent pixels along the middle row of the drawn list.
		for (int x = 0; x < 200; x++) painted += Color.alpha(bitmap.getPixel(x, 50)) == 0 ? 0 : 1;
		// The items paint nothing, so only the dividers of items 1 and 3 show.
		assertEquals(2 * kept, painted);
	}

	@Test
	public void slidingPanelHidesWhenItsAnimationEnds() {
		// Frames then come only as the clock moves, so the animation can be caught half way.
		ShadowChoreographer.setPaused(true);
		// The panel's own animationDuration is 100, shorter than the fade it runs, so its
		// visibility must follow the fade's end.
		SlidingPanel panel = new SlidingPanel(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.animationDuration, "100").build());
		activity.setContentView(panel);
		Animation fade = AnimationUtils.loadAnimation(activity, R.anim.fade); // 300 ms
		fade.setAnimationListener(panel.animationListener);
		panel.startAnimation(fade);

		// runFrames(100) advances 7 frames, 112 ms, short of the fade, so the panel must still be
		// visible.
		runFrames(100);
		assertTrue(fade.hasStarted());
		assertEquals(View.VISIBLE, panel.getVisibility());
		// 19 more frames, 304 ms, bring the total to 416 ms, past the fade's end.
		runFrames(300);
		assertTrue(fade.hasEnded());
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void tintIsAppliedAsColorFilterAndFollowsState() {
		TintableImageView red = new TintableImageView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.tintColor, "#FF0000").build());
		// A plain color gives a SRC_IN filter of that color, and clearing the tint list removes
		// the filter.
		assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), red.getColorFilter());
		red.setTintList(null, PorterDuff.Mode.SRC_IN);
		assertNull(red.getColorFilter());

		TintableImageView stateful = new TintableImageView(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.tintColor, "@android:color/primary_text_dark").build());
		PorterDuffColorFilter enabled = (PorterDuffColorFilter) stateful.getColorFilter();
		// Disabling changes the drawable state, and the filter color must follow the state list's
		// color for that state.
		stateful.setEnabled(false);
		PorterDuffColorFilter disabled = (PorterDuffColorFilter) stateful.getColorFilter();
		assertNotEquals(enabled.getColor(), disabled.getColor());
		assertEquals(activity.getColorStateList(android.R.color.primary_text_dark)
				.getColorForState(stateful.getDrawableState(), 0), disabled.getColor());
	}

	/** A list of a header, a first item, a holder without DividerCheck and a last item. */
	private RecyclerView list(AttributeSet attrs, int orientation) {
		RecyclerView list = new RecyclerView(activity);
		list.setLayoutManager(new LinearLayoutManager(activity, orientation, false));
		list.addItemDecoration(new SelectiveDividerItemDecoration(activity, attrs, orientation));
		list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public int getItemCount() {
				// Four 30 px items fit in 600 px, so child index i is adapter position i in the
				// checks.
				return 4;
			}

			@Override
			public int getItemViewType(int position) {
				// View type 1 at position 2 makes onCreateViewHolder build a plain holder.
				return position == 2 ? 1 : 0;
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				View item = new View(activity);
				item.setMinimumWidth(30);
				item.setMinimumHeight(30);
				return viewType == 1 ? new RecyclerView.ViewHolder(item) {} : new Dividable(item);
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
		});
		layOut(list, 200, 600);
		return list;
	}

	private static class Dividable extends RecyclerView.ViewHolder implements SelectiveDividerItemDecoration.DividerCheck {
		Dividable(View item) {
			super(item);
		}

		@Override
		public boolean isDividable() {
			return true;
		}
	}

	/** Lets the main looper run frame by frame, as a single jump would draw only one frame. */
	private static void runFrames(int millis) {
		// Steps of 16 ms until millis is reached or passed: 100 gives 7 steps, 300 gives 19.
		for (int time = 0; time < millis; time += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	private static void layOut(View view, int width, int height) {
		// EXACTLY specs force the given size whatever the view asks for, so offsets and pixel
		// positions are fixed.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	private static Bitmap drawn(View view, int width, int height) {
		layOut(view, width, height);
		// A new ARGB_8888 bitmap starts transparent, so every pixel the view leaves unpainted
		// reads 0.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
