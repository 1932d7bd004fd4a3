/*
 * Binds a list of saved user accounts to rows that show the account name, a type icon and a delete
 * button. getView inflates a row layout found by name at runtime, caches its child views in a
 * MyHolder stored as the view tag, and reuses that holder when the list recycles the row. The
 * delete button reports the tapped row position to whatever OnAcctountDeleteBackListener was last
 * given to setOnDelete, and the caller decides what deleting means.
 */
package com.a602.game602sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.interf.OnAcctountCheseListener;
import com.a602.game602sdk.interf.OnAcctountDeleteBackListener;
import com.a602.game602sdk.utils.CommonUtils;

import java.util.List;

public class AccountListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept as the caller's own list, so getCount, getItem and getView read its current contents
     * each time the list asks.
     */
    private final List<UserInforBean> beanList;
    private OnAcctountCheseListener choese;

    public AccountListAdapter(Context context, List<UserInforBean> beanList) {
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
        // The id is just the position, so ids shift when entries are added or removed.
        return position;
    }
    /**
     * Null until setOnDelete is called; while null, delete taps do nothing.
     */
    private OnAcctountDeleteBackListener onDelete;
    @Override
    public View getView ( final int position, View convertView, ViewGroup parent ) {
        MyHolder holder = null;
        // A null convertView means a new row; otherwise the holder cached in its tag is reused and
        // no lookups are repeated.
        if (convertView == null) {
            convertView = View
                    .inflate(context, CommonUtils.getLyoutId(context, "s602_item_account_list_layout"), null);
            holder = new MyHolder(context, convertView);

            convertView.setTag(holder);

        } else {
            holder = (MyHolder) convertView.getTag();
        }
        final UserInforBean bean = beanList.get(position);
        String user_name = bean.getUser_name();
        String telephone_number = bean.getTelephone_number();

        if (!TextUtils.isEmpty(user_name)) {
            holder.tvListName.setText(user_name);
        } else {
            // Clearing the text is needed because a recycled row would otherwise keep the previous
            // account's name.
            holder.tvListName.setText("");
        }
        // phone-number accounts get a different icon
        if (!TextUtils.isEmpty(telephone_number)&&TextUtils.equals(telephone_number,user_name)) {
            // The match must be exact, so a user named "alice" with an empty phone number gets the
            // uuuo_user icon.
            holder.ivType.setImageResource(CommonUtils.getDrawableId(context, "uuuo_username_black"));

        }else{
            holder.ivType.setImageResource(CommonUtils.getDrawableId(context, "uuuo_user"));

        }

        // The listener is replaced on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        holder.ivDeleteListName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View view ) {
                if(onDelete!=null){
                    onDelete.onDelete(position);
                }
            }
        });



        return convertView;
    }
    /**
     * The click handler reads this field when the tap happens, so it can be set before or after
     * rows are bound.
     */
    public void setOnDelete ( OnAcctountDeleteBackListener onDelete ) {
        this.onDelete = onDelete;
    }

    static class MyHolder {
        private final TextView tvListName;
        private final ImageView ivDeleteListName;
        private final ImageView ivType;

        public MyHolder ( Context mContext, View v ) {
            tvListName = (TextView) v
                    .findViewById(CommonUtils.getVId(mContext, "tv_list_name"));
            ivDeleteListName = (ImageView) v
                    .findViewById(CommonUtils.getVId(mContext, "iv_delete_list_name"));
            ivType = (ImageView) v
                    .findViewById(CommonUtils.getVId(mContext, "iv_name_list_icon_type"));
        }
    }

}
