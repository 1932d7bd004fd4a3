/*
 * A LinearLayout that inflates a text field with a clear icon and keeps the icon's visibility in
 * step with the field. The focus listener stores the field's focus state in focus and shows or
 * hides the icon. The text watcher reads that stored state on each edit, so the icon shows only
 * while the field is focused and non-empty. Tapping the icon empties the field and brings back
 * focus and the soft keyboard.
 */
package com.a602.game602sdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a602.game602sdk.utils.CommonUtils;

public class CustomLinearlayout extends LinearLayout{
    private Context context;
    private EditText edit;
    private ImageView ivClear;
    /**
     * Last focus state reported by the field's focus listener; it is read by the text watcher and
     * returned by isGetFocus.
     */
    private boolean focus = false;

    public CustomLinearlayout(Context context) {
        super(context);
        initView(context);
    }

    public CustomLinearlayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomLinearlayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomLinearlayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(final Context context){
        this.context = context;
        // The layout and view ids are looked up by resource name through CommonUtils; inflating
        // with a null root means the inflated view gets its layout params only when it is added at
        // the end.
        View v = inflate(context, CommonUtils.getLyoutId(context,"s602_clear_edit_text"), null);
        edit = (EditText) v.findViewById(CommonUtils.getVId(context,"edit"));
        // Shows typed characters as plain text rather than masked.
        edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        ivClear = (ImageView) v.findViewById(CommonUtils.getVId(context,"iv_close"));
        ivClear.setVisibility(GONE);
        ivClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text triggers onTextChanged, which hides the icon because the
                // length is now 0.
                edit.setText("");
                edit.setFocusable(true);
                edit.setFocusableInTouchMode(true);
                edit.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager)context.
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(edit, 0);
            }
        });
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focus = hasFocus;
                String input = edit.getText().toString();
                if((hasFocus && input.length() > 0)){
                    ivClear.setVisibility(VISIBLE);
                }else {
                    // Hiding on focus loss or empty text is delayed by 300 ms, while showing
                    // happens at once.
                    ivClear.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivClear.setVisibility(GONE);
                        }
                    }, 300);
                }
            }
        });
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(edit.getText().toString().length() > 0 && focus){
                    ivClear.setVisibility(VISIBLE);
                }else {
                    ivClear.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The inflated view fills this layout in both directions.
        this.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    public EditText getEditText(){
        return edit;
    }
    public boolean isGetFocus(){
        return focus;
    }
}
