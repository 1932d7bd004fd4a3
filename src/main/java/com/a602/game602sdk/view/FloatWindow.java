/*
 * Shows a draggable button in a sub-panel window over the host activity and docks it against the
 * left or right screen edge, half hidden and half transparent; a quick tap swaps it for a menu
 * dialog with four entries. onTouch moves the window and, on release, either opens the menu or
 * posts a message to the handler, whose screenOut picks a side from animStartX and runs one of the
 * two docking animations. Menu data comes from CommonUtils.iconJson or an HttpUtils request and
 * reaches setData as a SET_DATA message on the same handler. Closing the dialog re-adds the button
 * unless the "com.close" broadcast closed it, which confShow records. The constructor registers
 * that receiver, so destroy must be called when the instance is no longer used.
 */
package com.a602.game602sdk.view;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a602.game602sdk.activity.CusServersActivity;
import com.a602.game602sdk.activity.PersonCenterActivity;
import com.a602.game602sdk.activity.WebViewActivity;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.DialogUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class FloatWindow implements View.OnTouchListener {
    private final WindowManager windowManager;
    private Activity activity;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Button size in dp, which initView and the drag code convert with dp2px; getScrenAndHeadSize
     * instead uses floatViewWidth as a plain number and subtracts 100 from the pixel height.
     */
    private float floatViewWidth = 50;
    private float floatViewHeight = 50;
    private int headHeight = 0;

    /**
     * ivShow's image is swapped between the full-size image and an edge image; only one of the two
     * badge views is made visible at a time, depending on the docked side.
     */
    private ImageView ivShow;
    private ImageView ivIconLift;
    private ImageView ivIconRight;

    /**
     * Popup sized to the full screen width and screenHeight / 6; onTouch dismisses it on every
     * ACTION_UP.
     */
    private PopupWindow deleteWindow;
    private ImageView ivDelete;
    private TextView tvDelete;

    private int screenWidth;
    private int screenHeight;

    /**
     * Registered for the "com.close" action in the constructor and unregistered only in destroy.
     */
    private final FlowBrocastReceiver flowBrocastReceiver;
    private View inflate;
    /**
     * Holds inflate while it is attached to windowManager and is empty otherwise. The size checks
     * on it guard addView and removeView, since adding an attached view or removing a detached one
     * throws.
     */
    private List<View> list = new ArrayList<>();
    private float startX;//触摸点，相对于悬浮窗的X位置
    private float startY;//触摸点，相对于悬浮窗的Y位置

    /**
     * Last release point in raw screen pixels, or the docked position once an animation ends;
     * screenOut compares animStartX with half the screen width to pick the side.
     */
    private float animStartX = 0;//动画执行障碍后的位置
    private float animStartY = 0;//动画执行障碍后的位置
    /**
     * Delay for every snap message; at 0 the message runs on the next looper pass, after the
     * current event or call returns.
     */
    private long handlerTime = 0;//发送消息的延迟时间
    private long animTime = 1000;//执行动画的时间
    /**
     * Tap threshold in ms, compared against SystemClock.currentThreadTimeMillis, which counts time
     * the thread spent running rather than wall-clock time.
     */
    private long clickTime = 20;//执行点击事件的时间
    private long currentTime = 0;//触摸点击时的，屏幕线程时间

    /**
     * Message codes: FIRST_INIT lets screenOut apply the configured start position,
     * FIRST_INIT_AFTER docks to the nearer edge, and SET_DATA carries menu data. SET_DATA must
     * differ from the other two because the handler checks it first.
     */
    private int FIRST_INIT = 2;
    private int FIRST_INIT_AFTER = 1;
    /**
     * Not a message code: 1 after docking left and 2 after docking right, read by showIcon.
     */
    private int LOCATION = 1;
    /**
     * Top margin in dp, used for the initial y and as the clamp value when a docking y is too
     * close to the top.
     */
    private int INIT_MARGIN_TOP = 8;
    private int SET_DATA = 3;

    /**
     * Entries from the icon data's "list"; the four dialog buttons read indices 0 to 3 and show a
     * toast when the list is shorter.
     */
    ArrayList<Object> listObj;
    /**
     * Latest menu dialog from setData; showViews refuses to re-add the button while it is showing,
     * and the broadcast receiver dismisses it.
     */
    private Dialog dialog;

    /**
     * Created with no looper argument, so it binds to the looper of the thread running the
     * constructor, which must be the UI thread for the window calls it triggers. Any message other
     * than SET_DATA is treated as a screenOut code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SET_DATA) {
                setData(msg.obj);
                return;
            }
            screenOut(msg.what);
        }
    };

    public FloatWindow(Activity activity) {
        // Screen sizes are read before initView and initDeleteView because both use screenWidth
        // and screenHeight; deleteWindow and layoutParams are still null here, so
        // getScrenAndHeadSize skips its resize branches.
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        flowBrocastReceiver = new FlowBrocastReceiver();
        activity.registerReceiver(flowBrocastReceiver,new IntentFilter("com.close"));
        getScrenAndHeadSize();
        initView();
        initDeleteView();
    }

    /**
     * Real metrics include system bar areas; 1080 x 2340 gives screenWidth 1080 and screenHeight
     * 2240. When called after construction, it resizes the popup. If the button is attached, it
     * also moves the button to x 0 at mid height, drops pending messages and posts FIRST_INIT.
     * Because animStartX is reset to 0, screenOut then reapplies the configured start position.
     */
    public void getScrenAndHeadSize() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(mDisplayMetrics);
        screenWidth = mDisplayMetrics.widthPixels;
        screenHeight = (int) (mDisplayMetrics.heightPixels - floatViewWidth * 2);
        Log.e("string", "screenWidth=" + screenWidth);
        Log.e("string", "screenHeight=" + screenHeight);
        // The status bar height is looked up by name among the platform's resources; if it is
        // absent, resId is 0 and headHeight stays 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            headHeight = activity.getResources().getDimensionPixelSize(resId);
            Log.e("string", "headHeight=" + headHeight);
        }
        if (deleteWindow != null) {
            deleteWindow.setHeight(screenHeight / 6);
            deleteWindow.setWidth(screenWidth);
        }
        if (layoutParams != null) {
            if (list.size() != 0) {
                layoutParams.x = 0;
                layoutParams.y = screenHeight / 2;
                animStartX = 0;
                windowManager.updateViewLayout(inflate, layoutParams);
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(FIRST_INIT, handlerTime);
            }
        }
    }

    /**
     * Layouts and ids are resolved by name through getIdentifier, so renaming a resource breaks
     * these lookups only at runtime, not at compile time.
     */
    private void initView() {
        int showIconUi = activity.getResources().getIdentifier("s602_flaot_view", "layout", activity.getPackageName());
        inflate = View.inflate(activity, showIconUi, null);
        int showId = activity.getResources().getIdentifier("iv_show", "id", activity.getPackageName());
        ivShow = inflate.findViewById(showId);
        int iconRightId = activity.getResources().getIdentifier("iv_icon_right", "id", activity.getPackageName());
        ivIconRight = inflate.findViewById(iconRightId);
        int iconLiftId = activity.getResources().getIdentifier("iv_icon_lift", "id", activity.getPackageName());
        ivIconLift = inflate.findViewById(iconLiftId);
        inflate.setFocusable(true);
        inflate.setFocusableInTouchMode(true);
        layoutParams = new WindowManager.LayoutParams();
        // A sub-panel type ties the button to the activity's own window, so no overlay permission
        // is needed.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        Log.e("layoutype", "layoutParams.type=" + layoutParams.type);
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_TOUCH_MODAL passes touches outside the button through to the activity, and
        // NOT_FOCUSABLE leaves key input with the activity; screenIn sets the same flags again.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With top-left gravity, x and y are offsets from the screen's top-left corner, matching
        // the raw coordinates used in onTouch.
        layoutParams.gravity = Gravity.START | Gravity.TOP;//声明位置

        layoutParams.x = 0;
        layoutParams.y = dp2px(activity, INIT_MARGIN_TOP);
        Log.e("layoutype", "layoutParams.y=" + layoutParams.y);
        // At density 3, 50 dp becomes 150 px on each side.
        layoutParams.width = dp2px(activity, floatViewWidth);
        layoutParams.height = dp2px(activity, floatViewHeight);

        windowManager.addView(inflate, layoutParams);
        list.add(inflate);
        inflate.setOnTouchListener(this);
        // animStartX is still 0 here, so screenOut takes its left branch and places the button by
        // CommonUtils.FLOAT_VIEW_LOCATION.
        handler.sendEmptyMessageDelayed(FIRST_INIT, handlerTime);
    }

    /**
     * Shows ivIconRight when LOCATION is 1 and ivIconLift otherwise. It is skipped when CHILD_SHOW
     * is 1 or less and the user's stored value is 1, which the second menu entry writes. The
     * showIcon flag makes later docking animations keep switching the badge side.
     */
    public void showIcon() {
        String user_id = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
        if (CommonUtils.CHILD_SHOW > 1 || SharedPreferencesUtils.getInt(activity, user_id) != 1) {
            CommonUtils.showIcon = true;
            if (LOCATION == 1) {
                ivIconLift.setVisibility(View.GONE);
                ivIconRight.setVisibility(View.VISIBLE);
            } else {
                ivIconLift.setVisibility(View.VISIBLE);
                ivIconRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clearing the flag also stops later docking animations from showing either badge.
     */
    public void hintIcon() {
        CommonUtils.showIcon = false;
        ivIconLift.setVisibility(View.GONE);
        ivIconRight.setVisibility(View.GONE);
    }


    /**
     * Removes the button only while it is attached and enabled; the docking animations disable it,
     * so a call during an animation does nothing. Pending snap messages are dropped first so none
     * runs against the removed view.
     */
    public void hintView() {
        if (list != null) {
            if (list.size() != 0) {
                if (inflate.isEnabled()) {
                    handler.removeCallbacksAndMessages(null);
                    windowManager.removeView(inflate);
                    list.clear();
                }
            }
        }
    }

    /**
     * Re-attaches the button with the last layoutParams, so it reappears at its old place and
     * width, at full opacity from screenIn. Does nothing while it is attached or while the menu
     * dialog is showing.
     */
    public void showViews() {
        if (list.size() < 1) {
            if (dialog == null || !dialog.isShowing()) {
                String user_id = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
                if (CommonUtils.CHILD_SHOW == 1 && SharedPreferencesUtils.getInt(activity, user_id) == 1) {
                    hintIcon();
                }
                screenIn();
                windowManager.addView(inflate, layoutParams);
                list.add(inflate);

                // The snap is skipped only when animStartY is 0 and animStartX equals one of two
                // width-based offsets; for a 150 px button these are -100 and screenWidth - 50.
                // Otherwise FIRST_INIT_AFTER docks it to the nearer edge.
                boolean onTest = false;

                if (animStartX == -inflate.getWidth() * 2 / 3 || animStartX == screenWidth - inflate.getWidth() / 3) {
                    if (animStartY == 0) {
                        onTest = true;
                    }
                }
                if (!onTest) {
                    handler.sendEmptyMessageDelayed(FIRST_INIT_AFTER, handlerTime);
                }
            }
        }
    }

    /**
     * False only between the broadcast receiver dismissing the dialog and the dismiss listener
     * running; the listener resets it and leaves the button hidden.
     */
    private boolean confShow = true;

    /**
     * getX and getY are relative to the button, while getRawX and getRawY are relative to the
     * screen. The offset saved on ACTION_DOWN keeps the grabbed point under the finger during the
     * drag.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        //获取相对屏幕的坐标，即以屏幕左上角为原点
        float rawX = event.getRawX();
        float rawY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels any pending snap so the button stays put while it is held.
                handler.removeCallbacksAndMessages(null);
                Log.e("string", "animStartX01: " + rawX);
                currentTime = SystemClock.currentThreadTimeMillis();
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                Log.e("string", "animStartX: " + rawX);
                Log.e("string", "animStartY: " + rawY);
                // The release point decides the docking side in screenOut.
                animStartX = rawX;
                animStartY = rawY;
                boolean click = false;
                float endX = event.getX();
                float endY = event.getY();
                // A tap needs a move of at most 3 px on both axes from the down point and less
                // than clickTime of thread time; anything else docks the button to an edge.
                if (Math.abs(endX - startX) <= 3 && Math.abs(endY - startY) <= 3) {
                    click = true;
                }
                if ((SystemClock.currentThreadTimeMillis() - currentTime) < clickTime && click) {
                    setOnClick();
                } else {
                    handler.sendEmptyMessageDelayed(FIRST_INIT_AFTER, handlerTime);
                }
                // PopupWindow.dismiss does nothing when the popup is not showing.
                deleteWindow.dismiss();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                Log.e("string", "startX: " + startX);
                Log.e("string", "moveX: " + moveX);
                // Dragging starts only past a 3 px move; smaller moves fall through, so the tap
                // test at ACTION_UP can still pass.
                if (Math.abs(moveX - startX) > 3 || Math.abs(moveY - startY) > 3) {
                    // Before moving, restores the full width and image that docking had halved,
                    // and full opacity through screenIn.
                    int viewWidth = dp2px(activity, floatViewWidth);
                    layoutParams.width = viewWidth;
                    ivShow.setImageResource(activity.getResources().getIdentifier("uuuo_float", "drawable", activity.getPackageName()));
                    windowManager.updateViewLayout(inflate, layoutParams);
                    screenIn();
                    // Window origin is the raw point minus the grab offset: rawX 500 with startX
                    // 40 puts the left edge at 460.
                    layoutParams.x = (int) (rawX - startX);
                    layoutParams.y = (int) (rawY - startY);
                    windowManager.updateViewLayout(v, layoutParams);
                    return false;
                }
                break;
        }
        return true;
    }

    /**
     * Hides the button before the menu appears. Without cached icon data, HttpUtils.postIconList
     * is given this handler. Otherwise the cached object is posted as SET_DATA, so setData runs on
     * the next looper pass.
     */
    private void setOnClick() {
        handler.removeCallbacksAndMessages(null);
        hintView();
        Object iconJson = CommonUtils.iconJson;
        if (iconJson == null) {
            HttpUtils.postIconList(activity, handler);
        } else {
            Message obtain = Message.obtain(handler, SET_DATA, iconJson);
            obtain.sendToTarget();
        }
    }

    /**
     * Expects a Gson LinkedTreeMap whose "list" key holds an ArrayList; any other shape makes
     * these casts throw ClassCastException. Each dialog child is found by resource name and sized
     * through ViewSizeUtils.setSizeR before the dialog is shown.
     */
    private void setData(Object iconJson) {
        LinkedTreeMap iconMap = (LinkedTreeMap) iconJson;
        listObj = (ArrayList<Object>) iconMap.get("list");
        //图标，为自己写的布局，而非原生的AlertDialog.class

        int dia_flow_layout = CommonUtils.getLyoutId(activity, "s602_dia_flow_massage_layout");
        View update_ui = View.inflate(activity, dia_flow_layout, null);
        double U_LR = 360;
        double U_TB = 310;
        int ral_dia_flow_massage_layout =  CommonUtils.getVId(activity, "ral_dia_flow_massage_layout");
        RelativeLayout dia_view = update_ui.findViewById(ral_dia_flow_massage_layout);
        ViewSizeUtils.setSizeR(activity, dia_view, U_LR, U_TB, 0, 0, 0, 0);

         int iv_dia_flow_massage_gg = CommonUtils.getVId(activity, "iv_dia_flow_massage_gg");
        ImageView iv_gg = update_ui.findViewById(iv_dia_flow_massage_gg);
        ViewSizeUtils.setSizeR(activity, iv_gg, 64, 64, 74, 52, 0, 0);

        int  tv_dia_flow_massage_gg = CommonUtils.getVId(activity, "tv_dia_flow_massage_gg");
        TextView tv_gg = update_ui.findViewById(tv_dia_flow_massage_gg);
        ViewSizeUtils.setSizeR(activity, tv_gg, 0, 0, 90, 126, 0, 0);
int iv_dia_flow_massage_lb = CommonUtils.getVId(activity, "iv_dia_flow_massage_lb");
        ImageView iv_lb = update_ui.findViewById(iv_dia_flow_massage_lb);
        ViewSizeUtils.setSizeR(activity, iv_lb, 64, 64, 222, 52, 0, 0);

        int tv_dia_flow_massage_lb = CommonUtils.getVId(activity, "tv_dia_flow_massage_lb");
        TextView tv_lb = update_ui.findViewById(tv_dia_flow_massage_lb);
        ViewSizeUtils.setSizeR(activity, tv_lb, 0, 0, 238, 126, 0, 0);

        int iv_dia_flow_massage_kf = CommonUtils.getVId(activity, "iv_dia_flow_massage_kf");
        ImageView iv_kf = update_ui.findViewById(iv_dia_flow_massage_kf);
        ViewSizeUtils.setSizeR(activity, iv_kf, 64, 64, 74, 178, 0, 0);

        int tv_dia_flow_massage_kf = CommonUtils.getVId(activity, "tv_dia_flow_massage_kf");
        TextView tv_kf = update_ui.findViewById(tv_dia_flow_massage_kf);
        ViewSizeUtils.setSizeR(activity, tv_kf, 0, 0, 90, 252, 0, 0);

        int iv_dia_flow_massage_zh = CommonUtils.getVId(activity, "iv_dia_flow_massage_zh");
        ImageView iv_zh = update_ui.findViewById(iv_dia_flow_massage_zh);
        ViewSizeUtils.setSizeR(activity, iv_zh, 64, 64, 222, 178, 0, 0);

        int tv_dia_flow_massage_zh = CommonUtils.getVId(activity, "tv_dia_flow_massage_zh");
        TextView tv_zh = update_ui.findViewById(tv_dia_flow_massage_zh);
        ViewSizeUtils.setSizeR(activity, tv_zh, 0, 0, 238, 252, 0, 0);

        int ral_dia_flow_colose = CommonUtils.getVId(activity, "ral_dia_flow_colose");
        View colose = update_ui.findViewById(ral_dia_flow_colose);
        ViewSizeUtils.setSizeR(activity, colose, 32, 32, 322, 8, 0, 0);

        int iv_dia_flow_colose = CommonUtils.getVId(activity, "iv_dia_flow_colose");
        View colose_iv = update_ui.findViewById(iv_dia_flow_colose);
        ViewSizeUtils.setSizeR(activity, colose_iv, 14, 14, 8, 8, 0, 0);

        int  iv_icon_flow_child = CommonUtils.getVId(activity, "iv_icon_flow_child");
        ImageView iv_tishi_lb = update_ui.findViewById(iv_icon_flow_child);
        ViewSizeUtils.setSizeR(activity, iv_tishi_lb, 20, 20, 267, 52, 0, 0);

        int  iv_icon_flow_child_gg = CommonUtils.getVId(activity, "iv_icon_flow_child_gg");
        ImageView iv_icon_flow_child_gg_iv = update_ui.findViewById(iv_icon_flow_child_gg);
        ViewSizeUtils.setSizeR(activity, iv_icon_flow_child_gg_iv, 20, 20, 119, 52, 0, 0);

        String user_id = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();

        // Badge rules: CHILD_SHOW 1 marks the second entry until the user has opened it (stored
        // value 1); 2 marks the first entry; 3 marks both whatever is stored. Anything else,
        // including 1 after the entry was opened, hides both.
        if (CommonUtils.CHILD_SHOW == 1 && SharedPreferencesUtils.getInt(activity, user_id) != 1) {
            iv_tishi_lb.setVisibility(View.VISIBLE);
        } else if (CommonUtils.CHILD_SHOW == 2) {
            iv_icon_flow_child_gg_iv.setVisibility(View.VISIBLE);
        } else if (CommonUtils.CHILD_SHOW == 3) {
            iv_icon_flow_child_gg_iv.setVisibility(View.VISIBLE);
            iv_tishi_lb.setVisibility(View.VISIBLE);
        } else {
            iv_icon_flow_child_gg_iv.setVisibility(View.GONE);
            iv_tishi_lb.setVisibility(View.GONE);
        }
        dialog = DialogUtils.showMassage(activity, update_ui);
        // Runs on every close, including the close button and the broadcast; only the broadcast
        // case leaves the button hidden. The extra FIRST_INIT_AFTER docks the button even when
        // showViews skipped its own snap.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (confShow == false) {
                    confShow = true;
                } else {
                    showViews();
                    handler.sendEmptyMessageDelayed(FIRST_INIT_AFTER, handlerTime);
                }
            }
        });

        colose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_gg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                Log.e("string", "listObj.size()=" + listObj.size());
                Log.e("string", "listObj=" + listObj);
                // First entry, index 0: an empty uri or one without "http" shows a toast instead
                // of opening a page.
                if (listObj.size() >= 1) {
                    LinkedTreeMap gg = (LinkedTreeMap) listObj.get(0);
                    LinkedTreeMap data = (LinkedTreeMap) gg.get("data");
                    String title = (String) gg.get("title");
                    String uri = (String) data.get("uri");
                    if (TextUtils.isEmpty(uri) || !uri.contains("http")) {
                        ToastUtils.showText("此功能暂未开启");
                    } else {
                        String text_login_token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
                        String GameId = ToolsBeanUtils.getIntence().getStatistic().getGameid();
                        // The uri is lowercased and its braces removed, then the placeholder names
                        // get values appended: "?{login_token}&{game_id}" becomes
                        // "?login_token=ABC&game_id=7" for token ABC and game 7. Every occurrence
                        // of those names is replaced, and the token keeps its case because it is
                        // inserted after lowercasing.
                        uri = uri.toLowerCase().replace("{", "").replace("}", "");
                        String replace = uri.replace("login_token", "login_token=" + text_login_token);
                        uri = replace.replace("game_id", "game_id=" + GameId);

                        intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("url", uri);
                        intent.putExtra("title", title);
                        activity.startActivity(intent);
                    }

                } else {
                    ToastUtils.showText("此功能暂未开启");
                }

            }
        });
        iv_lb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Second entry, index 1, builds its URL the same way as the first.
                if (listObj.size() >= 2) {
                    LinkedTreeMap lb = (LinkedTreeMap) listObj.get(1);
                    LinkedTreeMap data = (LinkedTreeMap) lb.get("data");
                    String title = (String) lb.get("title");

                    String uri = (String) data.get("uri");

                    if (TextUtils.isEmpty(uri) || !uri.contains("http")) {
                        ToastUtils.showText("此功能暂未开启");
                    } else {
                        String text_login_token = ToolsBeanUtils.getIntence().getGameUserBean().getLogin_token();
                        String GameId = ToolsBeanUtils.getIntence().getStatistic().getGameid();
                        uri = uri.toLowerCase().replace("{", "").replace("}", "");
                        String replace = uri.replace("login_token", "login_token=" + text_login_token);
                        uri = replace.replace("game_id", "game_id=" + GameId);
                        String user_id = ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();

                        {
                            // Written only for a valid uri; the stored 1 hides this entry's badge
                            // in later setData calls and is also checked by showIcon and
                            // showViews.
                            SharedPreferencesUtils.setInt(activity, user_id, 1);
                            iv_tishi_lb.setVisibility(View.GONE);
                        }
                        intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("url", uri);
                        intent.putExtra("title", title);
                        activity.startActivity(intent);
                    }
                } else {
                    ToastUtils.showText("此功能暂未开启");
                }
            }

        });

        iv_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Third entry, index 2, passes only the entry title to CusServersActivity and does
                // not read the entry's data.
                if (listObj.size() >= 3) {
                    LinkedTreeMap kf = (LinkedTreeMap) listObj.get(2);
                    String title = (String) kf.get("title");
                    intent = new Intent(activity, CusServersActivity.class);
                    intent.putExtra("title", title);
                    activity.startActivity(intent);
                } else {
                    ToastUtils.showText("此功能暂未开启");
                }
            }

        });

        iv_zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Fourth entry, index 3, passes only the entry title to PersonCenterActivity.
                if (listObj.size() >= 4) {
                    LinkedTreeMap zh = (LinkedTreeMap) listObj.get(3);
                    String title = (String) zh.get("title");
                    intent = new Intent(activity, PersonCenterActivity.class);
                    intent.putExtra("title", title);
                    activity.startActivity(intent);
                } else {
                    ToastUtils.showText("此功能暂未开启");
                }
            }

        });

    }


    /**
     * The side test uses integer half width: on a 1080 px screen, an animStartX of 540 or more
     * docks right. The right branch runs for both codes, so FLOAT_VIEW_LOCATION applies only when
     * FIRST_INIT arrives with animStartX left of centre. Subtracting half the height aims the
     * button's centre at the release y.
     */
    private void screenOut(int what) {
        if (animStartX >= screenWidth / 2) {
            startAnimationRight((int) animStartX, (int) animStartY - inflate.getHeight() / 2);
        } else {
            if (what == FIRST_INIT) {
                // Configured start: 0 hides the view; 1 to 3 dock left at top (10 dp), middle or
                // bottom; 4 to 6 dock right at the same heights. Any other value leaves the button
                // where it is.
                if (CommonUtils.FLOAT_VIEW_LOCATION == 0) {
                    inflate.setVisibility(View.GONE);
                } else if (CommonUtils.FLOAT_VIEW_LOCATION == 1) {
                    startAnimationLift(0, dp2px(activity, 10));
                } else if (CommonUtils.FLOAT_VIEW_LOCATION == 2) {
                    startAnimationLift(0, screenHeight / 2);
                } else if (CommonUtils.FLOAT_VIEW_LOCATION == 3) {
                    startAnimationLift(0, screenHeight - 10);
                } else if (CommonUtils.FLOAT_VIEW_LOCATION == 4) {
                    startAnimationRight(screenWidth, dp2px(activity, 10));
                } else if (CommonUtils.FLOAT_VIEW_LOCATION == 5) {
                    startAnimationRight(screenWidth, screenHeight / 2);
                } else if (CommonUtils.FLOAT_VIEW_LOCATION == 6) {
                    startAnimationRight(screenWidth, screenHeight - 10);
                }
            } else {
                // Starts one button width left of the release x before sliding to -width/2.
                startAnimationLift((int) animStartX - inflate.getWidth(), (int) animStartY - inflate.getHeight() / 2);
            }
        }
    }


    /**
     * Only edits layoutParams; the change takes effect on the next addView or updateViewLayout,
     * which both callers make.
     */
    private void screenIn() {
        layoutParams.alpha = 1;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    private int dp2px(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds positive values to the nearest integer: 25 dp at
        // density 2.75 is 68.75, which becomes 69 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public int px2dp(Context context, float pxValue) {

        // Inverse with the same rounding: 138 px at density 2.75 is 50.18, which becomes 50 dp.
        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (pxValue / scale + 0.5f);

    }

    /**
     * Must run after getScrenAndHeadSize, because the popup takes its width from screenWidth and
     * its height from screenHeight / 6, for example 2240 / 6 = 373 px.
     */
    private void initDeleteView() {
        int layoutId = activity.getResources().getIdentifier("s602_delete_view", "layout", activity.getPackageName());
        View view = View.inflate(activity, layoutId, null);

        int delId = activity.getResources().getIdentifier("iv_delete", "id", activity.getPackageName());
        ivDelete = view.findViewById(delId);
        int delTvId = activity.getResources().getIdentifier("tv_delete", "id", activity.getPackageName());
        tvDelete = view.findViewById(delTvId);
        deleteWindow = new PopupWindow(activity);
        deleteWindow.setContentView(view);
        deleteWindow.setFocusable(false);
        deleteWindow.setHeight(screenHeight / 6);
        deleteWindow.setWidth(screenWidth);
        deleteWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        deleteWindow.setOutsideTouchable(false);
    }

    class FlowBrocastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    confShow = false;
                    dialog.dismiss();
                }
            }
        }
    }


    //设置悬浮图标飞到右侧屏幕
    private void startAnimationRight(int sX, int sY) {
        //校验当前y坐标位置，禁止超出屏幕外

        inflate.setEnabled(false);

        // The view stays disabled for the whole animation, so hintView cannot remove it
        // mid-flight. The clamp keeps y on screen: with a 150 px button and screenHeight 2240, y
        // 50 becomes 8 dp and y 2200 becomes 2090.
        if (sY < inflate.getHeight()) {
            sY = dp2px(activity, INIT_MARGIN_TOP);
        }
        if (sY > (screenHeight - inflate.getHeight())) {
            sY = screenHeight - inflate.getHeight();
        }
        CustomPoint mStartPoint = new CustomPoint(sX, sY);
        // The end x leaves half of the full-width button past the right edge; the end callback
        // then halves the window width.
        CustomPoint mEndPoint = new CustomPoint(screenWidth - inflate.getWidth() / 2, sY);
        // Duration is 1000 ms per half screen width travelled: moving from 600 to 1005 on a 1080
        // px screen covers 405 px, so w is 0.75 and the move takes 750 ms. A start already at the
        // end point gives 0 ms.
        double timeW = getTimeW(sX, screenWidth - inflate.getWidth() / 2);
        // Passing the end point twice creates keyframes at 0, 0.5 and 1, so the move finishes at
        // the midpoint of the interpolated fraction and holds there for the rest.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new CustomPointEvaluator(), mStartPoint, mEndPoint, mEndPoint);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CustomPoint point = (CustomPoint) animation.getAnimatedValue();
                layoutParams.x = point.getX();
                layoutParams.y = point.getY();
                windowManager.updateViewLayout(inflate, layoutParams);
            }
        });
        //时间的参考为1000毫秒
        valueAnimator.setDuration((long) (animTime * timeW));
        valueAnimator.setInterpolator(new BounceInterpolator());
        // sY is reassigned by the clamp, and an anonymous class may only capture effectively final
        // locals, so it is copied here.
        int finalY = sY;
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // With badges enabled, docking right shows ivIconLift and hides ivIconRight.
                if (CommonUtils.showIcon) {
                    ivIconLift.setVisibility(View.VISIBLE);
                    ivIconRight.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Docked state: half opacity, edge image and half width (25 dp). The recorded
                // position keeps the next screenOut on the right; LOCATION 2 is read by showIcon,
                // and the view is re-enabled last.
                layoutParams.alpha = 0.5f;
                ivShow.setImageResource(activity.getResources().getIdentifier("float_left", "drawable", activity.getPackageName()));
                int viewWidth = dp2px(activity, floatViewWidth / 2);
                layoutParams.width = viewWidth;
                windowManager.updateViewLayout(inflate, layoutParams);

                animStartX = screenWidth - inflate.getWidth() / 2;
                animStartY = finalY;
                LOCATION = 2;
                inflate.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    //设置悬浮图标飞到左侧屏幕
    private void startAnimationLift(int sX, int sY) {
        // Mirror of startAnimationRight with the same clamp and duration rule, ending at -width/2
        // with half the button off the left edge, and using a linear interpolator instead of a
        // bouncing one.
        inflate.setEnabled(false);
        if (sY < inflate.getHeight()) {
            sY = dp2px(activity, INIT_MARGIN_TOP);
        }
        if (sY > (screenHeight - inflate.getHeight())) {
            sY = screenHeight - inflate.getHeight();
        }

        CustomPoint mStartPoint = new CustomPoint(sX, sY);
        CustomPoint mEndPoint = new CustomPoint(-inflate.getWidth() / 2, sY);
        double timeW = getTimeW(sX, -inflate.getWidth() / 2);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new CustomPointEvaluator(), mStartPoint, mEndPoint, mEndPoint);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CustomPoint point = (CustomPoint) animation.getAnimatedValue();
                layoutParams.x = point.getX();
                layoutParams.y = point.getY();
                windowManager.updateViewLayout(inflate, layoutParams);
            }
        });
        //时间的参考为1000毫秒
        valueAnimator.setDuration((long) (animTime * timeW));
        valueAnimator.setInterpolator(new LinearInterpolator());
        int finalY = sY;
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (CommonUtils.showIcon) {
                    ivIconLift.setVisibility(View.GONE);
                    ivIconRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layoutParams.alpha = 0.5f;

                ivShow.setImageResource(activity.getResources().getIdentifier("float_right", "drawable", activity.getPackageName()));
                int viewWidth = dp2px(activity, floatViewWidth / 2);
                layoutParams.width = viewWidth;
                windowManager.updateViewLayout(inflate, layoutParams);
                // Recording -width/2 keeps animStartX below half the screen, so the next screenOut
                // docks left again; LOCATION 1 makes showIcon use ivIconRight.
                animStartX = -inflate.getWidth() * 1 / 2;
                animStartY = finalY;
                LOCATION = 1;
                inflate.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();

    }

    /**
     * Ratio of the distance travelled to half the screen width; a value of 1.0 gives animTime,
     * 1000 ms.
     */
    public double getTimeW(int sX, int eX) {
        int max = Math.abs(sX - eX);
        Log.e("stringY", "max=" + max);

        Log.e("stringY", "screenWidth=" + screenWidth);

        double w = 2.0 * max / screenWidth;
        //1000 为 w=1
        Log.e("stringY", "w=" + w);
        return w;
    }


    /**
     * Integer window position used as the animated value; the evaluator creates a new instance for
     * each frame.
     */
    class CustomPoint {
        private int x;
        private int y;

        public CustomPoint(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }
    }

    //估值器，按比例线性插值起点和终点
    class CustomPointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            CustomPoint p0 = (CustomPoint) startValue;
            CustomPoint p = (CustomPoint) endValue;

            int x = (int) (p0.getX() + fraction * (p.getX() - p0.getX()));
            int y = (int) (p0.getY() + fraction * (p.getY() - p0.getY()));
            return new CustomPoint(x, y);
        }
    }

    /**
     * Unregisters the receiver from the constructor; a second call throws IllegalArgumentException
     * because the receiver is no longer registered. It neither removes the window nor dismisses
     * the dialog.
     */
    public void destroy() {
        activity.unregisterReceiver(flowBrocastReceiver);
    }
}
