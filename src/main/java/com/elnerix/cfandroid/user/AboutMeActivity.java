/*
 * Static screen titled "关于我们" that sets its layout and status-bar style and handles no view clicks
 * of its own.
 */
package com.elnerix.cfandroid.user;

import android.os.Bundle;
import android.view.View;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.utils.ActionTheme;

/**
 * 关于我们
 */
public class AboutMeActivity extends BaseActivty {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        ActionTheme.StatusBarLightMode(this);

        initView();

        setListeners();
    }

    private void initView() {
        setTitle("关于我们");
    }


    private void setListeners() {
    }

    /**
     * Clicks are passed to the base activity first; the switch has no cases, so no view ids are
     * handled here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }
}
