/*
 * Shrinks an activity's content view when the soft keyboard opens, so the content stays within the
 * visible area. assist attaches a global layout listener to the first child of
 * android.R.id.content. The first layout pass records that child's original height. Later passes
 * compare the visible window height with the root view height: the child is shrunk while the
 * covered part exceeds a quarter of the root, and restored otherwise.
 */
package com.altabex.gocash;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 页面输入框动态调整高度
 * 软键盘弹出时, 对页面高度的调整
 */
public class SoftKeyboardResizer {

    private final FrameLayout.LayoutParams contentParams;
    private final View contentView;
    private final Activity activity;
    private final int statusBarHeight;
    private int contentHeight;
    /**
     * True until the first layout pass, when contentHeight is captured as the height to restore
     * once the keyboard closes.
     */
    private boolean capturePending = true;
    /**
     * Starts at 0, so the first layout pass always runs an adjustment.
     */
    private int lastVisibleHeight;

    /**
     * Must run after the content view is set, since it reads child 0 of the content frame. The
     * listener captures this instance, so callers of assist need not keep a reference.
     */
    private SoftKeyboardResizer(Activity activity) {
        int statusBarHeightId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
        this.activity = activity;
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
//        观察 layout 改变
        ViewTreeObserver observer = contentView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                //首次布局时记录内容原始高度
                if (capturePending) {
                    contentHeight = contentView.getHeight();
                    capturePending = false;
                }
                adjustForKeyboard();
            }
        });
        // Assigned after the listener is added, but layout callbacks only come on a later UI pass,
        // so this is set before adjustForKeyboard reads it.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void assist(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    /**
     * 获取当前的高度的显示在屏幕上的内容
     */
    private int getVisibleHeight() {
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);

        // The height, in pixels, of the window area not covered by system bars or the keyboard.
        return frame.bottom - frame.top;
    }

    /**
     * 调整内容高度
     */
    private void adjustForKeyboard() {
        int newVisibleHeight = getVisibleHeight();
        // Skips passes where the visible height is unchanged, which also stops the requestLayout
        // below from triggering the listener again and again.
        if (newVisibleHeight != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            //检测键盘是否显示
            int keyboardHeight = rootHeight - newVisibleHeight;
            // Example: root 2000 and visible 1200 give a keyboard of 800, which is above 500, so
            // the height becomes 1200 plus the status bar height. The status bar is added back
            // because the visible frame starts below it.
            if (keyboardHeight > rootHeight / 4) {
                //弹出键盘和调整高度。
                contentParams.height = (rootHeight - keyboardHeight) + statusBarHeight;
            } else {
                //否则　把高度恢复到原来
                contentParams.height = contentHeight;
            }

            contentView.requestLayout();
            lastVisibleHeight = newVisibleHeight;
        }
    }
}
