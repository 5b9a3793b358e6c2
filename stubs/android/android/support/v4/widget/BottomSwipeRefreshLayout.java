package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the obfuscated build's bottom pull-to-refresh layout (no registry serves it). It
 * holds the list: pulling the list up past its end calls the listener a, and a spinner shows at
 * the bottom while b (refreshing) is set.
 */
public class BottomSwipeRefreshLayout extends FrameLayout {
	public interface a {
		void a();
	}

	public boolean b;
	private a listener;
	private final ProgressBar spinner;
	private final int touchSlop;
	private float downY;

	public BottomSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		spinner = new ProgressBar(context);
		spinner.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after the list, so it is drawn over it.
		addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setOnBottomRefreshListener(a listener) {
		this.listener = listener;
	}

	public void setRefreshing(boolean refreshing) {
		b = refreshing;
		spinner.setVisibility(refreshing ? VISIBLE : GONE);
	}

	/**
	 * Answers for the list, since SwipeRefreshLayout asks its direct child whether it can scroll up.
	 */
	@Override
	public boolean canScrollVertically(int direction) {
		return getChildAt(0).canScrollVertically(direction);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !b && listener != null
				&& downY - ev.getY() > touchSlop && !canScrollVertically(1)) {
			setRefreshing(true);
			listener.a();
		}
		return false;
	}
}
