/*
 * Shows one image, loaded by Glide from the URL in the "image" intent extra, with 5 dp rounded
 * corners. Tapping the delete view closes the screen.
 */
package com.elnerix.cfandroid.user;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.GlideOptions;

public class BigActivity extends Activity implements View.OnClickListener {

    private ImageView imageView;
    private ClientUserInfo infos;
    private int isReal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big);
        initView();
        setListeners();

    }


    private void setListeners() {
        findViewById(R.id.delete).setOnClickListener(this);
    }

    private void initView() {
        String image = getIntent().getStringExtra("image");
        imageView = findViewById(R.id.imageView);
        RequestBuilder<Drawable> builder = Glide.with(this).load(image);
        GlideOptions.getGlideRequestOptions();
        // The 5 dp corner radius is converted to pixels before the transform is applied.
        builder.apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5.0F)))).into(imageView);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes only this screen.
            case  R.id.delete:
                finish();
                break;
        }

    }
}
