/*
 * Screen for publishing an article made of a description, a chosen category and up to nine picked
 * media files. Picking media clears earlier choices and starts a chain of uploads, one file at a
 * time, collecting the returned server values in mUpimage. Choosing a category opens
 * AcriclefenleiActivity, whose result fills wordsTypeId and the label. Next checks the text and
 * category, joins the uploaded values and posts the article; success opens WordmoreActivity with
 * the returned id, a 401 offers a return to login, other failures are shown as toasts.
 */
package com.elnerix.cfandroid.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.hyb.library.PreventKeyboardBlockUtil;
import com.elnerix.cfandroid.R;
import com.elnerix.cfandroid.adapter.ImagenineAdapter;
import com.elnerix.cfandroid.base.BaseActivty;
import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.net.CreateRequestEntity;
import com.elnerix.cfandroid.net.DataState;
import com.elnerix.cfandroid.net.errer.ResultVerifier;
import com.elnerix.cfandroid.utils.ActionTheme;
import com.elnerix.cfandroid.utils.ToastUtils;
import com.elnerix.cfandroid.view.MyGridView;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcricleActivity extends BaseActivty{
    private static final int REQUEST_SELECT_IMAGES_CODE = 1;
    /**
     * Media returned by the picker; index i here matches index i in mlistimage and, once uploaded,
     * in mUpimage.
     */
    ArrayList<Media> select=new ArrayList<>();
    private EditText describe;
    private ArrayList<String> mlistimage=new ArrayList<>();
    /**
     * Values returned by the upload call, in the same order as select because uploads run one
     * after another.
     */
    private ArrayList<String> mUpimage=new ArrayList<>();
    private ImagenineAdapter imageAdapter;
    private MyGridView grigview;
    private TextView next;
    private RelativeLayout wenzi;
    private String id;
    private TextView guige;
    /**
     * Stays empty until a category is picked, and Next refuses to post while it is empty.
     */
    private String wordsTypeId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acticle);
        ActionTheme.StatusBarLightMode(this);
        initView();
        setListeners();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册软键盘监听处理事务
        PreventKeyboardBlockUtil.getInstance(this).setBtnView(wenzi).register();

    }

    @Override
    protected void onPause() {
        super.onPause();
        PreventKeyboardBlockUtil.getInstance(this).unRegister();
    }
    private void setListeners() {
        findViewById(R.id.guigeLayout).setOnClickListener(this);
        next=findViewById(R.id.next);
        wenzi=findViewById(R.id.wenzi);
        next.setOnClickListener(this);
        grigview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断当前添加图片的位置信息是否与adapter内的数据的长度相同，若相同，则说明添加按钮显示的位置==data.size()
                if (imageAdapter.datas.size() == position) {
                    // Only the slot one past the last image, the add button, opens the picker;
                    // taps on existing images do nothing here.
                    Select();
                }
            }
        });

        imageAdapter.setMyOnclick(new ImagenineAdapter.MyBtnClickInterFace() {
            @Override
            public void setClick(int position) {
                // The same index is removed from select, mlistimage and the uploaded mUpimage,
                // which keeps the lists in step.
                select.remove(position);
                mlistimage.remove(position);
                // mUpimage can be shorter than the other lists when the upload chain stopped early
                // or is still running, so it is only trimmed when the index exists.
                if (position < mUpimage.size()) {
                    mUpimage.remove(position);
                }
                imageAdapter.setData( mlistimage);
                imageAdapter.notifyDataSetChanged();
            }
        });

    }

    private void Select() {
        Intent intent = new Intent(this, PickerActivity.class);

        intent.putExtra("select_mode", 100);//default image and video (Optional)

        //最大可选择文件大小 180M
        intent.putExtra("max_select_size", 188743680L);
        //最大可选择图片数量
        intent.putExtra("max_select_count", 9);

        // Request code 200 is the one onActivityResult matches for picker results.
        startActivityForResult(intent, 200);
    }

    private void initView() {
        setTitle("文章发布");
        guige=findViewById(R.id.guige);
        describe=findViewById(R.id.describe);
        grigview=findViewById(R.id.grigview);
        imageAdapter=new ImagenineAdapter(this);
        grigview.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.next:
                Next();
                break;
            case R.id.guigeLayout:
                Intent intent=new Intent(this, AcriclefenleiActivity.class);
                // The category result is recognised in onActivityResult by result code 1 alone,
                // not by this request code.
                startActivityForResult(intent,1004);
                break;
        }
    }

    private void Next() {


        String trim = describe.getText().toString().trim();

        // Whitespace-only text counts as empty because it was trimmed above.
        if (TextUtils.isEmpty(trim)){
            ToastUtils.showCenterToast("请输入描述");
            return;
        }

        if (TextUtils.isEmpty(wordsTypeId)){
            ToastUtils.showCenterToast("请输入选择");
            return;
        }


        // Joins the uploaded values with commas, e.g. "a,b"; with no images the value stays "".
        int size = mUpimage.size();
        String image="";
        for (int i = 0; i < size; i++) {

            if (i == size - 1){
                image += mUpimage.get(i);
            }else {
                image += mUpimage.get(i)+",";

            }
        }

        // The current user's id from DataState is passed as both of the first two arguments of
        // addWords.
        String id = DataState.getInstance().getClientUserInfo().getId();
        CreateRequestEntity.getWebService().addWords(id, id,wordsTypeId,image,trim).enqueue(new Callback<BaseResult<String>>() {
            @Override
            public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {

                if (ResultVerifier.isSucceed(response)) {

                    ToastUtils.showCenterToast("文章发布成功");
                    // The body's data returned on success is passed on as the id of the new
                    // article before this screen closes.
                    startActivity(new Intent(AcricleActivity.this,WordmoreActivity.class).putExtra("id",response.body().data));
                    finish();


                } else {
                    if (ResultVerifier.isbreak401(response)) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(AcricleActivity.this);
                        // The dialog cannot be dismissed by back or outside taps; the user must
                        // choose a button.
                        builder.setCancelable(false);
                        builder.setTitle("提示");
                        builder.setMessage("您已好久没发布，请退出重新登陆");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Login is opened on top while this screen stays in the back
                                // stack.
                                startActivity(new Intent(AcricleActivity.this,LoginActivity.class));

                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();

                    } else {
                        // Covers every other failure, using the body msg or the HTTP code as the
                        // text.
                        ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                    }

                }

            }

            @Override
            public void onFailure(Call<BaseResult<String>> call, Throwable throwable) {
                // Transport failures such as timeouts go through NetworkError's toast handling.
                ResultVerifier.systerErrers(throwable);
            }
        });



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 is what AcriclefenleiActivity sets, so this branch runs for a category
        // result whatever the request code.
        if(resultCode==1){


            String name = data.getStringExtra("mName");

            wordsTypeId =data.getStringExtra("wordsTypeId");
            guige.setText(name);

        }



        // Only request 200 with this exact result code is treated as a picker selection.
        if (requestCode == 200&&resultCode==19901026) {

            // The new selection replaces the old one rather than adding to it.
            select = data.getParcelableArrayListExtra("select_result");

            mlistimage.clear();
            // Both lists are cleared so the shown paths and the uploaded values are rebuilt
            // together from the new selection.
            mUpimage.clear();
            for (int i = 0; i < select.size(); i++) {
                mlistimage.add(select.get(i).path);
            }
            imageAdapter.setData(mlistimage);
            // The dialog is dismissed by upLoad, either after the last file or on the first
            // failure.
            showProgressDialog("上传中...");
            upLoad(select,0);

        }
    }

    /**
     * Uploads select[i] and, only after it succeeds, calls itself with i+1, so files go up one at
     * a time in order. With three files the calls run for i = 0, 1, 2, then i = 3 equals the size
     * and completion is reported. An empty selection reports completion at once.
     */
    private void upLoad(ArrayList<Media> select, int i) {
        if(select.size()==i){
            dismissProgressDialog();
            Toast.makeText(this, "上传完成", Toast.LENGTH_SHORT).show();
        }else {

            // The whole file at the media path becomes the request body, sent with a
            // multipart/form-data media type.
            RequestBody requestFile = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    new File(select.get(i).path));

            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", select.get(i).name, requestFile);

            CreateRequestEntity.getWebService().uploadPhotoImage(body).enqueue(new Callback<BaseResult<String>>() {
                @Override
                public void onResponse(Call<BaseResult<String>> call, Response<BaseResult<String>> response) {
                  if (ResultVerifier.isSucceed(response)){
                      mUpimage.add(response.body().data);
                      // The next upload starts only from this callback, keeping mUpimage in the
                      // same order as select.
                      upLoad(select,i+1);
                  }else {
                      // A rejected upload ends the chain; later files in the selection are never
                      // sent.
                      dismissProgressDialog();
                      ToastUtils.showCenterToast(ResultVerifier.serceErrers(response));
                  }
                }

                @Override
                public void onFailure(Call<BaseResult<String>> call, Throwable throwable) {
                    dismissProgressDialog();
                    ResultVerifier.systerErrers(throwable);
                }
            });

        }
    }

    private void initData() {

    }

}
