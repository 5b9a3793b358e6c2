/*
 * Adds a list to MivorioActivity: after the base onCreate has set the layout, it finds the
 * RecyclerView, attaches the subclass's adapter, then picks a grid or linear layout manager and
 * optional spacing from the subclass's settings. In grid mode every item takes the span computed
 * from the list's current width, so all cells are the same size. swapCursor forwards new data to
 * the adapter.
 */
package com.mivorio.dev626242.app808107;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A screen whose layout holds a RecyclerView (R.id.recycler_view). Its adapter comes from
 * createAdapter() and is laid out by the screen's layout and decoration settings.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
	protected RecyclerView recyclerView;
	private RecyclerView.Adapter adapter;

	protected abstract RecyclerView.Adapter createAdapter();

	public abstract ItemBindingUtils getItemBindingUtils();

	protected abstract int getLayoutStyle();

	protected abstract int getDecorationType();

	protected abstract float getLayoutMinSpanSize();

	protected abstract float getLayoutMaxSpanSize();

	protected abstract float getDecorationSize();

	protected abstract int getLayoutColumns();

	protected abstract boolean getLayoutMatchNaturalSpanSize();

	protected abstract int getLayoutMinSpans();

	protected abstract int getLayoutMaxSpansLandscape();

	protected abstract int getLayoutMaxSpansPortrait();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must come first because it calls setContentView(); before that
		// findViewById finds no recycler_view.
		super.onCreate(savedInstanceState);
		recyclerView = findViewById(R.id.recycler_view);
		adapter = createAdapter();
		recyclerView.setAdapter(adapter);

		// Layout style 0 is a grid.
		if (getLayoutStyle() == 0) {
			final GridLayoutManager layoutManager = new GridLayoutManager(this, getSpanCount());
			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// Reads the span count from the manager at each call, so every position gets
					// the same size, recomputed whenever layout asks.
					return getItemSpanSize(layoutManager.getSpanCount());
				}
			});
			recyclerView.setLayoutManager(layoutManager);
		} else {
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
		}

		// Decoration type 1 is getDecorationSize() dp of space around each item.
		if (getDecorationType() == 1) {
			final int space = DisplayUtils.dpToPx(this, getDecorationSize());
			recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					// Every side gets the space, so neighbouring items sit two spaces apart and
					// the list edge one space from its items.
					outRect.set(space, space, space, space);
				}
			});
		}
	}

	/**
	 * getLayoutColumns(), kept within the minimum and the current orientation's maximum.
	 */
	int getSpanCount() {
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		int max = landscape ? getLayoutMaxSpansLandscape() : getLayoutMaxSpansPortrait();
		// Example: 5 columns, portrait maximum 3, minimum 1 give 3; when the minimum exceeds the
		// maximum, the minimum wins.
		return Math.max(getLayoutMinSpans(), Math.min(getLayoutColumns(), max));
	}

	/**
	 * The columns an item spans to be at least getLayoutMinSpanSize() dp wide, and at most
	 * getLayoutMaxSpanSize() dp when that is above 0. With getLayoutMatchNaturalSpanSize() it is
	 * rounded up so that a row's items fill it evenly.
	 */
	int getItemSpanSize(int spanCount) {
		float columnWidth = recyclerView.getWidth() / getResources().getDisplayMetrics().density / spanCount;
		// Before the first layout the width is 0, so every item takes one column.
		if (columnWidth <= 0) {
			return 1;
		}
		int span = (int) Math.ceil(getLayoutMinSpanSize() / columnWidth);
		if (getLayoutMaxSpanSize() > 0) {
			span = Math.min(span, (int) (getLayoutMaxSpanSize() / columnWidth));
		}
		span = Math.max(1, Math.min(span, spanCount));
		// The loop stops at spanCount at the latest, as spanCount % spanCount is 0. Example: 1080
		// px at density 3 is 360 dp; 3 columns give 120 dp each; a 150 dp minimum gives ceil(1.25)
		// = 2, and matching raises it to 3, a full row.
		while (getLayoutMatchNaturalSpanSize() && spanCount % span != 0) {
			span++;
		}
		return span;
	}

	/**
	 * Throws ClassCastException unless createAdapter() returned a VideoAspectAdapter.
	 */
	public void swapCursor(Cursor cursor) {
		((VideoAspectAdapter) adapter).swapCursor(cursor);
	}
}
