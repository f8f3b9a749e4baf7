/*
 * Feeds a list view with posts held as WordBean items: setData replaces the backing list and
 * addData appends to it, and each then asks the list to redraw. getView builds a row or reuses a
 * recycled one, loads the author avatar with rounded corners and up to three post images through
 * Glide, and fills in counts, author name and a follow label. A tap on the follow label passes the
 * row position to the callback given through setMyOnclick, which must be set before any such tap.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.WordBean;
import com.elnerix.cfandroid.utils.DensityUtil;
import com.elnerix.cfandroid.utils.GlideOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 圈子列表适配器
 */
public class WordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Backing rows; setData stores the caller's list itself, so a later addData also grows that
     * same list.
     */
    private List<WordBean> datas;
    private GradeitemAdapter gradeitemAdapter;// 显示等级适配器

    /**
     * Receives the row position when a follow label is tapped; null until setMyOnclick is called.
     */
    public MyBtnClickInterFace myBtnClickInterFace;// 关注按钮回调接口

    public WordAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * 刷新适配器
     *
     * @param datas
     */
    public void setData(List<WordBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();

    }

    /**
     * 追加数据并刷新界面
     *
     * @param datas
     */
    public void addData(List<WordBean> datas) {
        // A null batch adds nothing, but the list is still told to redraw.
        if (datas != null) {
            this.datas.addAll(datas);
        }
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
        HolderView holder;
        View view;
        // A row is inflated only when there is none to recycle; its child views are looked up once
        // and kept in a HolderView tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new HolderView();
            view = LayoutInflater.from(context).inflate(R.layout.item_list_word, null);
            holder.name = view.findViewById(R.id.name);
            holder.textimageview = view.findViewById(R.id.textimageview);
            holder.pinglun = view.findViewById(R.id.pinglun);
            holder.yuedu = view.findViewById(R.id.yuedu);
            holder.indentnum = view.findViewById(R.id.indentnum);
            holder.zuozhe = view.findViewById(R.id.zuozhe);
            holder.imageView1 = view.findViewById(R.id.imageView1);
            holder.imageView2 = view.findViewById(R.id.imageView2);
            holder.imageView3 = view.findViewById(R.id.imageView3);
            holder.guanzhu = view.findViewById(R.id.guanzhu);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HolderView) view.getTag();
        }
        WordBean bean = datas.get(position);

        // The 5 dp corner radius is turned into pixels for the current screen before the avatar is
        // loaded.
        Glide.with(context).load(bean.getHead_img()).apply(GlideOptions.getGlideRequestOptions().bitmapTransform(new RoundedCorners(DensityUtil.dp2px(5)))).into(holder.textimageview);
        List<String> image_items = new ArrayList<>();
        // Spaces are stripped and the string is split on commas, so "a.jpg, b.jpg" yields two
        // URLs; Java's split drops trailing empty parts, so "a.jpg,b.jpg," also yields two.
        List<String> imgUrls = Arrays.asList(bean.getWordsImgs().replace(" ", "").split(","));

        for (int i = 0; i < imgUrls.size(); i++) {
            image_items.add(imgUrls.get(i));
        }
        // At most the first three URLs are shown; image views without a URL are set INVISIBLE,
        // which keeps their space so the row height stays the same. Visibility is set on every
        // bind because a recycled row may still carry the state of a row with a different image
        // count.
        if (imgUrls.size() == 1) {
            Glide.with(context).load(image_items.get(0)).apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.moren).error(R.drawable.moren)).into(holder.imageView1);
            holder.imageView2.setVisibility(View.INVISIBLE);
            holder.imageView3.setVisibility(View.INVISIBLE);
        } else if (imgUrls.size() == 2) {
            Glide.with(context).load(image_items.get(0)).apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.moren).error(R.drawable.moren)).into(holder.imageView1);
            holder.imageView2.setVisibility(View.VISIBLE);
            Glide.with(context).load(image_items.get(1)).apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.moren).error(R.drawable.moren)).into(holder.imageView2);
            holder.imageView3.setVisibility(View.INVISIBLE);
        } else if (imgUrls.size() > 2) {
            holder.imageView1.setVisibility(View.VISIBLE);
            Glide.with(context).load(image_items.get(0)).apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.moren).error(R.drawable.moren)).into(holder.imageView1);
            holder.imageView2.setVisibility(View.VISIBLE);
            Glide.with(context).load(image_items.get(1)).apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.moren).error(R.drawable.moren)).into(holder.imageView2);
            holder.imageView3.setVisibility(View.VISIBLE);
            Glide.with(context).load(image_items.get(2)).apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.moren).error(R.drawable.moren)).into(holder.imageView3);
        }


        holder.name.setText(bean.getWordsContent());
        holder.pinglun.setText(bean.getEvaNum() + "");
        holder.indentnum.setText(bean.getCtime() + "");
        holder.yuedu.setText(bean.getReadNum() + "");
        holder.zuozhe.setText(bean.getRealname());
        // An isFocus of 1 shows the followed label; any other value shows the prompt to follow.
        if (bean.getIsFocus() == 1) {
            holder.guanzhu.setText("已关注");
        } else {
            holder.guanzhu.setText("+ 关注");
        }


        // 关注
        holder.guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on every bind, so a recycled row passes its current
                // position, not the one it was built for.
                myBtnClickInterFace.setClick(position);
            }
        });

        return view;
    }

    /**
     * 设置关注按钮的点击监听器
     *
     * @param myBtnClickInterFace
     */
    public void setMyOnclick(MyBtnClickInterFace myBtnClickInterFace) {
        this.myBtnClickInterFace = myBtnClickInterFace;
    }

    /**
     * Caches a row's child views; stored as the row's tag and read back when the row is recycled.
     */
    public class HolderView {
        private TextView guanzhu, name, pinglun, yuedu, indentnum, zuozhe;
        private CircleTextImageView textimageview;
        private ImageView imageView1, imageView2, imageView3;


    }

    public interface MyBtnClickInterFace {
        void setClick(int position);
    }
}
