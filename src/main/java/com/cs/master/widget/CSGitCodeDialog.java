/*
 * Shows a full-width dialog with a caller-supplied code, plus a title and message parsed from a
 * JSON array response. The caller hands in data through addContent. The layout and views are
 * looked up by resource name. processLogic parses the first array element and fills the views.
 * Both buttons just dismiss, and back presses are swallowed, so the buttons are the only way out.
 */
package com.cs.master.widget;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cs.master.utils.ResourceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSGitCodeDialog extends BaseDialog {

    private TextView tvTitle;
    private EditText tv_code;
    private TextView tv_msg;
    private TextView tv_submit;
    private TextView tv_cancle;

    private Activity mActivity;
    private String response;
    private String gitCode;

    private String gameId;
    private String title;
    private String gitName;
    private String gitMsg;
    private String referer;

    public CSGitCodeDialog(Activity mActivity) {
        super(mActivity, 1.0f);
        this.mActivity = mActivity;
    }

    /**
     * Must be called before processLogic runs, since that method reads both fields; this only
     * stores them.
     */
    public void addContent(String response, String gitCode) {

        this.response = response;
        this.gitCode = gitCode;
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) this.findViewById("tv_gittitle");
        tv_code = (EditText) this.findViewById("tv_gitcode");
        tv_msg = (TextView) this.findViewById("tv_gitdes");
        tv_submit = (TextView) this.findViewById("tv_submit");
        tv_cancle = (TextView) this.findViewById("tv_cancle");
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_show_gitcode");
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == ResourceUtil.getId(mActivity, "tv_submit")) {
            dismiss();
        } else if (view.getId() == ResourceUtil.getId(mActivity, "tv_cancle")) {
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back press so it never reaches the default handling that
        // would close the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void processLogic() {

        Log.e("tag", "res:" + response);
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Only the first element is used; an empty array throws here, the exception is caught
            // below, and title and gitMsg stay null.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            gameId = jsonObject.getString("url");
            title = jsonObject.getString("title");
            gitName = jsonObject.getString("thumb");
            gitMsg = jsonObject.getString("ext4");
            referer = jsonObject.getString("ext2");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse failure, so any field not reached before the exception is shown
        // empty.
        tvTitle.setText(title);
        tv_msg.setText(gitMsg);
        // The code goes into an editable field after a fixed label prefix.
        tv_code.setText("激活码：" + gitCode);
    }

    @Override
    protected void setListener() {
        tv_submit.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }
}
