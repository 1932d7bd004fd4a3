/*
 * Binds menu entries for a floating panel to rows showing a title and a possible reminder badge.
 * Each entry is a Gson LinkedTreeMap read for its "title" and "icon" keys. Rows are inflated from
 * a layout found by name and their views cached in a MyHolder stored as the tag. Badge visibility
 * depends on the shared CommonUtils.CHILD_SHOW value, string resources matched by title, and a
 * stored per-user int.
 */
package com.a602.game602sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a602.game602sdk.utils.CommonUtils;
import com.a602.game602sdk.utils.SharedPreferencesUtils;
import com.a602.game602sdk.utils.ToolsBeanUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

public class FloatGvListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Every element must be a LinkedTreeMap, or the cast in getView throws ClassCastException.
     */
    private final List<Object> beanList;

    public FloatGvListAdapter(Context context, List<Object> beanList) {
        this.context = context;
        this.beanList = beanList;
    }


    @Override
    public int getCount () {
        return beanList.size();
    }

    @Override
    public Object getItem ( int position ) {
        return beanList.get(position);
    }

    @Override
    public long getItemId ( int position ) {
        return position;
    }

    @Override
    public View getView ( final int position, View convertView, ViewGroup parent ) {
        MyHolder holder = null;
        if (convertView == null) {
            convertView = View
                    .inflate(context, CommonUtils.getLyoutId(context, "s602_item_float_gv_list_layout"), null);
            holder = new MyHolder(context, convertView);

            convertView.setTag(holder);

        } else {
            holder = (MyHolder) convertView.getTag();
        }
        LinkedTreeMap bean = (LinkedTreeMap) beanList.get(position);
        String title = (String) bean.get("title");
        String icon = (String) bean.get("icon");

        if (!TextUtils.isEmpty(title)) {
            holder.tvListName.setText(title);
        } else {
            holder.tvListName.setText("");
        }
        if (!TextUtils.isEmpty(icon)) {

        }

       // The id of the current game user is the preferences key for the stored int checked below.
       String user_id=ToolsBeanUtils.getIntence().getGameUserBean().getUser_id();
        // show the reminder badge on the entries selected by CHILD_SHOW
        if(CommonUtils.CHILD_SHOW==1&& TextUtils.equals(title,CommonUtils.getStringId(context,"lb"))&&SharedPreferencesUtils.getInt(context,user_id)!=1){
            // Case 1 badges only the "lb" entry, and only while the value stored for this user is
            // not 1; for example, a stored 1 hides it.
            holder.ivTs.setVisibility(View.VISIBLE);
        }else  if(CommonUtils.CHILD_SHOW==2&& TextUtils.equals(title,CommonUtils.getStringId(context,"xx"))){
            // Case 2 badges only the "xx" entry, with no stored-value check.
            holder.ivTs.setVisibility(View.VISIBLE);
        }else if(CommonUtils.CHILD_SHOW==3&& (TextUtils.equals(title,CommonUtils.getStringId(context,"lb"))||TextUtils.equals(title,CommonUtils.getStringId(context,"xx")) )){
            // Case 3 badges both the "lb" and "xx" entries.
            holder.ivTs.setVisibility(View.VISIBLE);
        }else{
            // Any other CHILD_SHOW value or title hides the badge; this must be set explicitly so
            // a recycled row does not keep a visible badge.
            holder.ivTs.setVisibility(View.GONE);
        }



        return convertView;
    }

    static class MyHolder {
        private final TextView tvListName;
        private final ImageView ivIcon;
        private final ImageView ivTs;

        public MyHolder ( Context mContext, View v ) {
            tvListName = (TextView) v
                    .findViewById(CommonUtils.getVId(mContext, "tv_float_icon_name"));
            ivIcon = (ImageView) v
                    .findViewById(CommonUtils.getVId(mContext, "iv_float_icon"));
            ivTs =(ImageView) v
                    .findViewById(CommonUtils.getVId(mContext, "iv_icon_flow_child"));

        }
    }

}
