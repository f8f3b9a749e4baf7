/*
 * Builds a tabbed pager of five seller-order fragments with matching titles. initView fills both
 * lists, then gives the ViewPager an inline FragmentPagerAdapter that reads them by position.
 * setupWithViewPager makes the TabLayout build one tab per page from getPageTitle and keeps the
 * tab selection and swipes in step.
 */
package com.elnerix.cfandroid.user;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.user.ordersellFragment.Sell_evaluateFragment;
import com.elnerix.cfandroid.user.ordersellFragment.Sell_obligationFragment;
import com.elnerix.cfandroid.user.ordersellFragment.Sell_receivingFragment;
import com.elnerix.cfandroid.user.ordersellFragment.Sell_shipmentsFragment;
import com.elnerix.cfandroid.user.ordersellFragment.Sell_stayFragment;
import com.elnerix.cfandroid.utils.ActionTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * Sold-orders screen with five tabs, the seller's twin of OrderActivity. mTitle and mFragment are
 * read by the same pager position, so both lists must keep the same length and order.
 */
public class SellActivity extends BaseActivty {

    TabLayout mytab;
    ViewPager mViewPager;
    List<String> mTitle;
    List<Fragment> mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses activity_order, which must contain the mytab and mViewPager ids looked up below.
        setContentView(R.layout.activity_order);
        ActionTheme.StatusBarLightMode(this);
        initView();
    }

    private void initView() {
        setTitle("已卖出的");

        mytab = findViewById(R.id.mytab);
        mViewPager = findViewById(R.id.mViewPager);

        mTitle = new ArrayList<>();
        mTitle.add("全部");
        mTitle.add("待付款");
        mTitle.add("待发货");
        mTitle.add("待收货");
        mTitle.add("已完成");

        // Each fragment is created once and held by this list, so getItem hands out these same
        // instances rather than new ones.
        mFragment = new ArrayList<>();
        mFragment.add(new Sell_evaluateFragment());
        mFragment.add(new Sell_obligationFragment());
        mFragment.add(new Sell_stayFragment());
        mFragment.add(new Sell_shipmentsFragment());
        mFragment.add(new Sell_receivingFragment());

        // getCount comes from mFragment, so an extra title is ignored, while a missing title makes
        // getPageTitle throw IndexOutOfBoundsException.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragment.get(position);
            }

            @Override
            public int getCount() {
                return mFragment.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitle.get(position);
            }
        });
        // Called after setAdapter, so the tabs are created from this adapter's titles.
        mytab.setupWithViewPager(mViewPager);
    }
}
