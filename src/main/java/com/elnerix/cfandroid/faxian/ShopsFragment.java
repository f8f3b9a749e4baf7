/*
 * Lists one user's shops in a two-column grid, loaded page by page from the web service with
 * pull-to-refresh and load-more. onRefresh and onLoadmore set loadType and pagerIndex, then
 * getData requests that page. Its callback closes the matching refresh or load-more indicator and
 * either replaces or extends both the adapter and shopsBeans. Grid clicks and the adapter's button
 * callback look up shopsBeans by position, so it is kept in step with what was handed to the
 * adapter. The button opens a two-choice dialog whose answer starts SchemeActivity for the
 * remembered shop id.
 */
package com.elnerix.cfandroid.faxian;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.GridViewshopAdapter;
import com.elnerix.cfandroid.base.BaseFragment;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.ClassifyshopBean;
import com.elnerix.cfandroid.dialog.GeneralizeDialogFragment;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.user.DetailPageActivity;
import com.elnerix.cfandroid.user.SchemeActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopsFragment extends BaseFragment implements OnRefreshLoadmoreListener, View.OnClickListener {

    private SmartRefreshLayout smartRefreshLayout;
    private GridView mgridview;
    private GridViewshopAdapter siftshopadapter;
    /**
     * Holds only the most recent page returned by the server.
     */
    private List<ClassifyshopBean> shopsBean;
    /**
     * Every page loaded since the last refresh, in load order; positions from the grid and the
     * adapter button are looked up here.
     */
    private List<ClassifyshopBean> shopsBeans=new ArrayList<>();
    private GeneralizeDialogFragment generalizeDialogFragment;
    /**
     * 1-based page number sent to selectShopByUserid; onRefresh resets it to 1 and onLoadmore
     * raises it.
     */
    private int pagerIndex = 1;
    /**
     * Page size sent with each request.
     */
    private int rows = 10;
    /**
     * 0 for a refresh, 1 for a load-more; the response callbacks use it to pick finishRefresh or
     * finishLoadmore and to decide whether to undo the page increment on failure.
     */
    private int loadType = 0;
    private String userid;
    /**
     * Id of the shop whose button was tapped last, kept so the dialog callback can pass it on.
     */
    private String itemshop;

    /**
     * Used when the system recreates the fragment; the user id then comes back from the arguments.
     */
    public ShopsFragment() {
    }

    /**
     * Also copies the id into the arguments, because onViewCreated reads it back from there rather
     * than from the field.
     */
    public ShopsFragment(String userid){
        this.userid=userid;
        Bundle args = new Bundle();
        args.putString("userid", userid);
        setArguments(args);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shops, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads from the arguments so a fragment rebuilt by the system through the empty
        // constructor still gets the id.
        userid = getArguments().getString("userid");
        getData();
    }

    private void getData() {
        CreateRequestEntity.getWebService().selectShopByUserid(userid,pagerIndex+"",rows+"").enqueue(new Callback<BaseResult<List<ClassifyshopBean>>>() {
            @Override
            public void onResponse(Call<BaseResult<List<ClassifyshopBean>>> call, Response<BaseResult<List<ClassifyshopBean>>> response) {
                // The indicator is closed before the result is checked, so it stops spinning even
                // when the response is not a success.
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }
                if (ResultVerifier.isSucceed(response)) {
                    // An empty page leaves both lists and the adapter unchanged and only shows a
                    // toast.
                    if (response.body().data.size() == 0) {
                        Toast.makeText(mContext, "暂无更多商品", Toast.LENGTH_LONG).show();

                    } else {
                        shopsBean = response.body().data;
                        // Page 1 replaces everything, as after a refresh; any later page is
                        // appended, so after pages 1 and 2 of 10 rows shopsBeans holds 20 entries
                        // in load order.
                        if (pagerIndex == 1) {
                            shopsBeans.clear();
                            shopsBeans.addAll(shopsBean);
                            siftshopadapter.setData(shopsBean);
                        } else {
                            shopsBeans.addAll(shopsBean);
                            siftshopadapter.addData(shopsBean);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResult<List<ClassifyshopBean>>> call, Throwable e) {
                ResultVerifier.systerErrers(e);
                // Undoes the increment made by onLoadmore: if page 3 fails, pagerIndex goes back
                // to 2 and the next load-more asks for page 3 again.
                if (loadType == 1) {
                    pagerIndex--;
                }
                if (loadType == 0) {
                    smartRefreshLayout.finishRefresh(true);
                } else {
                    smartRefreshLayout.finishLoadmore(true);
                }

            }
        });
    }
    @Override
    protected void setListeners() {
        super.setListeners();
        smartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The clicked position is used directly as an index into shopsBeans.
                startActivity(new Intent(getActivity(), DetailPageActivity.class).putExtra("id", shopsBeans.get(position).getId()));
            }
        });
        siftshopadapter.setMyOnclick(new GridViewshopAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                itemshop=shopsBeans.get(position).getId();
                // The dialog and its listener are built on the first tap and reused for every
                // later one.
                if (null == generalizeDialogFragment) {
                    generalizeDialogFragment = new GeneralizeDialogFragment();
                    generalizeDialogFragment.setQuitDialogListener(new GeneralizeDialogFragment.QuitDialogListener() {
                        @Override
                        public void onQuitDialogListener(int which) {
                            quitDialogUtil(which);
                        }
                    });
                }
                generalizeDialogFragment.show(getChildFragmentManager(), "selectPictureDialogFragment");
            }

        });

    }
    private void quitDialogUtil(int which) {
        // Choices 0 and 1 open the same screen with a different name extra and the shop id saved
        // in setClick; any other value does nothing.
        switch (which) {
            case 0:
                startActivity(new Intent(getActivity(), SchemeActivity.class).putExtra("name","置顶方案" ).putExtra("shopid",itemshop));
                break;
            case 1:
                startActivity(new Intent(getActivity(), SchemeActivity.class).putExtra("name","推广方案" ).putExtra("shopid",itemshop));
                break;
        }
    }
    @Override
    protected void initView() {
        mgridview = mRootView.findViewById(R.id.mgridview);
        siftshopadapter = new GridViewshopAdapter(getActivity());
        mgridview.setAdapter(siftshopadapter);
        mgridview.setNumColumns(2);
        smartRefreshLayout = mRootView.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadmore(true);

    }

    @Override
    public void refresh() {
        // Skipped until the fragment is attached and its views exist, since smartRefreshLayout is
        // only looked up in initView.
        if (isAdded() && isInitView) {
            // autoRefresh plays the refresh animation and, through the listener registered in
            // setListeners, ends up in onRefresh.
            smartRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        DataState.getInstance().isLoginState();

    }
    public void getItem(int position) {
        Toast.makeText(getActivity(), "onClickItem = " + position, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        loadType = 1;
        // Advanced before the request is sent; onFailure steps it back if the load fails.
        pagerIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadType = 0;
        pagerIndex = 1;
        getData();
    }

}
