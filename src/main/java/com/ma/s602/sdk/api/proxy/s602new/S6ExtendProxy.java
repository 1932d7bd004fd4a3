/*
 * Maps the extended connector calls onto the 602 SDK. Forum, user centre, customer service and
 * sharing are not offered; those methods only write an error log under the @s602@ tag. Real-name
 * queries and role submission go through S602Helper and the 602 SDK.
 */
package com.ma.s602.sdk.api.proxy.s602new;

import android.app.Activity;
import android.util.Log;

import com.a602.game602sdk.Game602Sdk;
import com.a602.game602sdk.bean.RoleInfo;
import com.a602.game602sdk.utils.RealNameTimeHandler;
import com.ma.s602.sdk.api.proxy.config.S602Helper;
import com.ma.s602.sdk.common.S6RealyNameResult;
import com.ma.s602.sdk.common.S6RoleInfo;
import com.ma.s602.sdk.connector.IExtend;
import com.ma.s602.sdk.connector.IRealyNameListener;

public class S6ExtendProxy implements IExtend {

    @Override
    public void enterBBS(Activity activity) {
        Log.e("@s602@", "enterBBS: 不支持");
    }

    @Override
    public void enterUserCenter(Activity activity) {
        Log.e("@s602@", "enterUserCenter: 不支持");
    }

    @Override
    public void openKeFu(Activity activity) {
        Log.e("@s602@", "openKeFu: 不支持");
    }

    //记下实名回调，并立即返回当前实名状态
    @Override
    public void openRealNameVerCertified(Activity activity, IRealyNameListener listener) {
        S602Helper.getInstance().setiRealyNameListener(listener);
        S6RealyNameResult result = new S6RealyNameResult();
        // When isRealName is true the code is 1, otherwise 3. setCode also fills in the message,
        // and the listener is called synchronously before this method returns.
        result.setCode(RealNameTimeHandler.getIntence().isRealName() ? 1 : 3);
        listener.onResult(result);
    }

    @Override
    public void shareApp(Activity activity) {
        Log.e("@s602@", "shareApp: 不支持");
    }

    @Override
    public void submitRoleInfo(Activity activity, S6RoleInfo s6RoleInfo) {
        // The full role is kept in the helper. Only the id, level, name, create time and zone
        // fields are copied into the 602 RoleInfo: createTime becomes roleTime, zoneId becomes
        // serverId and zoneName becomes serverName.
        S602Helper.getInstance().setRoleInfo(s6RoleInfo);
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleId(s6RoleInfo.getRoleId());
        roleInfo.setRoleLevel(s6RoleInfo.getRoleLevel());
        roleInfo.setRoleName(s6RoleInfo.getRoleName());
        roleInfo.setRoleTime(s6RoleInfo.getCreateTime());
        roleInfo.setServerId(s6RoleInfo.getZoneId());
        roleInfo.setServerName(s6RoleInfo.getZoneName());
        Game602Sdk.getIntence().upRoleInfor(roleInfo);
    }
}
