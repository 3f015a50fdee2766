package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library, written for this project from its callers: a FrameLayout
 * whose XML children are the content, plus a menu view (setMenu) laid over the content's left part
 * while it shows. With TOUCHMODE_FULLSCREEN a fling right shows the menu, a fling left hides it.
 * Shadow width and fade degree are accepted and not drawn.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View menu;
	private int touchMode;
	private int behindOffset;
	private final GestureDetector gestures;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				if (Math.abs(vx) <= Math.abs(vy)) {
					return false;
				}
				if (vx > 0) {
					showMenu();
				} else {
					showContent();
				}
				return true;
			}
		});
	}

	/** Only LEFT is used. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	/** The part of the content left visible beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		if (menu != null) {
			menu.setLayoutParams(menuParams());
		}
	}

	/** Added after the content, so findViewById finds content views first. Hidden until showMenu. */
	public void setMenu(View v) {
		if (menu != null) {
			removeView(menu);
		}
		menu = v;
		v.setVisibility(GONE);
		addView(v, menuParams());
	}

	/**
	 * The menu appears at once here, while the library animates the content sliding aside to
	 * reveal it.
	 */
	public void showMenu() {
		if (menu != null) {
			menu.setVisibility(VISIBLE);
		}
	}

	public void showContent() {
		if (menu != null) {
			menu.setVisibility(GONE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch mode but TOUCHMODE_FULLSCREEN turns swiping off in this stub, while the
		// library's TOUCHMODE_MARGIN still opens the menu with a drag from the screen's edge.
		if (touchMode == TOUCHMODE_FULLSCREEN) {
			gestures.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	private LayoutParams menuParams() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = behindOffset;
		return lp;
	}
}
