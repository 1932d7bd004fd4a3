/*
 * Builds a modal debug menu with three rows separated by thin gray lines. One row shows a
 * scrollable log of saved role-info submissions, one re-triggers the account-switch listener, and
 * one runs the platform quit flow. Callers get an instance through createDialog and may chain
 * withOnDismissListener before showing it. The constructor resolves the shared layout parameters
 * and colors before building any row, because createTextView and createView read those fields.
 * Every row dismisses this dialog before doing its own work.
 */
package com.lib.csmaster.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.utils.ConfigUtil;
import com.lib.csmaster.sdk.CSMasterApplication;
import com.lib.csmaster.sdk.CSMasterSDK;

public class TestDialog extends AlertDialog {
    /**
     * Kept so the row and divider factories can build views after construction.
     */
    private Context context;
    /**
     * Created once per dialog; the test-log click adds a TextView to it and uses it as the whole
     * content of a second AlertDialog, so long logs can scroll.
     */
    private ScrollView scrollView;
    private LinearLayout.LayoutParams llParams;
    /**
     * Shared by every row TextView: full width and 45 dp tall, converted to pixels through
     * DisplayUtil.dip2px.
     */
    private ViewGroup.LayoutParams vgParams;
    private int black;
    private int gray;
    private int white;

    private TestDialog(final Context context, final CSMasterGotUserInfo mUserInfo){
        super(context);

        this.context = context;
        vgParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context,45));
        llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scrollView = new ScrollView(context);

        // These colors must be resolved here, before createTextView and createView run below,
        // since both read the fields.
        black = context.getResources().getColor(android.R.color.black);
        gray = context.getResources().getColor(android.R.color.darker_gray);
        white = context.getResources().getColor(android.R.color.white);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(white);
        ll.setLayoutParams(llParams);

        TextView testLog = createTextView();
        testLog.setText("测试记录");
        // Reads CSMasterApplication.count saved records under keys numbered from 1. For a count of
        // 2 the keys are submitUserInfo1 and submitUserInfo2, and each record becomes one text
        // block ending in a dashed separator. With a count of 0 the log is empty.
        testLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestDialog.this.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                TextView textView = new TextView(context);
                scrollView.addView(textView);
                textView.setBackgroundColor(Color.WHITE);
                textView.setTextColor(Color.BLACK);
                textView.setPadding(30, 20, 0, 10);
                textView.setTextSize(11);
                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < CSMasterApplication.count; i++){
                    CSMasterSaveData data = SharedPreferencesUtil.getSaveData(context, "submitUserInfo" + (i + 1));
                    // The game id comes from ConfigUtil on each pass, so every block repeats the
                    // same value.
                    sb.append("GameId: " + ConfigUtil.getAppgameAppId(context)).append("\n");
                    sb.append("接口:" + data.getMethod()).append("\n");
                    sb.append("调用次数:" + "第" + (i + 1) + "次").append("\n");
                    // isScreen true is labeled landscape (横屏), otherwise portrait; likewise
                    // isDebug true is labeled test environment, otherwise production.
                    if(data.isScreen()) {
                        sb.append("屏幕状态：" + "横屏").append("\n");
                    } else {
                        sb.append("屏幕状态：" + "竖屏").append("\n");
                    }
                    if(data.isDebug()) {
                        sb.append("当前环境：" + "测试环境").append("\n");
                    } else {
                        sb.append("当前环境：" + "正式环境").append("\n");
                    }
                    sb.append("zoneName:"+data.getZoneName()).append("\n");
                    sb.append("profession:" + data.getProfession()).append("\n");
                    sb.append("action:" + data.getAction()).append("\n");
                    sb.append("friend:" + data.getFriend()).append("\n");
                    sb.append("gameLevel:" + data.getGameLevel()).append("\n");
                    sb.append("gender:" + data.getGender()).append("\n");
                    sb.append("guildName:" + data.getGuildName()).append("\n");
                    sb.append("guildTitleName:" + data.getGuildTitleName()).append("\n");
                    sb.append("roleId:" + data.getRoleId()).append("\n");
                    sb.append("roleName:" + data.getRoleName()).append("\n");
                    sb.append("userName:" + data.getUserName()).append("\n");
                    sb.append("vipLevel:" + data.getVipLevel()).append("\n");
                    sb.append("guildId:" + data.getGuildId()).append("\n");
                    sb.append("guildTitleId:" + data.getGuildTitleId()).append("\n");
                    sb.append("professionId:" + data.getProfessionId()).append("\n");
                    sb.append("roleCTime:" + data.getRoleCTime()).append("\n");
                    sb.append("zoneId:" + data.getZoneId()).append("\n");
                    sb.append("------------------------------------------------------------------------").append("\n");
                }
                textView.setText(sb);
                builder.setView(scrollView);
                // The only button just closes the log dialog; the menu dialog was already
                // dismissed at the start of the click.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        TextView switchAccount = createTextView();
        switchAccount.setText("切换账号");
        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestDialog.this.dismiss();
                // Re-registers the stored switchCallBack through
                // setFloatViewSwitchAccountListener. If none was ever set, a long toast tells the
                // developer to call that interface first.
                if(CSMasterSDK.getInstance().switchCallBack != null){
                    CSMasterSDK.getInstance().setFloatViewSwitchAccountListener(context, CSMasterSDK.getInstance().switchCallBack);
                }else{
                    Toast.makeText(context,"请调用setFloatViewSwitchAccountListener接口",Toast.LENGTH_LONG).show();
                }
            }
        });
        TextView quitAccount = createTextView();
        quitAccount.setText("退出账号");
        quitAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestDialog.this.dismiss();
                // The quit API is used only when the platform supplies its own quit UI. Confirming
                // destroys the SDK and then ends the process with System.exit(0), while cancel
                // does nothing. Otherwise a toast says the game's own exit UI should be used.
                if(CSMasterSDK.getInstance().hadPlatformQuitUI()){
                    CSMasterSDK.getInstance().quit(context, new CSMasterQuitCallBack() {
                        @Override
                        public void quit() {
                            CSMasterSDK.getInstance().destroySDK(context);
                            System.exit(0);
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                }else{
                    Toast.makeText(context,"使用游戏退出UI",Toast.LENGTH_LONG).show();
                }
            }
        });

        View line1 = createView();
        View line2 = createView();

        // Rows and dividers alternate top to bottom: test log, line, switch account, line, quit
        // account.
        ll.addView(testLog);
        ll.addView(line1);
        ll.addView(switchAccount);
        ll.addView(line2);
        ll.addView(quitAccount);

        setView(ll);
        // The back key and outside touches do not close the menu, so only a row click dismisses
        // it.
        setCancelable(false);
    }

    /**
     * The constructor is private, so this factory is the only way to obtain a dialog.
     */
    public static TestDialog createDialog(Context context,CSMasterGotUserInfo info){
        return new TestDialog(context, info);
    }


    /**
     * Builds one menu row from the shared vgParams with black text, a 20 px left padding and
     * vertical centering. All rows share one LayoutParams object.
     */
    private TextView createTextView(){
        TextView tv = new TextView(context);
        tv.setLayoutParams(vgParams);
        tv.setTextColor(black);
        tv.setPadding(20, 0, 0, 0);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    /**
     * Divider line that fills the width, is 1 dp tall and gray.
     */
    private View createView(){
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(context,1)));
        view.setBackgroundColor(gray);
        return view;
    }

    /**
     * Returns this so the call chains, for example createDialog(ctx,
     * info).withOnDismissListener(l).show(). Since each row calls dismiss, the listener also fires
     * on every row click.
     */
    public TestDialog withOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {

        super.setOnDismissListener(onDismissListener);

        return this;

    }

}
