/*
 * Process-wide holder of the login flag and the current user, created lazily by the synchronized
 * getInstance. Login and logout update this in-memory state and then pass it on to DataHandle with
 * the application context.
 */
package com.elnerix.cfandroid.net;

import android.content.Context;

import com.elnerix.cfandroid.MyApplication;
import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.utils.DataHandle;

public class DataState {
    private static DataState mState;
    private boolean loginState = false;
    private ClientUserInfo clientUserInfo;
    public boolean isDoDownLoadApk=false;

    public synchronized static DataState getInstance() {
        if (mState == null) {
            mState = new DataState();
        }
        return mState;
    }



    public boolean isLoginState() {
        return loginState;
    }

    public void setClientUserInfo(ClientUserInfo clientUserInfo) {
        this.clientUserInfo = clientUserInfo;
    }

    /**
     * Never returns null: when no user is set it creates, keeps and returns an empty
     * ClientUserInfo.
     */
    public ClientUserInfo getClientUserInfo() {
        if (clientUserInfo == null) clientUserInfo = new ClientUserInfo();
        return clientUserInfo;
    }

    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
    }

    /****************************业务实现*****************************/
    public void appEnter(Context context) {
        DataHandle.appEnter(context);
    }


    /**
     * app登录成功后，所有数据存储处理
     */
    public void appLogin(ClientUserInfo info) {
        // The in-memory flag and user are set first, and then DataHandle is handed the same info.
        loginState = true;
        clientUserInfo = info;
        DataHandle.appLogin(MyApplication.getMyContext(), info);
    }

    /**
     * Clears only the in-memory state; appExitLogin also calls DataHandle.appExit.
     */
    public void appExit() {
        loginState = false;
        clientUserInfo = null;
    }

    /**
     * app退出登录
     */
    public void appExitLogin() {
        appExit();
        DataHandle.appExit(MyApplication.getMyContext());

    }

}
