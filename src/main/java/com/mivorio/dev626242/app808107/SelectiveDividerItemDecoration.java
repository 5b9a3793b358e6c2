/*
 * Adds dividers and edge spacing between RecyclerView items, and each item decides whether it gets
 * a divider. getItemOffsets reserves room for the divider plus padding above each item, or to its
 * left in horizontal lists. onDraw paints the theme's android:listDivider drawable at the leading
 * edge of each qualifying child. Both go through shouldDrawDivider, so holders that implement
 * DividerCheck choose per item and all others fall back to drawAllByDefault. Position 0 is treated
 * as a header and never gets a divider offset.
 */
package com.mivorio.dev626242.app808107;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SelectiveDividerItemDecoration extends RecyclerView.ItemDecoration {
	
    private Drawable divider;
    /**
     * Never assigned here, so it stays false and holders without DividerCheck get no divider.
     */
    private boolean drawAllByDefault;
    private int orientation;
    private boolean hasHeader;
    private int spacing;
    private int padding;
 
    public SelectiveDividerItemDecoration(Context context, AttributeSet attrs, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        this.divider = a.getDrawable(0);
        a.recycle();
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        
        this.orientation = orientation;
        
        // With a header at position 0, the first real item is position 1, and that item receives
        // the top spacing.
        hasHeader = true;
        // The same dimension serves as the spacing at both list ends and as the padding beside
        // each divider.
        padding = context.getResources().getDimensionPixelOffset(R.dimen.material_padding);
        spacing = padding;
    }
 
    private boolean shouldDrawDivider(View view, RecyclerView parent) {
    	RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
    	if (viewHolder instanceof DividerCheck) {
    		return ((DividerCheck) viewHolder).isDividable();
    	} else {
    		return drawAllByDefault;
    	}
    }
    
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int itemPosition = parent.getChildLayoutPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        int edgeTop = 0;
        int edgeBottom = 0;
        
        // An item at position 1 gets only top spacing even when it is also the last item, because
        // the else-if then skips the bottom case.
        if (itemPosition == (hasHeader ? 1 : 0)) {  //first item in list
        	edgeTop = spacing;
        }
        else if (itemPosition == (itemCount - 1)) {  //last item in list
        	edgeBottom = spacing;
        }
        
        if (itemPosition > 0) {
        	if (shouldDrawDivider(view, parent)) {
                // Worked example, vertical, with padding 16 and a 1px divider: position 1 gets a
                // top offset of 1 + 16 + 16 = 33, and a middle item gets 1 + 0 + 16 = 17.
                final int offset = edgeTop + padding;
                if (orientation == LinearLayoutManager.VERTICAL) {
                    outRect.set(0, divider.getIntrinsicHeight() + offset, 0, edgeBottom);
                } else {
                    // In horizontal lists the leading edge is the left side, and the trailing
                    // spacing goes on the right.
                    outRect.set(divider.getIntrinsicWidth() + offset, 0, edgeBottom, 0);
                }
        	} else {
        		//divider not drawn - just add spacing
                if (orientation == LinearLayoutManager.VERTICAL) {
                    outRect.set(0, edgeTop, 0, edgeBottom);
                } else {
                    outRect.set(edgeTop, 0, edgeBottom, 0);
                }
        	}
        } else {
        	//no top divider - just add spacing
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, edgeTop, 0, edgeBottom);
            } else {
                outRect.set(edgeTop, 0, edgeBottom, 0);
            }
        }
    }
 
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
 
            final int childCount = parent.getChildCount();
            final int dividerHeight = divider.getIntrinsicHeight();
            // Counting starts at child index 1, so the first attached child gets no divider,
            // whatever its adapter position.
            for (int i = 1; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                if (shouldDrawDivider(child, parent)) {
	                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
	                // Adds the child's translation, rounded by the +0.5f, so the divider follows
	                // items while they animate.
	                final int top = child.getTop() - params.topMargin + (int) (child.getTranslationY() + 0.5f);
	                final int bottom = top + dividerHeight;
	                divider.setBounds(left, top, right, bottom);
	                divider.draw(c);
                }
            }
        } else {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
 
            final int childCount = parent.getChildCount();
            final int dividerWidth = divider.getIntrinsicWidth();
            for (int i = 1; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                if (shouldDrawDivider(child, parent)) {
                	final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
	                final int left = child.getLeft() - params.leftMargin + (int) (child.getTranslationX() + 0.5f);
	                final int right = left + dividerWidth;
	                divider.setBounds(left, top, right, bottom);
	                divider.draw(c);
                }
            }
        }
    }
    
    /**
     * Implemented by view holders to opt their item in or out of a divider.
     */
    public interface DividerCheck {
    	boolean isDividable();
    }
}
