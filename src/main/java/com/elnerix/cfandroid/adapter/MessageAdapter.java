/*
 * Feeds a ListView with message rows built from a list of MessageBean, and wraps each row in a
 * ZQView container. getItemViewType turns the bean's type into one of three view types. getView
 * inflates the matching layout only when no recycled row is passed in, and it caches the looked-up
 * child views in an FHolderView tag. It then rebinds the text, avatar and click handlers on every
 * call. Holder clicks go to the listener set through setMyOnclick, while avatar and nickname
 * clicks open PersonageActivity for the message's user.
 */
package com.elnerix.cfandroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.thinkcool.circletextimageview.CircleTextImageView;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.bean.MessageBean;
import com.elnerix.cfandroid.user.PersonageActivity;
import com.elnerix.cfandroid.utils.GlideOptions;
import com.elnerix.cfandroid.view.ZQView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context context;
    private List<MessageBean> datas;
    /**
     * Read when a holder is clicked, not when the row is bound, so setMyOnclick must have been
     * called before the first such click.
     */
    public MessageAdapter.MyBtnClickInterFace myBtnClickInterFace;
    /**
     * View-type ids returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1, here 0 to 2.
     */
    public static final int NI_ORDER_ITEM_FU = 0x0;
    public static final int NI_ORDER_ITEM_PINGJIA = 0x1;
    public static final int NI_ORDER_ITEM_GUANZHU = 0x2;
    public MessageAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * A null list is swapped for an empty one so getCount always has a size to return; otherwise
     * the given list is kept by reference, not copied.
     */
    public void setData(List<MessageBean> data) {
        if (data == null) {
            datas = new ArrayList<>();
        } else {
            datas = data;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, which after setData is the caller's own list object; a null
     * argument only triggers a redraw.
     */
    public void addData(List<MessageBean> data) {
        if (data != null) {
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, 0 to 2, so the list only hands back
        // recycled rows built from the same layout.
        return 3;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final int type = getItemViewType(position);
        // A recycled row arrives as the ZQView built earlier, because getView returns the wrapper
        // rather than the inflated layout.
        ZQView zqView = (ZQView) view;
        final FHolderView fHolderView;
        if (zqView == null) {
            // NI_ORDER_ITEM_FU has no layout of its own and takes NI_ORDER_ITEM_PINGJIA's
            switch (type) {
                case NI_ORDER_ITEM_FU:
                    view = LayoutInflater.from(context).inflate(R.layout.item_list_pingjia, null);
                    break;
                case NI_ORDER_ITEM_PINGJIA:
                    view = LayoutInflater.from(context).inflate(R.layout.item_list_pingjia, null);
                    break;
                case NI_ORDER_ITEM_GUANZHU:
                    view = LayoutInflater.from(context).inflate(R.layout.item_list_guanzhu, null);
                    break;
            }


            // The inflated layout becomes the wrapper's content, and the holder searches from the
            // wrapper; the holder is then stored as the tag so later binds skip the lookups.
            zqView = new ZQView(context);
            zqView.setContentView(view);
            fHolderView = new FHolderView(zqView);
            zqView.setTag(fHolderView);
        } else {
            fHolderView = (FHolderView) zqView.getTag();
        }

        // Called on every bind, for new and recycled rows alike, before the row is filled for this
        // position.
        zqView.shrink();
        // Replaced on each bind so the handler reports the row's current position; after the
        // listener runs, notifyDataSetChanged redraws the list to show whatever the listener
        // changed.
        fHolderView.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myBtnClickInterFace.setClick(position);
                notifyDataSetChanged();
            }
        });

        final MessageBean messageBean = datas.get(position);
        // The default avatar drawable is shown while the image loads and again if loading fails.
        Glide.with(context).load(messageBean.getHead_img()).apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.morentx).error(R.drawable.morentx)).into(fHolderView.image);
        fHolderView.name.setText(messageBean.getNickname());
        fHolderView.more.setText(messageBean.getContent());
        // The empty-string prefix passes the time to setText in its string form.
        fHolderView.time.setText("" + messageBean.getCtime());
        fHolderView.type.setText(messageBean.getType_title());
        fHolderView.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar and nickname both open the same profile screen, passing the user id under
                // the key userid.
                context.startActivity(new Intent(context, PersonageActivity.class).putExtra("userid", messageBean.getAppuserid()));
            }
        });
        fHolderView.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PersonageActivity.class).putExtra("userid", messageBean.getAppuserid()));
            }
        });
        return zqView;
    }

    /**
     * Child views looked up once per inflated row and reused on every later bind of that row.
     */
    public class FHolderView {
        private CircleTextImageView image;
        private TextView type;
        private TextView name;
        private TextView more;
        private TextView time;
        public ViewGroup deleteHolder;

        FHolderView(View view) {
            image = view.findViewById(R.id.image);
            name = view.findViewById(R.id.name);
            more = view.findViewById(R.id.more);
            time = view.findViewById(R.id.time);
            type = view.findViewById(R.id.type);
            deleteHolder = view.findViewById(R.id.holder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the bean's type when it is 0, 1 or 2. Any other value, or an exception while
        // reading it, falls back to BaseAdapter's default of 0, so type 5 gives 0 and
        // item_list_pingjia.
        try {
            int type = datas.get(position).getType();
            if (type == NI_ORDER_ITEM_FU || type == NI_ORDER_ITEM_PINGJIA || type == NI_ORDER_ITEM_GUANZHU) {
                return type;
            }
        } catch (Exception e) {

        }
        return super.getItemViewType(position);
    }

    public void setMyOnclick(MessageAdapter.MyBtnClickInterFace myBtnClickInterFace) {
        this.myBtnClickInterFace = myBtnClickInterFace;
    }

    public interface MyBtnClickInterFace {

        public void setClick(int position);
    }
}
