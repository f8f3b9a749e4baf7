/*
 * Shows the user's purchased orders in five tabs, each page its own fragment. A ViewPager adapter
 * pairs mFragment and mTitle by position.
 */
package com.elnerix.cfandroid.user;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.user.orderFragment.Wddd_evaluateFragment;
import com.elnerix.cfandroid.user.orderFragment.Wddd_obligationFragment;
import com.elnerix.cfandroid.user.orderFragment.Wddd_receivingFragment;
import com.elnerix.cfandroid.user.orderFragment.Wddd_shipmentsFragment;
import com.elnerix.cfandroid.user.orderFragment.Wddd_stayFragment;
import com.elnerix.cfandroid.utils.ActionTheme;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivty {

    TabLayout mytab;
    ViewPager mViewPager;
    List<String> mTitle;
    List<Fragment> mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ActionTheme.StatusBarLightMode(this);
        initView();
    }

    private void initView() {
        setTitle("已买到的");

        mytab = findViewById(R.id.mytab);
        mViewPager = findViewById(R.id.mViewPager);

        mTitle = new ArrayList<>();
        mTitle.add("全部");
        mTitle.add("待付款");
        mTitle.add("待发货");
        mTitle.add("待收货");
        mTitle.add("已完成");

        mFragment = new ArrayList<>();
        // Must stay in the same order as the titles above: position i uses mTitle.get(i) as its
        // label and mFragment.get(i) as its page.
        mFragment.add(new Wddd_evaluateFragment());
        mFragment.add(new Wddd_obligationFragment());
        mFragment.add(new Wddd_stayFragment());
        mFragment.add(new Wddd_shipmentsFragment());
        mFragment.add(new Wddd_receivingFragment());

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
        // Creates one tab per adapter page, labelled from getPageTitle.
        mytab.setupWithViewPager(mViewPager);
    }

    private void setListeners() {


    }
}
