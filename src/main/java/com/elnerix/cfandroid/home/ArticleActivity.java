/*
 * Shows the article layout and adds no behaviour of its own beyond what BaseActivty provides.
 */
package com.elnerix.cfandroid.home;

import android.os.Bundle;

import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.base.BaseActivty;

public class ArticleActivity extends BaseActivty {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
    }
}
