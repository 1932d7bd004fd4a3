/*
 * Builds and runs a login dialog that can't be cancelled and has three panels that swap in place:
 * account-and-password login, phone-number login with a verification code, and quick registration
 * with a generated account. getIntence creates the instance, and the constructor inflates and
 * sizes the layout. initData loads saved accounts from SQLite to choose the starting panel and
 * fill the account dropdown, then initListener wires every button, editor action and touch. Each
 * submit checks its fields and hands them to an HttpUtils post together with loginBackListener,
 * whose success branches dismiss the dialog and notify Game602Sdk, TouTiaoSdk and
 * RealNameTimeHandler. A static showState flag, set on show and cleared on dismiss, decides
 * whether getIntence reuses the instance, and the handler drives the resend countdown on the code
 * button.
 */
package com.a602.game602sdk.view;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.activity.WebViewActivity;
import com.a602.game602sdk.adapter.AccountListAdapter;
import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.db.DbTableNameUtils;
import com.a602.game602sdk.enumtion.PublicEnum;
import com.a602.game602sdk.interf.OnAcctountDeleteBackListener;
import com.a602.game602sdk.interf.OnCustomLayoutActionTouchListener;
import com.a602.game602sdk.interf.OnLoginBackListener;
import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.HttpUtils;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.a602.game602sdk.utils.SqlLiteUtils;
import com.a602.game602sdk.utils.ToastUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.a602.game602sdk.utils.TouTiaoSdk;
import com.a602.game602sdk.utils.UrlUtils;
import com.a602.game602sdk.utils.ViewSizeUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Holds one dialog and all of its views. Instances are only made through getIntence, and each new
 * instance inflates the layout again and re-reads the stored accounts.
 */
public class LoginView {
    
    /**
     * Shared instance; getIntence replaces it whenever the dialog isn't currently showing.
     */
    private static LoginView loginView;
    private ListView          lvPassworld;
    private Activity          activity;
    private CustomRelLayout   baseRaLayout;
    private LinearLayout      baseLayout;
    /**
     * The three panel containers. After any header button is pressed, exactly one of them is
     * visible.
     */
    private View              linPhoneNum;
    private View              linRegister;
    private View              linPassWord;
    private LinearLayout      linShowAccount;
    private TextView          tvYzCode;
    private EditText          etPhonePassword;
    private EditText          etPhoneName;
    private EditText          etPassLoginName;
    private CustomLinearlayout cuslinLogin;
    private EditText          etPassLoginPassword;
    private EditText          etRegisterPassword;
    private EditText          etRegisterName;
    private Dialog            dialog;
    private ImageView         ivShow;
    private TextView          tvAccount;
    private TextView          tvPassword;
    private Button            btnPasswordRegisterLayoutTop;
    private Button            btnPasswordPhoneLayoutTop;
    private Button            btnPhonePasswordLayoutTop;
    private Button            btnPhoneRegisterLayoutTop;
    private Button            btnPhonePhoneLayoutTop;
    private Button            btnRegPasswordLayoutTop;
    private Button            btnRegRegisterLayoutTop;
    private Button            btnRegPhoneLayoutTop;
    private Button            btnPassPasswordLayoutTop;
    private View              btnLoginIn;
    private View              btnPhoneLoginIn;
    private View              btnRegisLoginIn;
    private View              linLoginName;
    private View             ralRegestScreen;
    /**
     * Root of the inflated layout. Listeners look up further views from it, and the touch handler
     * gives it focus to pull focus off the inputs.
     */
    private View             inflate;
    /**
     * Starts at 0 and becomes 1 once a random account has been requested for the register panel.
     * The register tab buttons check it so a generated name isn't replaced on every tab switch.
     */
    private int               first = 0;
    /**
     * Seconds left on the resend countdown. 60 means idle, and the handler puts it back to 60
     * after it reaches 0.
     */
    private int               timeCode = 60;
    /**
     * Saved accounts read from SQLite. Index 0 prefills the password panel, and the dropdown, item
     * clicks and deletes all index into this same list.
     */
    private List<UserInforBean> beanList;
    private AccountListAdapter accountListAdapter;
    /**
     * Static, so it outlives instance replacement. It is 1 from show() until the dialog's dismiss
     * listener sets it back to 0.
     */
    private static int         showState = 0;
    /**
     * Drives the countdown on the code button. Each message lowers timeCode by one, writes it into
     * the label and schedules the next message one second later. When a message arrives with
     * timeCode already at 0, it restores the label, colour and clickability. The handler is passed
     * to HttpUtils.postGetCode, and its queue is cleared on dismiss. Example: the first message
     * moves 60 to 59 and shows (59); the message that moves 1 to 0 shows (0) and posts once more,
     * and that last message does the reset.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (timeCode > 0) {
                // timeCode is still 60 only on the first tick, so focus moves to the code field
                // once per countdown.
                if (timeCode == 60) {
                    etPhonePassword.setFocusable(true);
                    etPhonePassword.setFocusableInTouchMode(true);
                    etPhonePassword.requestFocus();
                }
                timeCode--;
                tvYzCode.setText(CommonUtils.getStringId(activity, "cxhq")+"(" + timeCode + ")");
                // Right after the first decrement, this also raises the soft keyboard for the code
                // field.
                if (timeCode == 59) {
                    etPhonePassword.setFocusable(true);
                    etPhonePassword.setFocusableInTouchMode(true);
                    etPhonePassword.requestFocus();
                    ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etPhonePassword, 0);
                }
                // Re-posts itself on every tick. The tick that brings timeCode to 0 also posts,
                // and that extra message is what reaches the else branch.
                handler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // Putting it back to 60 lets the next code request run the countdown from the
                // start, including the focus and keyboard steps.
                timeCode = 60;
                tvYzCode.setClickable(true);
                tvYzCode.setText(CommonUtils.getStringId(activity, "hqyzm"));
                tvYzCode.setTextColor(Color.parseColor("#fd8619"));
            }
        }
    };

    /**
     * Private, so callers go through getIntence. initView has to run here because show() and every
     * listener use the dialog and views it creates.
     */
    private LoginView(Activity activity) {
        this.activity = activity;
        initView();
    }
    
    /**
     * Returns the existing instance only while its dialog is showing (showState 1). Otherwise it
     * drops that instance and builds a fresh one for the given activity, so stored accounts are
     * read again on each new display. A call made while the dialog is showing ignores the activity
     * argument.
     */
    public static LoginView getIntence(Activity activity) {
        if (loginView == null||showState != 1) {
            loginView = null;
            loginView = new LoginView(activity);
        }
        return loginView;
    }
    
    /**
     * Does nothing if the dialog is already showing. showState is set before showing, so any
     * getIntence call from then on returns this instance.
     */
    public void show() {
        if (!dialog.isShowing()) {
            showState=1;
            dialog.show();
        }
    }
    
    protected void initView() {
        // The style is resolved by name at runtime through CommonUtils, not through an R constant.
        dialog = new Dialog(activity, CommonUtils.getStyleId(activity, "activity_login"));
        // Neither an outside touch nor back closes the dialog, so it only goes away through
        // dismiss() in loginBackListener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing showState makes the next getIntence build a new instance. Removing all
                // messages stops a running countdown so it no longer updates this dialog's views.
                showState = 0;
                handler.removeCallbacksAndMessages(null);
            }
        });
        setView();
    }
    
    private void setView() {
        // Every view is found by resource name through CommonUtils.getVId, so the layout's ids
        // must match these strings exactly for the lookups below to find their views.
        inflate = View.inflate(activity, CommonUtils.getLyoutId(activity, "s602_login_layout"), null);
        baseRaLayout = (CustomRelLayout) inflate.findViewById(CommonUtils.getVId(activity, "ral_login_base_layout"));
        baseLayout = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_login_base_layout"));
        
        // The three panel containers below all get the same sizing arguments, matching the way
        // they swap in place through visibility.
        ViewSizeUtils.setSizeR(activity, baseLayout, 360, 310, 0, 0, 0, 0);
        dialog.setContentView(inflate);
        linPhoneNum = inflate.findViewById(CommonUtils.getVId(activity, "lin_phone_num_layout"));
        ViewSizeUtils.setSizeR(activity, linPhoneNum, 0, 310, 40, 0, 40, 0);
        linRegister = inflate.findViewById(CommonUtils.getVId(activity, "lin_register_layout"));
        ViewSizeUtils.setSizeR(activity, linRegister, 0, 310, 40, 0, 40, 0);
        linPassWord = inflate.findViewById(CommonUtils.getVId(activity, "lin_password_layout"));
        ViewSizeUtils.setSizeR(activity, linPassWord, 0, 310, 40, 0, 40, 0);
        
        linLoginName = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_name"));
        ViewSizeUtils.setSizeL(activity, linLoginName, 280, 48, 0, 0, 0, 0);
        View linLoginPassword = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_password"));
        ViewSizeUtils.setSizeL(activity, linLoginPassword, 280, 48, 0, 0, 0, 0);
        View linLoginFindPassword = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_find_password"));
        ViewSizeUtils.setSizeL(activity, linLoginFindPassword, 280, 15, 0, 21, 0, 0);
        
        View linLoginPhone = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_phone_num"));
        ViewSizeUtils.setSizeL(activity, linLoginPhone, 280, 48, 0, 0, 0, 0);
        View linLoginYzm = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_phone_yzm"));
        ViewSizeUtils.setSizeL(activity, linLoginYzm, 280, 48, 0, 0, 0, 0);
        View linLoginPhoneZcxy = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_phone_zcxy"));
        ViewSizeUtils.setSizeL(activity, linLoginPhoneZcxy, 280, 15, 0, 21, 0, 0);
        
        View linRegisterName = inflate.findViewById(CommonUtils.getVId(activity, "lin_regist_name"));
        ViewSizeUtils.setSizeL(activity, linRegisterName, 280, 48, 0, 0, 0, 0);
        View linRegisterPass = inflate.findViewById(CommonUtils.getVId(activity, "lin_regist_pass"));
        ViewSizeUtils.setSizeL(activity, linRegisterPass, 280, 48, 0, 0, 0, 0);
        View linRegisterZcxy = inflate.findViewById(CommonUtils.getVId(activity, "lin_regist_zcxy"));
        ViewSizeUtils.setSizeL(activity, linRegisterZcxy, 280, 15, 0, 21, 0, 0);
        
        ralRegestScreen = inflate.findViewById(CommonUtils.getVId(activity, "ral_regest_screen"));
        
        btnLoginIn = inflate.findViewById(CommonUtils.getVId(activity, "btn_password_login_in"));
        ViewSizeUtils.setSizeL(activity, btnLoginIn, 280, 48, 0, 28, 0, 0);
        btnPhoneLoginIn = inflate.findViewById(CommonUtils.getVId(activity, "btn_phone_num_login_in"));
        ViewSizeUtils.setSizeL(activity, btnPhoneLoginIn, 280, 48, 0, 28, 0, 0);
        btnRegisLoginIn = inflate.findViewById(CommonUtils.getVId(activity, "btn_register_login_in"));
        ViewSizeUtils.setSizeL(activity, btnRegisLoginIn, 280, 48, 0, 28, 0, 0);
        
        // Each panel has its own header of three buttons. The word after btn (Password or Pass,
        // Reg, Phone) names the panel the button opens, and the word before LayoutTop names the
        // header it sits in.
        View linLoginRegisterLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_register_layout_top"));
        ViewSizeUtils.setSizeL(activity, linLoginRegisterLayoutTop, 240, 24, 20, 32, 20, 28);
        btnPasswordRegisterLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity, "btn_password_register_layout_top"));
        btnRegRegisterLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity, "btn_reg_register_layout_top"));
        btnPhoneRegisterLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity, "btn_phone_register_layout_top"));
        
        View linLoginPasswordLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_password_layout_top"));
        ViewSizeUtils.setSizeL(activity, linLoginPasswordLayoutTop, 240, 24, 20, 32, 20, 28);
        btnPassPasswordLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity, "btn_pass_password_layout_top"));
        btnRegPasswordLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity, "btn_reg_password_layout_top"));
        btnPhonePasswordLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity, "btn_phone_password_layout_top"));
        
        View linLoginPhoneNumLayoutTop = inflate.findViewById(CommonUtils.getVId(activity, "lin_login_phone_num_layout_top"));
        ViewSizeUtils.setSizeL(activity, linLoginPhoneNumLayoutTop, 240, 24, 20, 32, 20, 28);
        btnPasswordPhoneLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity, "btn_password_phone_layout_top"));
        btnRegPhoneLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity, "btn_reg_phone_layout_top"));
        btnPhonePhoneLayoutTop = (Button) inflate.findViewById(CommonUtils.getVId(activity, "btn_phone_phone_layout_top"));
        linShowAccount = (LinearLayout) inflate.findViewById(CommonUtils.getVId(activity, "lin_show_account"));
        ViewSizeUtils.setSizeR(activity, linShowAccount, 281, 144, 0, 132, 0, 0);
        lvPassworld = (ListView) inflate.findViewById(CommonUtils.getVId(activity, "lv_passworld"));
        
        // The register and password-login inputs are EditTexts held inside CustomLinearlayout
        // wrappers; getEditText returns the inner field.
        etRegisterName = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "et_register_name"))).getEditText();
        etRegisterName.setHint("账号");
        etRegisterPassword = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "et_register_password"))).getEditText();
        etRegisterPassword.setHint("密码");
        
        // The wrapper itself is kept so initData and deleteAccount can resize it, depending on
        // whether the dropdown arrow shares its row.
        cuslinLogin = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "et_pass_login_name")));
        etPassLoginName = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "et_pass_login_name"))).getEditText();
        etPassLoginName.setHint("账号");
        
        etPassLoginPassword = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "et_pass_login_password"))).getEditText();
        etPassLoginPassword.setHint("密码");
        // Masks the password. The phone number field below uses the phone keypad instead.
        etPassLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        
        etPhoneName = ((CustomLinearlayout) inflate.findViewById(CommonUtils.getVId(activity, "et_phone_num_name"))).getEditText();
        etPhoneName.setHint("手机号");
        etPhoneName.setInputType(InputType.TYPE_CLASS_PHONE);
        // The code field is a plain EditText, not wrapped. The countdown and the phone watcher
        // move focus to it.
        etPhonePassword = (EditText) inflate.findViewById(CommonUtils.getVId(activity, "et_phone_num_password"));
        
        ivShow = (ImageView) inflate.findViewById(CommonUtils.getVId(activity, "iv_pass_show_account"));
        tvYzCode = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_login_get_code"));

        tvAccount = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_account"));
        tvPassword = (TextView) inflate.findViewById(CommonUtils.getVId(activity, "tv_password"));

        // initData needs every field above to be assigned, and it calls initListener in turn, so
        // it has to come after all the lookups.
        initData();
        // The code button stays hidden until the phone watcher sees a valid 11-character number.
        tvYzCode.setVisibility(View.GONE);
    }
    
    protected void initData() {
        // The size() checks below need this to be a non-null list.
        beanList = SqlLiteUtils.getIntence().queryAll(activity);
        // With no saved accounts, the arrow is hidden and the name field fills the row with an
        // 18dp right margin. Otherwise the field gets weight 1 and a 5dp margin, which leaves room
        // for the arrow.
        if (beanList.size() < 1) {
            ivShow.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = CommonUtils.dp2px(activity, 18);
            cuslinLogin.setLayoutParams(layoutParams);
        } else {
            ivShow.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = CommonUtils.dp2px(activity, 5);
            layoutParams.weight = 1;
            cuslinLogin.setLayoutParams(layoutParams);
        }
        
        // Always null at this point, because initData runs once per new instance from setView. The
        // adapter gets beanList, which deleteAccount later edits before notifying it.
        if (accountListAdapter == null) {
            accountListAdapter = new AccountListAdapter(activity, beanList);
        }
        lvPassworld.setAdapter(accountListAdapter);
        
        // With an empty history, the dialog opens on the register panel with a generated account,
        // and first is set so the register tabs won't generate another one. With a history, the
        // first saved entry's user_name and user_id fill the password panel's two fields, and
        // panel visibility is left as the layout defines it.
        if (beanList.size()<1) {
            first = 1;
            HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword,true);
            linPhoneNum.setVisibility(View.GONE);
            linPassWord.setVisibility(View.GONE);
            linRegister.setVisibility(View.VISIBLE);
        } else {
            UserInforBean bean = beanList.get(0);
            String user_id = bean.getUser_id();
            String user_name = bean.getUser_name();
            etPassLoginName.setText(user_name);
            etPassLoginPassword.setText(user_id);
        }
        initListener();
    }
    
    /**
     * Registers every handler for this instance. The nine header buttons come down to three
     * actions: show the password panel, show the register panel (generating an account if needed),
     * or show the phone panel.
     */
    protected void initListener() {
        
        btnPasswordPhoneLayoutTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                linPhoneNum.setVisibility(View.GONE);
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.VISIBLE);
            }
        });
        
        btnRegPhoneLayoutTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = etRegisterName.getText().toString();
                // Generates a new account only if none has been requested yet (first is 0) or the
                // name box is empty. Example: with saved accounts, first starts at 0, so the first
                // visit to the register panel fills it. Later visits keep what is typed, unless
                // the name has been cleared.
                if (first == 0||TextUtils.isEmpty(string)) {
                    first=1;
                    HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword,true);
                }
                linPhoneNum.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linRegister.setVisibility(View.VISIBLE);            }
        });
        
        btnPhonePhoneLayoutTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linPhoneNum.setVisibility(View.VISIBLE);            }
        });
        
        btnPassPasswordLayoutTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                linPhoneNum.setVisibility(View.GONE);
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.VISIBLE);
            }
        });
        btnRegPasswordLayoutTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = etRegisterName.getText().toString();
                // Same generation rule as the register button in the phone header.
                if (first == 0||TextUtils.isEmpty(string)) {
                    first=1;
                    HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword,true);
                }
                linPhoneNum.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linRegister.setVisibility(View.VISIBLE);
            }
        });
        btnPhonePasswordLayoutTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linPhoneNum.setVisibility(View.VISIBLE);
            }
        });
        btnPasswordRegisterLayoutTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                linPhoneNum.setVisibility(View.GONE);
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.VISIBLE);
            }
        });
        btnRegRegisterLayoutTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = etRegisterName.getText().toString();
                // Same generation rule as the register button in the phone header.
                if (first == 0||TextUtils.isEmpty(string)) {
                    first=1;
                    HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword,true);
                }
                linPhoneNum.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linRegister.setVisibility(View.VISIBLE);            }
        });
        btnPhoneRegisterLayoutTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                linRegister.setVisibility(View.GONE);
                linPassWord.setVisibility(View.GONE);
                linPhoneNum.setVisibility(View.VISIBLE);            }
        });
        
        // request a verification code for the entered phone number
        tvYzCode.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String phoneNum = etPhoneName.getText().toString();
                // Needs a non-empty number that CommonUtils.isPhoneNumberValid accepts; otherwise
                // only a toast is shown. postGetCode receives the countdown handler and the label
                // that the handler updates.
                if (!TextUtils.isEmpty(phoneNum)&&CommonUtils.isPhoneNumberValid(phoneNum)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("mobile", phoneNum);
                    HttpUtils.postGetCode(activity,params,handler,tvYzCode);
                } else {
                    ToastUtils.showText(CommonUtils.getStringId(activity,"dhhsryw"));
                }
            }
        });
        
        inflate.findViewById(CommonUtils.getVId(activity, "btn_register_screen")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });
        
        
        // Checks the trimmed values for emptiness but passes the untrimmed text to postRegister. A
        // name made only of spaces gets the toast instead. Results come back through
        // loginBackListener, which handles REGISTER and REGISTER_REPEAT.
        btnRegisLoginIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountNum = etRegisterName.getText().toString();
                String accountPassword = etRegisterPassword.getText().toString();
                if (!TextUtils.isEmpty(accountNum.trim())&&!TextUtils.isEmpty(accountPassword.trim())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("user_name", accountNum);
                    params.put("password", accountPassword);
                    HttpUtils.postRegister(activity,params,loginBackListener);
                } else {
                    ToastUtils.showText(CommonUtils.getStringId(activity,"zhmmwk"));
                }
            }
        });

        // Done on the register password runs the same submit as the register button, hiding the
        // keyboard first when the input is valid. Both branches return true so the action is
        // consumed; other actions return false and keep the default handling.
        etRegisterPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                        String accountNum = etRegisterName.getText().toString();
                        String accountPassword = etRegisterPassword.getText().toString();
                        if (!TextUtils.isEmpty(accountNum.trim())
                                && !TextUtils.isEmpty(accountPassword.trim())) {
                            InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputMethodManager.isActive()) {
                                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                            HashMap<String, String> params = new HashMap<>();
                            params.put("user_name", accountNum);
                            params.put("password", accountPassword);
                            HttpUtils.postRegister(activity,params,loginBackListener);
                            return true;
                        }else {
                            ToastUtils.showText(CommonUtils.getStringId(activity,"zhmmwk"));
                        }
                    return true;
                }
                return false;
            }
        });
        
        // The number is checked before the code, so an invalid number gets the number toast even
        // when the code is also empty. A valid number with an empty or blank code gets the second
        // toast.
        btnPhoneLoginIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountNum = etPhoneName.getText().toString();
                String phoneCode = etPhonePassword.getText().toString();
                if (TextUtils.isEmpty(accountNum)||!CommonUtils.isPhoneNumberValid(accountNum)) {
                    ToastUtils.showText(CommonUtils.getStringId(activity, "dhhsryw"));
                } else {
                    if (!TextUtils.isEmpty(accountNum.trim())&&!TextUtils.isEmpty(phoneCode.trim())) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("mobile",accountNum);
                        params.put("code", phoneCode);
                        HttpUtils.postPhoneLogin(activity,params,loginBackListener);
                    } else {
                        ToastUtils.showText(CommonUtils.getStringId(activity, "dhhyzmwk"));
                    }
                }
            }
        });
        // Unlike the button, Done here shows no toast. An invalid number or an empty code just
        // consumes the action and does nothing.
        etPhonePassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String accountNum = etPhoneName.getText().toString();
                    String phoneCode = etPhonePassword.getText().toString();
                    if (TextUtils.isEmpty(accountNum)||!CommonUtils.isPhoneNumberValid(accountNum)) {
                        return true;
                    } else {
                        if (!TextUtils.isEmpty(accountNum.trim())&&!TextUtils.isEmpty(phoneCode.trim())) {
                            InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (inputMethodManager.isActive()) {
                                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                            }
                            HashMap<String, String> params = new HashMap<>();
                            params.put("mobile",accountNum);
                            params.put("code", phoneCode);
                            HttpUtils.postPhoneLogin(activity,params,loginBackListener);
                            return true;
                        }
                    return true;
                    }
                }
                return false;
            }
        });
        
        // The account name is sent under the mobile key, next to the password, to
        // postAccountLogin. A blank name or password gets the same toast as registration.
        btnLoginIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountNum = etPassLoginName.getText().toString();
                String accountPassword = etPassLoginPassword.getText().toString();
                if (!TextUtils.isEmpty(accountNum.trim())&&!TextUtils.isEmpty(accountPassword.trim())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("password",accountPassword);
                    params.put("mobile", accountNum);
                    HttpUtils.postAccountLogin(activity,params,loginBackListener);
                } else {
                    ToastUtils.showText(CommonUtils.getStringId(activity, "zhmmwk"));
                }
            }
        });

        // Moving to the next field closes the saved-account dropdown. Returning false lets the
        // default Next focus move still happen.
        etPassLoginName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (linShowAccount.getVisibility() == View.VISIBLE) {
                        linShowAccount.setVisibility(View.GONE);
                    }
                }

                return false;
            }
        });

        // Done submits the password login the same way btnLoginIn does, hiding the keyboard when
        // the input is valid and consuming the action either way.
        etPassLoginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    
                    String accountNum = etPassLoginName.getText().toString();
                    String accountPassword = etPassLoginPassword.getText().toString();
                    if (!TextUtils.isEmpty(accountNum.trim()) && !TextUtils.isEmpty(accountPassword.trim())) {
                        InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager.isActive()) {
                            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        }
                        HashMap<String, String> params = new HashMap<>();
                        params.put("password", accountPassword);
                        params.put("mobile",accountNum);
                        HttpUtils.postAccountLogin(activity,params,loginBackListener);
                        return true;
                        }else {
                            ToastUtils.showText(CommonUtils.getStringId(activity, "zhmmwk"));
                    }
                    return true;
                }
                return false;
            }
        });
        
        // The agreement and privacy links appear in both the register and phone panels, so each
        // page is wired twice, with the same url and title extras for WebViewActivity.
        inflate.findViewById(CommonUtils.getVId(activity, "tv_register_zcxy")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", UrlUtils.OPEN_DEAL);
                intent.putExtra("title", CommonUtils.getStringId(activity, "yhxy"));
                activity.startActivity(intent);
            }
        });
        
        inflate.findViewById(CommonUtils.getVId(activity, "tv_phone_num_zcxy")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", UrlUtils.OPEN_DEAL);
                intent.putExtra("title", CommonUtils.getStringId(activity, "yhxy"));
                activity.startActivity(intent);
            }
        });
        inflate.findViewById(CommonUtils.getVId(activity, "tv_register_yszc")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", UrlUtils.OPEN_YSZC);
                intent.putExtra("title", CommonUtils.getStringId(activity,"yszc"));
                activity.startActivity(intent);
            }
        });
        
        inflate.findViewById(CommonUtils.getVId(activity, "tv_phone_num_yszc")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", UrlUtils.OPEN_YSZC);
                intent.putExtra("title", CommonUtils.getStringId(activity,"yszc"));
                activity.startActivity(intent);
            }
        });
        
        // Find-password also opens in WebViewActivity; nothing here dismisses the dialog.
        inflate.findViewById(CommonUtils.getVId(activity, "tv_find_password")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", UrlUtils.OPEN_FIND_PASSWORD);
                intent.putExtra("title", CommonUtils.getStringId(activity,"zhmm"));
                activity.startActivity(intent);
            }
        });
        
        // Toggles the dropdown and swaps the arrow drawable between up and down. With no saved
        // accounts it only forces the closed state.
        ivShow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (beanList.size()>0) {
                    if (linShowAccount.getVisibility() == View.GONE) {
                        linShowAccount.setVisibility(View.VISIBLE);
                        ivShow.setImageResource(CommonUtils.getDrawableId(activity,"up"));
                    } else {
                        linShowAccount.setVisibility(View.GONE);
                        ivShow.setImageResource(CommonUtils.getDrawableId(activity,"down"));
                    }
                } else {
                    linShowAccount.setVisibility(View.GONE);
                    ivShow.setImageResource(CommonUtils.getDrawableId(activity,"down"));
                }
            }
        });
        
        // The adapter reports deletes by position, and deleteAccount handles them, keeping
        // beanList, the database and the fields in step.
        accountListAdapter.setOnDelete(new OnAcctountDeleteBackListener() {
            @Override
            public void onDelete(int posstion) {
                deleteAccount(posstion);
            }
            
        });
        
        // position indexes beanList. Picking an entry fills both fields, closes the dropdown and
        // resets the arrow.
        lvPassworld.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserInforBean bean = beanList.get(position);
                String user_id = bean.getUser_id();
                String user_name = bean.getUser_name();
                etPassLoginName.setText(user_name);
                etPassLoginPassword.setText(user_id);
                linShowAccount.setVisibility(View.GONE);
                ivShow.setImageResource(CommonUtils.getDrawableId(activity,"down"));
            }
        });
        
        etPhoneName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // At exactly 11 characters the number is checked. A valid one shows the code
                // button and moves focus to the code field.
                if (s.length() == 11) {
                    if (CommonUtils.isPhoneNumberValid(s.toString())) {
                        tvYzCode.setVisibility(View.VISIBLE);
                        etPhonePassword.setFocusable(true);
                        etPhonePassword.setFocusableInTouchMode(true);
                        etPhonePassword.requestFocus();
                    } else {
                        tvYzCode.setVisibility(View.GONE);
                    }
                } else if (s.length() > 11) {
                    etPhoneName.setText(s.subSequence(0, 11).toString());
                    etPhoneName.setSelection(11);
                    if (CommonUtils.isPhoneNumberValid(s.subSequence(0, 11).toString())) {
                        tvYzCode.setVisibility(View.VISIBLE);
                    } else {
                        tvYzCode.setVisibility(View.GONE);
                    }
                } else {
                    tvYzCode.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        // Closes the dropdown, or hides the keyboard, when a touch lands outside the account area.
        // The area starts at the name row's on-screen position. pullUp is how far that row has
        // moved since the first touch, and the vertical bounds are widened by that amount on both
        // sides to allow for the layout shifting. Example: a row first seen at y 500 and now at
        // 300 gives pullUp 200, so y from 100 up to 500 plus the area height counts as inside.
        baseRaLayout.setOnCustomLayoutActionTouchListener(new OnCustomLayoutActionTouchListener() {
            @Override
            public void touchDown(float x, float y) {
                Log.e("string", "onTouch: x ="+x);
                Log.e("string", "onTouch: y ="+y);

                int[] location = new int[2];
                linLoginName.getLocationOnScreen(location);
                //这里确保能获取到
                if (oldLocationY==0) {
                    // 0 doubles as the not-yet-recorded marker, so if the row really sits at y 0,
                    // the value is captured again on each touch.
                    oldLocationY = location[1];
                }
                int pullUp = 0;
                if (oldLocationY!=location[1]) {
                    pullUp = Math.abs(oldLocationY-location[1]);
                }

                if (linShowAccount.getVisibility()==View.VISIBLE) {
                    // getLeft and getRight are relative to the parent and are used only to get
                    // widths. The height runs from the name row's top to the dropdown's bottom,
                    // and the top bound is raised by the arrow's height.
                    int vL = linShowAccount.getLeft();
                    int vR = linShowAccount.getRight();
                    int vH = Math.abs(linShowAccount.getBottom()-linLoginName.getTop());
                    int vW = Math.abs(vR-vL);
                    int iW = ivShow.getWidth();
                    int iH = ivShow.getHeight();

                    Log.e("string", "v: height ="+iH);
                    Log.e("string", "v: width ="+iW);
                    if (x<location[0]||x>location[0]+vW||y<location[1]-pullUp-iH||y>location[1]+pullUp+vH) {
                        linShowAccount.setVisibility(View.GONE);
                        ivShow.setImageResource(CommonUtils.getDrawableId(activity,"down"));
                    }
                } else {
                    // With no dropdown open, the area is the name row's width and twice its
                    // height.
                    int vL = linLoginName.getLeft();
                    int vR = linLoginName.getRight();
                    int vH = Math.abs(linLoginName.getBottom()-linLoginName.getTop())*2;
                    int vW = Math.abs(vR-vL);

                    Log.e("string", "v: pullUp ="+pullUp);
                    Log.e("string", "v: location[1] ="+location[1]);
                    Log.e("string", "v: location[0] ="+location[0]);
                    Log.e("string", "v: vH ="+vH);
                    Log.e("string", "v: vW ="+vW);
                    if (x<location[0]||x>location[0]+vW||y<location[1]-pullUp||y>location[1]+pullUp+vH) {
                        // Giving focus to the root view takes it off the input fields before the
                        // keyboard is hidden.
                        inflate.setFocusable(true);
                        inflate.setFocusableInTouchMode(true);
                        inflate.requestFocus();
                        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inflate.getWindowToken(), 0);
                    }
                }
            }
        });
    }
    /**
     * Screen Y of the name row at the first touch, read by the touch listener above; 0 means it
     * hasn't been recorded yet.
     */
    private int oldLocationY = 0;
    
    /**
     * Removes the saved account at posstion from SQLite (matched by user name), from beanList and
     * from the adapter's view. If that empties the list, the UI returns to initData's no-history
     * layout and both fields are cleared. Otherwise the fields are refilled from the new first
     * entry, even if a different entry was showing. posstion must be a valid index into beanList.
     */
    private void deleteAccount(final int posstion) {
        
        UserInforBean bean = beanList.get(posstion);
        SqlLiteUtils.getIntence().delete(activity,DbTableNameUtils.USER_NAME,bean.getUser_name());
        beanList.remove(posstion);
        accountListAdapter.notifyDataSetChanged();

        if (beanList.size()<1) {
            linShowAccount.setVisibility(View.GONE);
            ivShow.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = CommonUtils.dp2px(activity,18);
            cuslinLogin.setLayoutParams(layoutParams);
            etPassLoginPassword.setText("");
            etPassLoginName.setText("");
        } else {
            UserInforBean firstBean = beanList.get(0);
            String user_id = firstBean.getUser_id();
            String user_name = firstBean.getUser_name();
            etPassLoginName.setText(user_name);
            etPassLoginPassword.setText(user_id);
        }
    }
    
    /**
     * Passes the base layout to CommonUtils.loadBitmapFromView and ignores any result. It is
     * called after a successful registration.
     */
    private void screenCut() {
        CommonUtils.loadBitmapFromView(activity,baseLayout);
    }
    
    /**
     * Returns true below Android 6.0, where storage permission is granted at install. From 6.0 on,
     * it returns true only if WRITE_EXTERNAL_STORAGE has been granted. It is used only to pick the
     * registration toast text, and no permission is requested here.
     */
    private boolean isPromis(){
        boolean isPromis=true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                isPromis=false;
            }
        }
        return isPromis;
    }
    
    /**
     * Receives the HttpUtils results for all four submit paths. PASSWORD and PHONENUMBER run the
     * same success steps. They dismiss the dialog, which also clears showState and stops the
     * countdown. They report the login with the user id from ToolsBeanUtils' game-user bean, mark
     * Game602Sdk as logged in, show its float view and set action 3. Finally they post a notice
     * and call RealNameTimeHandler.loginSucess. Types not handled below are ignored and leave the
     * dialog open.
     */
    private OnLoginBackListener loginBackListener = new OnLoginBackListener() {
        @Override
        public void onLogin(PublicEnum type) {
            if (type == PublicEnum.PASSWORD) {
                dialog.dismiss();
                TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                Game602Sdk.getIntence().setLoginState(true);
                Game602Sdk.getIntence().showFloatView();
                Game602Sdk.getIntence().setAction(3);
                HttpUtils.postNotice(activity);
                RealNameTimeHandler.getIntence().loginSucess(activity);
            } else if (type == PublicEnum.PHONENUMBER) {
                dialog.dismiss();
                TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                Game602Sdk.getIntence().setLoginState(true);
                Game602Sdk.getIntence().showFloatView();
                Game602Sdk.getIntence().setAction(3);
                HttpUtils.postNotice(activity);
                RealNameTimeHandler.getIntence().loginSucess(activity);
            }else {
                // A duplicate name keeps the dialog open and fills the register fields with
                // another generated account, passing false where the first generation passes true.
                if (type == PublicEnum.REGISTER_REPEAT) {
                    ToastUtils.showText("此账号已注册，请重新注册");
                    HttpUtils.createAccountByRand(activity, etRegisterName, etRegisterPassword,false);
                }else if (type == PublicEnum.REGISTER) {
                    HttpUtils.postNewMessage(activity);
                    screenCut();
                    if (isPromis()) {
                        ToastUtils.showText("        注册完成        \n账号已保存到相册");
                    } else {
                        ToastUtils.showText("注册完成");
                    }
                    TouTiaoSdk.getTouTiaoSdk().registerSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                    TouTiaoSdk.getTouTiaoSdk().loginSuccess(ToolsBeanUtils.getIntence().getGameUserBean().getUser_id());
                    Game602Sdk.getIntence().setLoginState(true);
                    Game602Sdk.getIntence().showFloatView();
                    Game602Sdk.getIntence().setAction(3);
                    dialog.dismiss();
                    HttpUtils.postNotice(activity);
                    RealNameTimeHandler.getIntence().loginSucess(activity);
                }
            }
        }
    };
}
