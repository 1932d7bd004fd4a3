/*
 * Holds shared SDK state in one in-memory singleton: a Context, Statistic data, the castName
 * string, the game user bean, role info and whether the icon is shown. Each field starts as null
 * or false and keeps only what was last set, so other code must call a setter before the matching
 * getter returns anything useful. Setting the icon flag also calls Game602Sdk's showFloatView.
 */
package com.a602.game602sdk.utils;

import android.content.Context;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.GameUserBean;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.bean.Statistic;

public class ToolsBeanUtils {


    private static ToolsBeanUtils toolsBeanUtils;

    private Statistic statistic;

    private String castName;

    /**
     * Kept for as long as the singleton lives, so whatever Context is passed in stays reachable.
     */
    private Context context;

    private GameUserBean gameUserBean;

    private RoleInfo roleInfo;

    private boolean showIcon;//是否显示图标

    /**
     * Builds the instance under a class lock on the first call; every later call returns that same
     * object.
     */
    public static ToolsBeanUtils getIntence() {
        if (toolsBeanUtils == null) {
            synchronized (ToolsBeanUtils.class) {
                if (toolsBeanUtils == null) {
                    toolsBeanUtils = new ToolsBeanUtils();
                }
            }
        }
        return toolsBeanUtils;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    /**
     * The flag is stored before showFloatView runs, so any read of isShowIcon during that call
     * already sees the new value.
     */
    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        Game602Sdk.getIntence().showFloatView();
    }

    public Statistic getStatistic() {
        return statistic;
    }

    public void setStatistic(Statistic statistic) {
        this.statistic = statistic;
    }

    public String getCastName() {
        return castName;
    }

    public void setCastName(String castName) {
        this.castName = castName;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public GameUserBean getGameUserBean() {
        return gameUserBean;
    }

    public void setGameUserBean(GameUserBean gameUserBean) {
        this.gameUserBean = gameUserBean;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }
}
