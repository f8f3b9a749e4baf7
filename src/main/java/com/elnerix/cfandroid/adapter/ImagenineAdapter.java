/*
 * Feeds a picker grid of up to 9 cells: one for each image URL in datas, plus a trailing empty
 * cell while fewer than 9 images are held. Image cells load through Glide with moren as both
 * placeholder and error image, and the empty cell hides its delete button. Delete taps report the
 * position to the MyBtnClickInterFace from setMyOnclick, which must be set beforehand.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

public class ImagenineAdapter extends BaseAdapter {
    public List<String> datas;
    private Context context;
    int totalWidth;
    /**
     * 构造函数
     *
     * @param context
     */
    public ImagenineAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<String> mlist) {
        datas = mlist;
        notifyDataSetChanged();
    }

    /**
     * Appends to whatever list setData last stored, which is the caller's own list.
     */
    public void addData(List<String> mlist) {
        datas.addAll(mlist);
        notifyDataSetChanged();
    }

    /**
     * Counts the images plus one empty cell, capped at 9. With 4 images, i = 5, so there are 5
     * cells and position 4 is empty. With 9 images, i = 10 is capped to 9, so all 9 cells are
     * images and no empty cell remains.
     */
    @Override
    public int getCount() {
        int i=1;
        if (datas!=null){
            i= i+ datas.size();
        }
        if (i>9){
            return 9;
        }else {
            return i;
        }

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = new HolderView();
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_image, null);
        holderView.shang = view.findViewById(R.id.shang);
        holderView.delete = view.findViewById(R.id.delete);
        view.setTag(holderView);
        if (position<datas.size()){
            Glide.with(context)
                    .load(datas.get(position))
                    .apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.moren)
                            .error(R.drawable.moren))
                    .into(holderView.shang);
        } else{
            holderView.delete.setVisibility(View.GONE);
        }

        holderView.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myBtnClickInterFace.setClick(position);

            }
        });

        return view;
    }

    public class HolderView {
        private ImageView shang;
        private ImageView delete;
    }
    /**
     * 接口回调
     */
    public interface MyBtnClickInterFace {
        void setClick(int position);
    }

    /**
     * 接口回调
     * @param myBtnClickInterFace
     */
    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace) {
        this.myBtnClickInterFace = myBtnClickInterFace;
    }


    /**
     * 监听器
     */
    public  MyBtnClickInterFace myBtnClickInterFace;

}
