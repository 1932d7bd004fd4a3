/*
 * Manages one draggable floating button shown as an overlay window through WindowManager, and it
 * is created only while this app's own task is on top. getInstance hands out a single shared
 * instance holding the first context it was given. createFloatView builds the view and attaches it
 * hidden, and after that showFloat, hideFloat and removeFloat control it. Touches on the sprite
 * drag the window once enough move events arrive, and release snaps it to the left or right. Other
 * touches fall through, so a tap reaches the listener passed to createFloatView. Window positions
 * are offsets from the screen centre because the gravity is CENTER.
 */
package com.lib.csmaster.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class FloatView implements View.OnTouchListener {

    /**
     * An empty array used only as the lock object in getInstance.
     */
    private static Object[] lock = new Object[0];

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private int viewWidth = 87;
    private int viewHeight = 87;
    private float x, y;// 触摸的控件坐标
    private float rawX, rawY;// 屏幕到左的距离
    private int statusBarHeight = 0;// 系统状态栏的高度
    private LinearLayout view = null;
    private ImageView mSprite;
    private boolean isMoveFloat = false;
    private View.OnClickListener onClickListener;
    private static Context mContext;
    private static FloatView floatView;
    private int width;// 屏幕宽度
    private int height;// 屏幕高度
    private GestureDetector gestureDetector;


    /**
     * Only the first call's context is kept, and later calls get the existing instance whatever
     * context they pass.
     */
    public static FloatView getInstance(Context context) {
        if (floatView == null) {
            synchronized (lock) {
                floatView = new FloatView(context);
            }
        }
        return floatView;
    }

    private FloatView(Context context) {
        FloatView.mContext = context;
    }

    public void createFloatView(View.OnClickListener onClickListener) {
        // This is stored even when the view already exists, so each call replaces the handler that
        // the sprite forwards taps to.
        this.onClickListener = onClickListener;

        if (view == null) {
            ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // The top task's package is compared with this app's package, and the method returns
            // early when another app is in front. view stays null, so a later call can try again.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            ComponentName componentName = runningTaskInfos.get(0).topActivity;
            String currentPackageName = componentName.getPackageName();

            if (mContext == null) {
                return;
            }
            if (!TextUtils.isEmpty(currentPackageName) && !currentPackageName.equals(this.mContext.getPackageName())) {
                return;
            }

            // The overlay's width and height fields both become 58dp in pixels, replacing the
            // initial 87.
            int size = DisplayUtil.dip2px(mContext.getApplicationContext(), 58);

            viewWidth = size;
            viewHeight = size;

            statusBarHeight = DisplayUtil.getStatusBarHeight(mContext.getApplicationContext());

            windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;

            // The window width wraps the 45dp sprite while the height is the 58dp size. Being not
            // focusable and not touch modal leaves key input to other windows and lets touches
            // outside the button reach the windows below.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    viewHeight,
                    WindowManager.LayoutParams.LAST_APPLICATION_WINDOW,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.RGBA_8888
            );

            layoutParams.gravity = Gravity.CENTER;
            // With centre gravity, an x of width pushes the button toward the right side and a y
            // of -height/3 lifts it a third of the screen height above centre. For a 1080x1920
            // screen that is x 1080 and y -640.
            layoutParams.x = width;
            layoutParams.y = -height / 3;

            gestureDetector = new GestureDetector(mContext, new GestureListener());
            view = new LinearLayout(mContext);
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            mSprite = new ImageView(mContext);

            mSprite.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(mContext, 45), DisplayUtil.dip2px(mContext, 45)));
            mSprite.setImageBitmap(ResApkUtil.getBitmapFromAssets(mContext, "master_float.png"));
            view.addView(mSprite);

            mSprite.setOnTouchListener(this);
            mSprite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FloatView.this.onClickListener != null) {
                        FloatView.this.onClickListener.onClick(v);
                    }
                }
            });
            // If the new view already has a parent it is dropped and view is reset to null, so
            // nothing is added and a later call rebuilds it.
            if (mContext == null || view == null || view.getParent() != null) {
                view = null;
                return;
            }
            windowManager.addView(view, layoutParams);
            // The view is added hidden, so showFloat must be called before it can be seen.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY(); // 这两个是得到原始坐标，左上角为坐标原点
        // The listener is attached only to mSprite, so this check matches the sprite's own events.
        if (v.getId() == mSprite.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN resets the move counter and records where inside the sprite the finger
                    // landed. updatePosition uses that point to keep it under the finger.
                    count = 0;
                    x = event.getX();
                    y = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    ++count;
                    // Dragging starts only from the tenth move event of a gesture, so small jitter
                    // during a tap does not move the window.
                    if (count >= 10) {
                        isMoveFloat = true;
                        updatePosition();
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    autoMove();
                    // Returning true after a drag skips the view's own handling, so the release is
                    // not taken as a click. setPressed(false) clears the pressed state left over
                    // from DOWN.
                    if (isMoveFloat) {// 拖动后抬起，不算点击
                        isMoveFloat = false;
                        v.setPressed(false);
                        return true;
                    }
                    isMoveFloat = false;
                    break;
            }
        }
        // The gesture listener only keeps the default behaviour, so for a plain tap this returns
        // false. The sprite's own touch handling then runs and fires its click listener.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Counts move events since the last DOWN. It is reset there and compared against 10 in
     * onTouch.
     */
    int count = 0;

    //自动移动到最右或最左
    private void autoMove() {
        //移入最左
        if (layoutParams.x <= 0) {
            // Snaps by the sign of the current offset: zero or negative goes to -width/2 and
            // positive goes to width/2. With a width of 1080, an x of -200 becomes -540 and an x
            // of 300 becomes 540, which is half a screen from centre.
            layoutParams.x = -(width / 2 );
            windowManager.updateViewLayout(view, layoutParams);
        }
        //移入最右
        else if (layoutParams.x > 0) {
            layoutParams.x = width / 2;
            windowManager.updateViewLayout(view, layoutParams);
        }

    }

    private void updatePosition() {
        // Turns the raw screen x, whose origin is the top-left corner, into a centre-relative
        // offset. It subtracts the touch point inside the sprite and adds half the view width. For
        // example, with width 1080, rawX 700, x 20 and viewWidth 150, the result is 700-540-20+75
        // = 215.
        layoutParams.x = (int) rawX - width / 2 - (int) x + viewWidth / 2;
        // y is worked out the same way and also loses half the status bar height. With height
        // 1920, rawY 500, y 30, viewHeight 150 and a status bar of 60, the result is
        // 500-960-30+75-30 = -445.
        layoutParams.y = (int) rawY - height / 2 - (int) y + viewHeight / 2 - statusBarHeight / 2;
        windowManager.updateViewLayout(view, layoutParams);
    }

    public void removeFloat() {
        if (view != null) {
            view.setVisibility(View.GONE);
            // The view is detached at once and both view and windowManager are cleared, so the
            // next createFloatView builds everything again.
            windowManager.removeViewImmediate(view);
            view = null;
            windowManager = null;
        }

    }

    public void hideFloat() {
        if (view != null) {
            // Hiding and showing only change visibility and never detach the window. Before
            // createFloatView or after removeFloat, both do nothing.
            view.setVisibility(View.GONE);
        }

    }

    public void showFloat() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

    }

    // 继承GestureDetector.SimpleOnGestureListener类
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Every override here calls the default implementation, so the detector adds no behaviour
         * of its own beyond the default return values.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }
    }
}
