/*
 * Shows local media entries (LunbotuissueBean) as thumbnails in item_list_image, each with a
 * delete button that reports its position through MyBtnClickInterFace. Each entry's getName() is
 * used as a file path. Entries of type "1" load through Glide and show the bofang overlay, while
 * other types load straight into the ImageView and hide it. There is no trailing empty cell, since
 * the count is exactly the list size.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.LunbotuissueBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagehandleAdapter extends BaseAdapter {

    public List<LunbotuissueBean> datas;
    private Context context;
    int totalWidth;
    /**
     * 构造函数
     *
     * @param context
     */
    public ImagehandleAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setData(List<LunbotuissueBean> mlist) {
        datas = mlist;
        notifyDataSetChanged();
    }

    public void addData(List<LunbotuissueBean> mlist) {
        datas.addAll(mlist);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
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
        HolderView holderView;
        View view = null;
        if (convertView == null) {
            holderView = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_list_image, null);
            holderView.shang = view.findViewById(R.id.shang);
            holderView.delete = view.findViewById(R.id.delete);
            holderView.bofang = view.findViewById(R.id.bofang);
            view.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
            view = convertView;
        }
        // Type "1" goes through Glide using a file Uri built from the path; any other type, e.g.
        // "0", is set on the view directly with setImageURI.
        if (datas.get(position).getType().equals("1")){
            String url=datas.get(position).getName();
            Uri uri1 = Uri.fromFile(new File(url));
            Glide.with(context).load(uri1).into(holderView.shang);
            holderView.bofang.setVisibility(View.VISIBLE);
        }else {
            holderView.shang.setImageURI(Uri.fromFile(new File(datas.get(position).getName())));
            holderView.bofang.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so the reported position matches the entry now
        // shown; setMyOnclick must be called before any delete can be tapped.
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
        private ImageView bofang;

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
