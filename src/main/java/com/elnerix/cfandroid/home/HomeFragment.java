/*
 * Builds a home screen that loads a banner carousel, three feature images, a category grid and a
 * tab strip of shop types from one request, then pages the shops of the selected type into a
 * two-column grid. getData fills infos, and setData turns its first element into the banner,
 * images, grid entries and tabs before calling getShop for the first type. shopid, pagerIndex and
 * loadType are shared by the tab listener, the pull-to-refresh and load-more callbacks and
 * getShop, which replaces the list on page 1 and appends otherwise. shopinfos mirrors the grid
 * contents so item clicks can map a position to a shop id.
 */
package com.elnerix.cfandroid.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.MainActivity;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.GridViewAdapter;
import com.elnerix.cfandroid.adapter.GridViewshopAdapter;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.AddressBean;
import com.elnerix.cfandroid.bean.ClassifyshopBean;
import com.elnerix.cfandroid.bean.selectHomeShuffling;
import com.elnerix.cfandroid.dialog.GeneralizeDialogFragment;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.BannermoreActivity;
import com.elnerix.cfandroid.user.ChatActivity;
import com.elnerix.cfandroid.user.ClassifyActivity;
import com.elnerix.cfandroid.user.ClassifymoreHotActivity;
import com.elnerix.cfandroid.user.DetailPageActivity;
import com.elnerix.cfandroid.user.SchemeActivity;
import com.elnerix.cfandroid.user.ShopClassifyActivity;
import com.elnerix.cfandroid.utils.GlideImageLoader;
import com.elnerix.cfandroid.utils.GlideOptions;
import com.elnerix.cfandroid.view.MyGridView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment implements View.OnClickListener, OnRefreshLoadmoreListener {

    /**
     * Targets for the three center images, filled from indexes 0, 1 and 2 of getCenterimg in
     * setData; newimage and moreimage also open lists when tapped.
     */
    private ImageView hotimage, newimage, moreimage;
    private MainActivity mainActivity;
    private Banner banner;
    private MyGridView gridview;
    private TabLayout mytab;
    private MyGridView shopgridview;

    /**
     * The no-argument constructor lets the system recreate this fragment; mainActivity then stays
     * null, as nothing reads it.
     */
    public HomeFragment() {
    }

    public HomeFragment(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setAdapter uses gridview, which initView assigns, and must create fenleiadapter before
        // getData's response reaches setData.
        setAdapter();
        // The hosting activity must be a MainActivity or this cast throws a ClassCastException;
        // the status bar is painted white on first display.
        MainActivity mainActivity1 = (MainActivity) getActivity();
        mainActivity1.setStatusBarColor(getActivity(), R.color.white);
        initData();
    }

    private void initData() {
        getData();
    }

    /**
     * 沉浸式
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only on becoming visible is the status bar set back to white; hiding leaves it as it is.
        if (!hidden) {
            MainActivity mainActivity1 = (MainActivity) getActivity();
            mainActivity1.setStatusBarColor(getActivity(), R.color.white);
        }
    }

    /**
     * 获取首页轮播图
     */
    private void getData() {
        CreateRequestEntity.getWebService().selectHomeShuffling().enqueue(new Callback<BaseResult<List<selectHomeShuffling>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<selectHomeShuffling>>> call, Response<BaseResult<List<selectHomeShuffling>>> response) {
                // The first load runs with loadType 0, so it ends the refresh indicator; the
                // indicator is finished before the result is checked so it stops on any response.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                // A refusal, an HTTP error or null data keeps the previous banner, images and grids.
                if (ResultVerifier.isSucceed(response) && response.body().data != null) {
                    infos = response.body().data;
                    setData();
                }

            }

            @Override
            public void onFailure(Call<BaseResult<List<selectHomeShuffling>>> call, Throwable t) {
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    if (loadType == 1) {
                        pagerIndex--;
                    }
                    smartRefreshLayout.finishLoadmore(false);
                }
            }
        });

    }

    /**
     * Payload from the last successful getData; setData and the banner click read only its first
     * element.
     */
    private List<selectHomeShuffling> infos;

    /**
     * 请求回来的数据进行填充数据
     */
    private void setData() {
        // Banner URLs keep the order of getShuffling, so a banner position clicked later indexes
        // the same list to find its id.
        final List<String> imgesUrl = new ArrayList<>();
        for (int i = 0; i < infos.get(0).getShuffling().size(); i++) {
            imgesUrl.add(infos.get(0).getShuffling().get(i).getImg());
        }
        banner.setBannerStyle(2);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imgesUrl);
        // Slides change every 2000 ms, and start is called last, once the style, loader and images
        // are set.
        banner.setDelayTime(2000);
        banner.start();
        // The three center images are read at fixed indexes 0, 1 and 2, with morentx shown while
        // loading and on error.
        Glide.with(this).load(infos.get(0).getCenterimg().get(0).getImg()).apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.morentx).error(R.drawable.morentx)).into(hotimage);
        Glide.with(this).load(infos.get(0).getCenterimg().get(1).getImg()).apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.morentx).error(R.drawable.morentx)).into(newimage);
        Glide.with(this).load(infos.get(0).getCenterimg().get(2).getImg()).apply(GlideOptions.getGlideRequestOptions().placeholder(R.drawable.morentx).error(R.drawable.morentx)).into(moreimage);
        // AddressBean only carries grid entries here: its id field holds the image URL and
        // username holds the type name.
        List<AddressBean> addressBeans = new ArrayList<>();
        for (int i = 0; i < infos.get(0).getShoptypeSeven().size(); i++) {
            AddressBean addressBean = new AddressBean();
            addressBean.setId(infos.get(0).getShoptypeSeven().get(i).getImg());
            addressBean.setUsername(infos.get(0).getShoptypeSeven().get(i).getName());
            addressBeans.add(addressBean);
        }
        fenleiadapter.setData(addressBeans);

        // One tab is added per shop type; tabs are added on each call to setData, which in the
        // shown code runs only after the single getData request made by initData.
        onelist = infos.get(0).getShoptypeList();
        for (int i = 0; i < onelist.size(); i++) {
            mytab.addTab(mytab.newTab().setText(onelist.get(i).getName()));
        }
        // The first type's shops are requested directly, without waiting for a tab selection.
        shopid = onelist.get(0).getId();
        getShop();

    }

    private GridViewAdapter fenleiadapter;

    private void setAdapter() {
        // infos starts empty so the field is never null before the first response arrives.
        infos = new ArrayList<>();
        fenleiadapter = new GridViewAdapter(getActivity());
//给GridView添加适配器
        gridview.setAdapter(fenleiadapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int mposition;
                // Positions 0 to 6 pass through and any later one becomes 0, so the eighth cell
                // (position 7) opens ShopClassifyActivity with position 0.
                if (position > 6) {
                    mposition = 0;
                } else {
                    mposition = position;
                }
                startActivity(new Intent(getActivity(), ShopClassifyActivity.class).putExtra("position",
                        mposition));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initView() {
        mytab = mRootView.findViewById(R.id.mytab);
        banner = mRootView.findViewById(R.id.banner);
        gridview = mRootView.findViewById(R.id.gridview);
        shopgridview = mRootView.findViewById(R.id.shopgridview);
        hotimage = mRootView.findViewById(R.id.hotimage);
        newimage = mRootView.findViewById(R.id.newimage);
        moreimage = mRootView.findViewById(R.id.moreimage);
        shopAdapter = new GridViewshopAdapter(getActivity());
        gridview.setNumColumns(4);
        shopgridview.setNumColumns(2);
        shopgridview.setAdapter(shopAdapter);
        smartRefreshLayout = mRootView.findViewById(R.id.smartRefreshLayout);
        // Both gestures are enabled; onRefresh and onLoadmore below only reload shops, not the
        // banner or tabs.
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);

    }

    @Override
    protected void setListeners() {
        super.setListeners();
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mRootView.findViewById(R.id.hotLayout).setOnClickListener(this);
        mRootView.findViewById(R.id.newimage).setOnClickListener(this);
        mRootView.findViewById(R.id.moreimage).setOnClickListener(this);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position is the index within imgesUrl built in setData, which follows
                // getShuffling, so it picks the matching slide's id.
                startActivity(new Intent(getActivity(), BannermoreActivity.class).putExtra
                        ("more", infos.get(0).getShuffling().get(position).getId()));
            }
        });
        mRootView.findViewById(R.id.home_search).setOnClickListener(this);
        mRootView.findViewById(R.id.inform).setOnClickListener(this);
        mytab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab is matched to its type by its label text, so two types with the same
                // name would each trigger getShop; a match resets to page 1 so the grid is
                // replaced.
                shopname = tab.getText().toString();
                for (int i = 0; i < onelist.size(); i++) {
                    if (shopname.equals(onelist.get(i).getName())) {
                        shopid = onelist.get(i).getId();
                        pagerIndex = 1;
                        getShop();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

        });
        shopgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes shopinfos, which holds the same items in the same order as
                // shopAdapter, since getShop updates both together.
                startActivity(new Intent(getActivity(), DetailPageActivity.class).putExtra(
                        "id", shopinfos.get(position).getId()));
            }
        });
        shopAdapter.setMyOnclick(new GridViewshopAdapter.MyBtnClickInterFace() {
            @Override

            public void setClick(int position) {
                // The tapped shop's id is stored before the dialog opens, because quitDialogUtil
                // reads itemshop when the user picks an option.
                itemshop = shopinfos.get(position).getId();
                // The dialog and its listener are created once, and the same instance is shown on
                // later taps.
                if (generalizeDialogFragment == null) {
                    generalizeDialogFragment = new GeneralizeDialogFragment();
                    generalizeDialogFragment.setQuitDialogListener(new GeneralizeDialogFragment.QuitDialogListener() {
                        @Override
                        public void onQuitDialogListener(int position) {
                            quitDialogUtil(position);
                        }
                    });
                }
                generalizeDialogFragment.show(getChildFragmentManager(), "selectPictureDialogFragment");
            }
        });

    }


    private void quitDialogUtil(int select) {
        // Choice 0 and choice 1 open SchemeActivity with different name extras and the stored shop
        // id; any other value does nothing.
        switch (select) {
            case 0:
                startActivity(new Intent(getActivity(), SchemeActivity.class).putExtra("name", "置顶方案").putExtra("shopid", itemshop));
                break;
            case 1:
                startActivity(new Intent(getActivity(), SchemeActivity.class).putExtra("name", "推广方案").putExtra("shopid", itemshop));
                break;
        }
    }

    @Override
    public void refresh() {
        if (isAdded() && isInitView) {

        }
    }

    /**
     * shopid is the type whose shops the grid shows; shopname is the label of the last selected
     * tab.
     */
    private String shopid, shopname;
    private GridViewshopAdapter shopAdapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Every shop currently in the grid, kept in adapter order so click positions map to ids.
     */
    private List<ClassifyshopBean> shopinfos = new ArrayList<>();
    /**
     * The page returned by the latest successful getShop.
     */
    private List<ClassifyshopBean> shopinfo = new ArrayList<>();
    /**
     * Page number sent to the server, starting at 1.
     */
    private int pagerIndex = 1;
    private int rows = 10; //每页获取数量
    /**
     * Both network callbacks read it to decide whether finishRefresh or finishLoadmore ends the
     * gesture.
     */
    private int loadType = 0; //0 下拉刷新 1为上拉加载
    private List<selectHomeShuffling.ShoptypeListBean> onelist;
    private GeneralizeDialogFragment generalizeDialogFragment;
    private String itemshop;

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // pagerIndex is raised before the request; if it fails, onFailure lowers it again, so with
        // page 2 shown a failed load goes to 3 and back to 2, and the next pull asks for page 3
        // again.
        loadType = 1;
        pagerIndex++;
        getShop();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh restarts at page 1, which makes getShop replace rather than append the grid
        // contents.
        loadType = 0;
        pagerIndex = 1;
        getShop();
    }


    /**
     * 商铺信息
     */
    private void getShop() {
        // Requests page pagerIndex of rows items for shopid on behalf of the current client user;
        // both numbers are sent as strings, for example "2" and "10".
        String clientUserId = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().selectShopByFirstShoptype(clientUserId, shopid, pagerIndex + "", rows + "").enqueue(new Callback<BaseResult<List<ClassifyshopBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ClassifyshopBean>>> call, Response<BaseResult<List<ClassifyshopBean>>> response) {
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);

                }
                // Nothing changes unless the call succeeded with data, so a failed page leaves
                // shopinfos and the grid as they were.
                if (ResultVerifier.isSucceed(response) && response.body().data != null) {
                    shopinfo = response.body().data;
                    // Page 1 replaces both shopinfos and the adapter contents; later pages append
                    // to both, keeping them in the same order.
                    if (pagerIndex == 1) {
                        if (shopinfos.size() > 0) {
                            shopinfos.clear();
                        }
                        shopinfos.clear();
                        shopinfos.addAll(shopinfo);
                        shopAdapter.setData(shopinfo);
                    } else {
                        shopinfos.addAll(shopinfo);
                        shopAdapter.addData(shopinfo);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<ClassifyshopBean>>> call, Throwable t) {
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(false);
                } else {
                    if (loadType == 1) {
                        // Only a failed load-more rolls back the page number that onLoadmore
                        // advanced.
                        pagerIndex--;
                    }
                    smartRefreshLayout.finishLoadmore(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        DataState.getInstance().isLoginState();

        // Each list target gets a name extra that labels the list it opens; the search and chat
        // screens get none.
        switch (v.getId()) {
            case R.id.hotLayout:
                startActivity(new Intent(getActivity(), ClassifymoreHotActivity.class).putExtra("name", "热门产品"));
                break;
            case R.id.newimage:
                startActivity(new Intent(getActivity(), ClassifyActivity.class).putExtra("name", "新品推荐"));
                break;
            case R.id.moreimage:
                startActivity(new Intent(getActivity(), ClassifyActivity.class).putExtra("name", "更多推荐"));
                break;
            case R.id.home_search:
                startActivity(new Intent(mContext, HomeSearchActivity.class));
                break;
            case R.id.inform:
                startActivity(new Intent(getActivity(), ChatActivity.class));
                break;


        }
    }

    public interface OnHeadlineSelectedListener {
        public void onArticleSelected(int position);
    }


}
