/*
 * Turns an SDK broadcast into one callback. onReceive reads the integer "action" extra and calls
 * the matching abstract method, which a subclass implements to react to init, login, logout, exit,
 * payment, account switch, role info and real-name results. Codes 1 to 16 each map to exactly one
 * method.
 */
package com.a602.game602sdk.brodcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class Game602BrocastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive ( Context context, Intent intent ) {

        // A missing extra yields 0, which matches no branch, so that broadcast is only logged and
        // then ignored; the same holds for any code outside 1 to 16.
        int action = intent.getIntExtra("action", 0);
        Log.e("string", "action=" + action);
        if (action == 1) {
           initSdkSucess();
        } else if (action == 2) {
          initSdkFial();
        } else if (action == 3) {
           loginSucess();
        } else if (action == 4) {
          loginFial();
        } else if (action == 5) {
           loginOutSucess();
        } else if (action == 6) {
          loginOutFial();
        } else if (action == 7) {
           exitSucess();
        } else if (action == 9) {
          exitCancel();
        } else if (action == 8) {
           exitFial();
        } else if (action == 10) {
           paySucess();
        } else if (action == 11) {
           payFial();
        } else if (action == 12) {
           payCancel();
        } else if (action == 13) {
            swichLogin();
        } else if (action == 14) {
            upRoleInfor();
        } else if (action == 15) {
            realNameSucess();
        } else if (action == 16) {
            realNameFial();
        }
    }

   /**
    * Each callback runs synchronously inside onReceive, on the thread that delivers the broadcast
    * to this receiver.
    */
   protected abstract void initSdkSucess();

  protected abstract  void initSdkFial();

   protected abstract void loginSucess();

  protected abstract void loginFial();

   protected abstract void loginOutSucess();

 protected  abstract  void loginOutFial();

  protected abstract void exitSucess();

   protected  abstract void exitCancel();

   protected  abstract void exitFial();

  protected   abstract void paySucess();

  protected  abstract void  payFial();

   protected  abstract void payCancel();

    protected abstract  void swichLogin();
    protected abstract  void upRoleInfor();
    protected abstract  void realNameSucess();
    protected abstract  void realNameFial();
}
