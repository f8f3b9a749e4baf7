/*
 * Hosts four tab fragments in one container. onCreate builds the fragments array and the tabs
 * array in the same order, so fragments[i] belongs to tabs[i], and onClick maps each tab id to
 * that index. showTab creates each fragment's view once and afterwards only hides or shows it, so
 * a fragment keeps its state while another tab is visible. current holds the shown index, and the
 * publish button opens a screen instead of switching tabs.
 */
package com.elnerix.cfandroid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.faxian.FaxianFragment;
import com.elnerix.cfandroid.home.HomeFragment;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.user.NewsFragment;
import com.elnerix.cfandroid.user.PublishActivity;
import com.elnerix.cfandroid.user.UserFragment;

/**
 * The main screen: Home, Discover, News and Me under a bottom bar, switched with show and hide, and
 * the publish button between them.
 */
public class MainActivity extends BaseActivty {

    /**
     * 是否有未读的融云消息
     */
    public static boolean rongimmessage;

    /**
     * Kept in step with tabs by index; both arrays have four entries, for indexes 0 to 3.
     */
    private Fragment[] fragments;
    private TextView[] tabs;
    /**
     * -1 means nothing is shown yet, so the first showTab has no fragment to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come after setContentView, because the base class only creates the title bar that
        // this removes inside setContentView.
        hideActionBar();
        // The position in this array is the tab index used by onClick, for example 2 for tab_news.
        fragments = new Fragment[]{new HomeFragment(this), new FaxianFragment(), new NewsFragment(), new UserFragment()};
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_faxian),
                findViewById(R.id.tab_news), findViewById(R.id.tab_user)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        findViewById(R.id.tab_publish).setOnClickListener(this);
        // The first tab is shown at start; current goes from -1 to 0.
        showTab(0);
    }

    private void showTab(int index) {
        // Tapping the tab that is already shown builds no transaction and leaves the colors as
        // they are.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
        }
        // On the first visit the fragment is added into main_content; on later visits it is only
        // shown, so its view is not rebuilt.
        if (fragments[index].isAdded()) {
            transaction.show(fragments[index]);
        } else {
            transaction.add(R.id.main_content, fragments[index]);
        }
        // commitNow runs the transaction before returning, so isAdded already reflects this add
        // when the next showTab checks it.
        transaction.commitNow();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            // The chosen tab gets the accent color and every other tab gets gray.
            tabs[i].setTextColor(i == index ? ContextCompat.getColor(this, R.color.colorAccent) : Color.parseColor("#777777"));
        }
        // Updated only after the commit, so the next call hides the fragment that is actually
        // visible.
        current = index;
    }

    @Override
    public void onClick(View v) {
        // The base onClick finishes the activity for the back id; every other id falls through to
        // this switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tab_home:
                showTab(0);
                break;
            case R.id.tab_faxian:
                showTab(1);
                break;
            case R.id.tab_news:
                showTab(2);
                break;
            case R.id.tab_user:
                showTab(3);
                break;
            case R.id.tab_publish:
                // Publishing needs a login, so a user who is not logged in is sent to
                // LoginActivity instead.
                if (DataState.getInstance().isLoginState()) {
                    startActivity(new Intent(this, PublishActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Window.setStatusBarColor exists from Lollipop on, so on older devices the call does
        // nothing. colorRes is a resource id, which ContextCompat resolves to a color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
