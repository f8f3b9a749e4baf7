/*
 * Shows the welcome layout and asks for the location and storage permission groups, then leaves
 * for MainActivity two seconds after a grant callback arrives. The Timer started in hasPermission
 * opens MainActivity and finishes this screen. A denial with quick set sends the user to the
 * system permission settings. Any other denial shows a toast and asks again after two seconds,
 * which can lead back to either callback. The timer and task fields are shared with onDestroy so
 * that a pending jump is cancelled when the screen goes away.
 */
package com.elnerix.cfandroid;

import android.content.Intent;
import android.os.Bundle;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.utils.ToastUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivty implements OnPermission {

    private Timer timer;
    private TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        hideActionBar();
        //添加欢迎页面权限
        requestFilePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a pending countdown from opening MainActivity after this screen is
        // destroyed; timer is still null if no grant callback ever came.
        if (timer != null) {
            timer.cancel();
        }
        task = null;
    }

    /**
     * Called from onCreate and again from the delayed retry in noPermission; the result comes back
     * to hasPermission or noPermission on this same object.
     */
    private void requestFilePermission() {
        XXPermissions.with(this)
                .permission(Permission.Group.LOCATION, Permission.Group.STORAGE)
                .request(this);
    }

    /**
     * isAll is never checked, so MainActivity opens after a partial grant as well as a full one.
     */
    @Override
    public void hasPermission(List<String> granted, boolean isAll) {
        // A retry after a partial grant comes here again, and the earlier countdown gives way to
        // this one.
        if (timer != null) {
            timer.cancel();
        }
        // 创建定时器对象
        timer = new Timer();
        // 创建定时器任务对象
        task = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's own thread once the 2000 ms delay has passed.
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };
        // 开始两秒倒计时
        timer.schedule(task, 2000);
    }

    @Override
    public void noPermission(List<String> denied, boolean quick) {

        // When quick is true the user is sent to the settings page; otherwise the request repeats
        // every two seconds until a grant arrives or quick comes back true.
        if (quick) {
            ToastUtils.showCenterToast("没有权限，请手动授予权限");
            //如果是被拒绝的，就手动跳转到权限设置页面
            XXPermissions.gotoPermissionSettings(this, true);
        } else {
            ToastUtils.showCenterToast("请先授予权限");
            // Posting on the decor view runs the retry on the main thread after 2000 ms.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //重新申请权限
                    requestFilePermission();
                }
            }, 2000);

        }

    }
}
