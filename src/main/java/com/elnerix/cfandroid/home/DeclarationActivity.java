/*
 * Shows a screen titled 个人申报 with six tappable entries and opens a different activity for each
 * one. onCreate inflates the layout, sets the title, then registers this activity as the click
 * listener on all six views. onClick maps the tapped view id to its target activity and starts it
 * with a plain intent that carries no extras.
 */
package com.elnerix.cfandroid.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;

public class DeclarationActivity extends BaseActivty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setListeners runs, because findViewById only finds the six
        // views once activity_declaration is inflated.
        setContentView(R.layout.activity_declaration);
        initView();
        setListeners();
    }

    private void setListeners() {
        // Passing this compiles only because BaseActivty is a View.OnClickListener, so every
        // registered tap reaches the onClick override below.
        findViewById(R.id.jingLi).setOnClickListener(this);
        findViewById(R.id.xianDaiChangeXin).setOnClickListener(this);
        findViewById(R.id.xinXingNongYe).setOnClickListener(this);
        findViewById(R.id.nongYeChanYe).setOnClickListener(this);
        findViewById(R.id.zhuanYeJiNeng).setOnClickListener(this);
        findViewById(R.id.zhuanYeFuWu).setOnClickListener(this);
    }

    private void initView() {
        setTitle("个人申报");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A view id outside the six cases falls through the switch and opens nothing here.
        switch (v.getId()) {
            case R.id.jingLi:
                startActivity(new Intent(DeclarationActivity.this, AgriculturalManagerActivity.class));
                break;
            case R.id.xianDaiChangeXin:
                startActivity(new Intent(DeclarationActivity.this, NowYouthActivity.class));
                break;
            case R.id.xinXingNongYe:
                startActivity(new Intent(DeclarationActivity.this, XinXingNongYeActivity.class));
                break;
            case R.id.nongYeChanYe:
                startActivity(new Intent(DeclarationActivity.this, NongYeChanYeActivity.class));
                break;
            case R.id.zhuanYeJiNeng:
                startActivity(new Intent(DeclarationActivity.this, ZhuanYeJiNengActivity.class));
                break;
            case R.id.zhuanYeFuWu:
                startActivity(new Intent(DeclarationActivity.this, ZhuanYeFuWuActivity.class));
                break;
        }
    }
}
