/*
 * Builds a dialog that simulates switching accounts from a floating window, with prefilled account
 * and password fields and two buttons. The private constructor assembles the whole view tree and
 * is reached only through createSwitchDialog. withOnDismissListener can be chained onto the
 * result. The confirm button checks the trimmed fields and hands them to LoginUtil, then relays
 * the result to the caller's callback after dismissing. The other button dismisses and reports a
 * fixed failure without any login call.
 */
package com.lib.csmaster.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.utils.DisplayUtil;
import com.lib.csmaster.utils.LoginUtil;

public class FloatSwitchUserDialog extends AlertDialog {

    private EditText pwd;
    private Button fail;
    private Button success;
    private EditText account;
    private Context context;
    private int black;
    private int gray;
    private int white;
    private LinearLayout.LayoutParams llParams;
    private ViewGroup.LayoutParams vgParams;


    /**
     * The colors and shared layout params are assigned before any create helper runs, because
     * createTitle, createEditText and createButton all read them.
     */
    private FloatSwitchUserDialog(Context context, final CSMasterCallBack<CSMasterGotUserInfo> masterCallBack) {
        super(context);
        this.context = context;
        // One params object is shared by the title and both fields, giving each one full width and
        // 45dp of height.
        this.vgParams = new ViewGroup.LayoutParams(MATCH_PARENT, DisplayUtil.dip2px(context, 45));
        this.llParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        this.black = context.getResources().getColor(android.R.color.black);
        this.gray = context.getResources().getColor(android.R.color.darker_gray);
        this.white = context.getResources().getColor(android.R.color.white);


        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setBackgroundColor(white);
        ll.setLayoutParams(llParams);


        TextView title = createTitle();

        View line = new View(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, DisplayUtil.dip2px(context, 1)));
        line.setBackgroundColor(gray);

        // These strings are the initial field contents, so confirming right away submits them.
        account = createEditText("test_user_2");
        pwd = createEditText("TEST_PASSWORD_2");

        success = createButton("登录确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = account.getText().toString().trim();
                String password = pwd.getText().toString().trim();
                // Trimmed values are checked, so input made only of spaces is rejected with a
                // toast and no login request is made.
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "account or password can't empty", Toast.LENGTH_SHORT).show();
                } else {
                    new LoginUtil(context).login2AppGame(userName, password, new CSMasterCallBack<CSMasterGotUserInfo>() {
                        @Override
                        public void onSuccess(CSMasterGotUserInfo csMasterGotUserInfo) {
                            // The dialog is dismissed before the result is relayed, for success
                            // and failure alike.
                            dismiss();
                            masterCallBack.onSuccess(csMasterGotUserInfo);
                        }

                        @Override
                        public void onFailed(CSMasterErrorInfo csMasterErrorInfo) {
                            dismiss();
                            masterCallBack.onFailed(csMasterErrorInfo);

                        }
                    });
                }
            }
        });
        fail = createButton("模拟失败", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("tag", "模拟失败");
                dismiss();
                // Reports the fixed error -100103 without calling LoginUtil, which exercises the
                // caller's failure path.
                masterCallBack.onFailed(new CSMasterErrorInfo(-100103, "登录失败"));

            }
        });

        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        btnLayout.setLayoutParams(llParams);
        btnLayout.addView(success);
        btnLayout.addView(fail);


        ll.addView(title);
        ll.addView(line);
        ll.addView(account);
        ll.addView(pwd);
        ll.addView(btnLayout);

        setView(ll);
        // The back key and outside touches cannot close the dialog, so it ends only through a
        // button or a dismiss call from the caller.
        setCancelable(false);
    }

    private Button createButton(String txt, View.OnClickListener listener) {
        Button button = new Button(context);
        // Both buttons carry weight 1, so they split the horizontal row evenly.
        button.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1.0f));
        button.setTextColor(black);
        button.setGravity(Gravity.CENTER);
        button.setText(txt);
        button.setOnClickListener(listener);

        return button;
    }

    /**
     * The text passed in becomes the field's initial content, not its hint.
     */
    private EditText createEditText(String text) {
        EditText editText = new EditText(context);
        editText.setLayoutParams(vgParams);
        editText.setHintTextColor(gray);
        editText.setTextColor(black);
        editText.setText(text);
        editText.setTextSize(14);
        return editText;
    }

    public static FloatSwitchUserDialog createSwitchDialog(Context context, CSMasterCallBack<CSMasterGotUserInfo> masterCallBack) {
        return new FloatSwitchUserDialog(context, masterCallBack);
    }

    private TextView createTitle() {
        TextView tv = new TextView(context);
        tv.setLayoutParams(vgParams);
        tv.setText("模拟渠道悬浮窗切换账号");
        tv.setTextColor(black);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Returns this, so it can be chained after createSwitchDialog before show is called.
     */
    public FloatSwitchUserDialog withOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }
}
