/*
 * Declares the app's HTTP endpoints as a Retrofit interface, covering login and SMS codes, user
 * profile, shop listings and the cart, orders and shipping, delivery addresses, articles and
 * videos, payment, coupons and version checks. Each method returns a Call wrapping BaseResult<T>,
 * and no request is sent until that Call is executed or enqueued. Most methods send their
 * arguments as form-encoded @Field values. sendSms, updateNickname, updateNameOfShop and updateSex
 * put theirs in the URL query string instead. uploadPhotoImage sends a single multipart part.
 * Calls that change server state mostly pass the session token in the "authorization" header,
 * while most read calls identify the user only through a userid field.
 */
package com.elnerix.cfandroid.net;

import com.elnerix.cfandroid.base.BaseResult;
import com.elnerix.cfandroid.bean.AddressBean;
import com.elnerix.cfandroid.bean.AppVersion;
import com.elnerix.cfandroid.bean.AttentionBean;
import com.elnerix.cfandroid.bean.ClassifyBean;
import com.elnerix.cfandroid.bean.ClassifyshopBean;
import com.elnerix.cfandroid.bean.ClientUserInfo;
import com.elnerix.cfandroid.bean.CouponBean;
import com.elnerix.cfandroid.bean.DetailpageBean;
import com.elnerix.cfandroid.bean.FansBean;
import com.elnerix.cfandroid.bean.GradeInfo;
import com.elnerix.cfandroid.bean.HelpBean;
import com.elnerix.cfandroid.bean.HotBean;
import com.elnerix.cfandroid.bean.InformBean;
import com.elnerix.cfandroid.bean.LogisticsBean;
import com.elnerix.cfandroid.bean.MessageBean;
import com.elnerix.cfandroid.bean.ObligationBean;
import com.elnerix.cfandroid.bean.PaymentitemBean;
import com.elnerix.cfandroid.bean.PlaceBean;
import com.elnerix.cfandroid.bean.PromoBean;
import com.elnerix.cfandroid.bean.ShopBean;
import com.elnerix.cfandroid.bean.ShopClassifyBean;
import com.elnerix.cfandroid.bean.ShopcarBean;
import com.elnerix.cfandroid.bean.WordBean;
import com.elnerix.cfandroid.bean.WordEvaBean;
import com.elnerix.cfandroid.bean.WordmoreBean;
import com.elnerix.cfandroid.bean.home_video.VideoBottonOneImageInfo;
import com.elnerix.cfandroid.bean.my_web.EssayDetailInfo;
import com.elnerix.cfandroid.bean.selectHomeShuffling;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface WebRestApi {

    // ------------------------ base start ---------------------

    // 上传 head image
    @Multipart
    @POST("/app/user/upload")
    Call<BaseResult<String>> uploadPhotoImage(@Part MultipartBody.Part file);

    // 获取服务器APK版本
    @POST("app/user/getNewAppVersion")
    Call<BaseResult<Integer>> getNewAppVersion();

    // 协议
    @POST("app/home/selectShufflingById")
    @FormUrlEncoded
    Call<BaseResult<EssayDetailInfo>> selectShufflingById(@Field("id") String id);

    // base > 登录
    @POST("/app/login/login")
    @FormUrlEncoded
    Call<BaseResult<ClientUserInfo>> login(@Field("userphone") String userphone,
                                           @Field("smscode") String smscode);

    // base > 忘记密码
    @POST("app/user/forgetPassword")
    @FormUrlEncoded
    Call<BaseResult<String>> forgetPassword(@Field("userphone") String userphone,
                                            @Field("newPassword") String newPassword,
                                            @Field("smsCode") String smsCode);

    // base > 发送验证码
    @POST("/app/login/sendSms")
    Call<BaseResult<Boolean>> sendSms(@Query("loginName") String loginName);

    // base > 注册
    @POST("/app/user/register")
    @FormUrlEncoded
    Call<BaseResult<String>> register(@Field("userphone") String userphone,
                                      @Field("password") String password,
                                      @Field("smsCode") String smsCode);

    // ------------------------ base end ---------------------

    // ------------------------ user start ---------------------

    // user > 获取个人信息
    @POST("/app/user/selectInfoByUserid")
    @FormUrlEncoded
    Call<BaseResult<ClientUserInfo>> selectInfoByUserid(@Field("userid") String userId);

    // user > 修改头像
    @POST("/app/user/updateHeadImg")
    @FormUrlEncoded
    Call<BaseResult<String>> updateHeadImg(@Header("authorization") String token,
                                           @Field("userid") String userid,
                                           @Field("head_img") String headImgUrl);

    // user > 背景
    @POST("/app/user/updateAddress")
    @FormUrlEncoded
    Call<BaseResult<String>> updateAddress(@Header("authorization") String token,
                                           @Field("userid") String userid,
                                           @Field("address") String address);

    // user > 实名认证
    @POST("/app/user/realAppUser")
    @FormUrlEncoded
    Call<BaseResult<String>> realAppUser(@Header("authorization") String token,
                                         @Field("realname") String realname,     // 姓名
                                         @Field("phone") String phone,           // 手机号码
                                         @Field("idcard") String idcard,         // 身份证
                                         @Field("idcard_front_img") String idcard_front_img, // 身份证
                                         @Field("idcard_back_img") String idcard_back_img, // 身份证
                                         @Field("idcard_hand_img") String idcard_hand_img, // 手持身份证
                                         @Field("business_img") String business_img, // 营业图片
                                         @Field("stores_img") String stores_img, // 店铺图
                                         @Field("business_car_img") String business_car_img,
                                         @Field("userid") String userid,         // 用户编号
                                         @Field("smscode") String smscode);      // 验证码

    // user > 10: 个人信息 - 我的粉丝/我的关注
    @POST("/app/user/selectFenshiByUserid")
    @FormUrlEncoded
    Call<BaseResult<List<FansBean>>> selectFenshiByUserid(@Field("userid") String userid,
                                                          @Field("page") String page,
                                                          @Field("rows") String rows);

    // user > 我的关注 用户关注、修改取消置顶
    @POST("/app/user/selectfocus")
    @FormUrlEncoded
    Call<BaseResult<List<AttentionBean>>> selectfocus(@Field("userid") String userid,
                                                      @Field("page") String page,
                                                      @Field("rows") String rows);

    // user > 修改昵称
    @POST("/app/user/updateNickname")
    Call<BaseResult<String>> updateNickname(@Header("authorization") String token,
                                            @Query("userid") String userid,
                                            @Query("nickname") String nickname);

    // user > 修改商店昵称
    @POST("/app/user/updateNameOfShop")
    Call<BaseResult<String>> updateNameOfShop(@Header("authorization") String token,
                                              @Query("userid") String userid,
                                              @Query("nameOfShop") String nameOfShop);

    // user > 修改新手机号码
    @POST("app/user/updatePhone")
    @FormUrlEncoded
    Call<BaseResult<String>> updatePhone(@Header("authorization") String token,
                                         @Field("userid") String userid,
                                         @Field("userphone") String userphone,
                                         @Field("smscode") String smscode);

    // user > 修改性别
    @POST("/app/user/updateSex")
    Call<BaseResult<String>> updateSex(@Header("authorization") String token,
                                       @Query("userid") String userid,
                                       @Query("sex") String sex);

    // user > 取消关注
    @POST("/app/user/cancelfocus")
    @FormUrlEncoded
    Call<BaseResult<List<AttentionBean>>> cancelfocus(@Header("authorization") String token,
                                                      @Field("userid") String userid,
                                                      @Field("id") String id);

    // user > 订单列表中的商品退货
    @POST("app/user/addDeclareByUserid")
    @FormUrlEncoded
    Call<BaseResult<String>> addDeclareByUserid(@Header("authorization") String token,
                                                @Field("json") String json,
                                                @Field("userid") String userid);

    // user > 提现
    @POST("/app/user/tixian")
    @FormUrlEncoded
    Call<BaseResult<String>> tixian(@Header("authorization") String token,
                                    @Field("money") String money,
                                    @Field("userid") String userid,
                                    @Field("pay_type") String pay_type,
                                    @Field("realname") String realname,
                                    @Field("payno") String payno);

    // user > 修改密码
    @POST("app/user/forgetPassword")
    @FormUrlEncoded
    Call<BaseResult<String>> updatePassword(@Field("userphone") String userphone,
                                            @Field("newPassword") String newPassword,
                                            @Field("smsCode") String smsCode);

    // user > 发布动态列表
    @POST("/app/user/selectWordsByUserid")
    @FormUrlEncoded
    Call<BaseResult<List<InformBean>>> selectWordsByUserid(@Field("userid") String userid,
                                                           @Field("page") String page,
                                                           @Field("rows") String rows);

    // user > 用户商品列表
    @POST("/app/user/selectShopByUserid")
    @FormUrlEncoded
    Call<BaseResult<List<ClassifyshopBean>>> selectShopByUserid(@Field("userid") String userid,
                                                                @Field("page") String page,
                                                                @Field("rows") String rows);

    // user > 获取帮助中心数据
    @POST("/app/user/selectHelpCenter")
    @FormUrlEncoded
    Call<BaseResult<List<HelpBean>>> selectHelpCenter(@Field("page") String page,
                                                      @Field("rows") String rows);

    // ------------------------ user end ---------------------

    // ------------------------ shop start ---------------------

    // shop > 商品评论列表
    @POST("/app/shop/selectShopEvaByShopId")
    @FormUrlEncoded
    Call<BaseResult<List<GradeInfo>>> selectShopEvaByShopId(@Field("id") String id,
                                                            @Field("page") String page,
                                                            @Field("rows") String rows);

    // 通过订单编号得到商品列表
    @POST("/app/shop/selectOrderByOrdercode")
    @FormUrlEncoded
    Call<BaseResult<List<ShopcarBean>>> selectOrderByOrdercode(@Field("ordercode") String orderid);

    // shop > 开店
    @POST("/app/release/addShop")
    @FormUrlEncoded
    Call<BaseResult<String>> addShop(@Header("authorization") String token,
                                     @Field("userid") String userid,
                                     @Field("shop_img") String shop_img,
                                     @Field("shop_shuffling") String shop_shuffling,
                                     @Field("shop_name") String shop_name,
                                     @Field("address") String address,
                                     @Field("shop_describe") String shop_describe,
                                     @Field("describe_imgs") String describe_imgs,
                                     @Field("shop_price") String shop_price,
                                     @Field("freight_price") String freight_price,
                                     @Field("stock") String stock,
                                     @Field("first_type_id") String first_type_id,
                                     @Field("second_type_id") String second_type_id,
                                     @Field("skuList") String skuList,
                                     @Field("video") String video);

    // shop > 开店（参数表单）
    @POST("/app/release/addShop")
    @FormUrlEncoded
    Call<BaseResult<String>> addMyShop(@Header("authorization") String token,
                                       @FieldMap Map<String, Object> params);

    // shop > 修改开店
    @POST("/app/release/updateShop")
    @FormUrlEncoded
    Call<BaseResult<String>> updateShop(@Header("authorization") String token,
                                        @Field("userid") String userid,
                                        @Field("shop_img") String shop_img,
                                        @Field("shop_shuffling") String shop_shuffling,
                                        @Field("shop_name") String shop_name,
                                        @Field("address") String address,
                                        @Field("shop_describe") String shop_describe,
                                        @Field("describe_imgs") String describe_imgs,
                                        @Field("shop_price") String shop_price,
                                        @Field("freight_price") String freight_price,
                                        @Field("stock") String stock,
                                        @Field("first_type_id") String first_type_id,
                                        @Field("second_type_id") String second_type_id,
                                        @Field("skuList") String skuList,
                                        @Field("video") String video,
                                        @Field("id") String id);


    // user > 购物车列表
    @POST("/app/shop/selectShopOrderList")
    @FormUrlEncoded
    Call<BaseResult<List<ShopBean>>> selectShopOrderList(@Field("userid") String userid,
                                                         @Field("page") int page,
                                                         @Field("rows") int rows);

    // user > 购物车修改商品数量
    @POST("/app/shop/updateShopOrderNum")
    @FormUrlEncoded
    Call<BaseResult<String>> updateShopOrderNum(@Header("authorization") String token,
                                                @Field("id") String shopid,
                                                @Field("num") String num);

    // user > 商品详情
    @POST("/app/shop/selectShopById")
    @FormUrlEncoded
    Call<BaseResult<DetailpageBean>> selectShopById(@Field("id") String id);

    // user > 删除购物车商品
    @POST("/app/shop/deleteShopOrder")
    @FormUrlEncoded
    Call<BaseResult<String>> deleteShopOrder(@Header("authorization") String token,
                                             @Field("ids") String ids);

    // user > 帖子 - 系统消息列表
    @POST("/app/release/selectSystemMessageList")
    @FormUrlEncoded
    Call<BaseResult<List<MessageBean>>> selectSystemMessageList(@Field("userid") String userid,
                                                                @Field("page") String page,
                                                                @Field("rows") String rows);

    // user > 删除帖子 - 系统消息
    @POST("/app/release/deleteSystemMessage")
    @FormUrlEncoded
    Call<BaseResult<List<MessageBean>>> deleteSystemMessage(@Header("authorization") String token,
                                                            @Field("userid") String userid,
                                                            @Field("id") String id);

    // user > 删除帖子
    @POST("/app/release/deleteWordsById")
    @FormUrlEncoded
    Call<BaseResult<List<MessageBean>>> deleteWordsById(@Header("authorization") String token,
                                                        @Field("userid") String userid,
                                                        @Field("id") String id);

    // user > 删除商品
    @POST("/app/release/deleteShopById")
    @FormUrlEncoded
    Call<BaseResult<List<MessageBean>>> deleteShopById(@Header("authorization") String token,
                                                       @Field("userid") String userid,
                                                       @Field("id") String id);

    // user > 添加评论
    @POST("/app/home/addEvaWordsById")
    @FormUrlEncoded
    Call<BaseResult<String>> addEvaWordsById(@Header("authorization") String token,
                                             @Field("id") String id,
                                             @Field("userid") String userid,
                                             @Field("content") String content);

    // user > Collect
    @POST("/app/home/addFocusUserWordsById")
    @FormUrlEncoded
    Call<BaseResult<String>> addFocusUserWordsById(@Header("authorization") String token,
                                                   @Field("userid") String userid,
                                                   @Field("id") String id);

    // user > 关注用户
    @POST("/app/user/addFocusUserById")
    @FormUrlEncoded
    Call<BaseResult<List<AttentionBean>>> addFocusUserById(@Header("authorization") String token,
                                                           @Field("appuserid") String appuserid,
                                                           @Field("userid") String userid);

    // user > 添加商铺评论
    @POST("/app/shop/addShopEva")
    @FormUrlEncoded
    Call<BaseResult<List<ObligationBean>>> addShopEva(@Header("authorization") String token,
                                                      @Field("shopid") String shopid,
                                                      @Field("userid") String userid,
                                                      @Field("content") String content,
                                                      @Field("content_img") String content_img);

    // user > 添加商品到购物车
    @POST("/app/shop/addShopOrder")
    @FormUrlEncoded
    Call<BaseResult<String>> addShopOrder(@Header("authorization") String token,
                                          @Field("shopid") String shopid,
                                          @Field("shop_price") String shop_price,
                                          @Field("number") String number,
                                          @Field("userid") String userid,
                                          @Field("skuid") String skuid);

    // user > 立即购买
    @POST("/app/shop/buyNow")
    @FormUrlEncoded
    Call<BaseResult<PlaceBean>> buyNow(@Header("authorization") String token,
                                       @Field("shopid") String shopid,
                                       @Field("shop_price") String shop_price,
                                       @Field("number") String number,
                                       @Field("userid") String userid,
                                       @Field("skuid") String skuid);

    // user > 购物车直接结算
    @POST("/app/shop/settlement")
    @FormUrlEncoded
    Call<BaseResult<PlaceBean>> settlement(@Header("authorization") String token,
                                           @Field("userid") String userid,
                                           @Field("ids") String ids);

    // user > 去付款
    @POST("/app/shop/payment")
    @FormUrlEncoded
    Call<BaseResult<PlaceBean>> qufukuan(@Header("authorization") String token,
                                         @Field("userid") String userid,
                                         @Field("ordercode") String ordercode,
                                         @Field("appuserid") String appuserid);

    // ------------------------ shop end ---------------------

    // ------------------------ orders start ---------------------

    // orders > 我的订单
    @POST("/app/shop/selectOrderList")
    @FormUrlEncoded
    Call<BaseResult<List<ObligationBean>>> selectOrderList(@Field("status") String status,
                                                           @Field("userid") String userid,
                                                           @Field("page") String page,
                                                           @Field("rows") String rows,
                                                           @Field("type") String type);

    // orders > 物流查询
    @POST("/app/user/queryOrderList")
    @FormUrlEncoded
    Call<BaseResult<List<LogisticsBean>>> queryOrderList(@Field("orderNo") String orderNo);

    // orders > 确认发货
    @POST("/app/shop/sendShop")
    @FormUrlEncoded
    Call<BaseResult<List<ObligationBean>>> sendShop(@Header("authorization") String token,
                                                    @Field("ids") String ids,
                                                    @Field("waybillcode") String waybillcode);

    // orders > 确认收货
    @POST("/app/shop/confirmReceipt")
    @FormUrlEncoded
    Call<BaseResult<List<ObligationBean>>> confirmReceipt(@Header("authorization") String token,
                                                          @Field("ids") String ids);

    // orders > 整单确认收货
    @POST("/app/shop/confirmGoods")
    @FormUrlEncoded
    Call<BaseResult<List<ObligationBean>>> confirmGoods(@Header("authorization") String token,
                                                        @Field("userid") String userid,
                                                        @Field("ordercode") String ordercode);

    // ------------------------ orders end ---------------------

    // ------------------------ address start ---------------------

    // address > get list
    @POST("/app/address/selectAddressByUserid")
    @FormUrlEncoded
    Call<BaseResult<List<AddressBean>>> selectAddressByUserid(@Field("userid") String userid,
                                                              @Field("page") String page,
                                                              @Field("rows") String rows);

    // address > add
    @POST("/app/address/addChinaAddress")
    @FormUrlEncoded
    Call<BaseResult<String>> addAddress(@Header("authorization") String token,
                                        @Field("userid") String userid,
                                        @Field("username") String username,
                                        @Field("userphone") String userphone,
                                        @Field("province") String province,
                                        @Field("city") String city,
                                        @Field("area") String area,
                                        @Field("addressDetail") String addressDetail);

    // address > updae info
    @POST("/app/address/updateChinaAddress")
    @FormUrlEncoded
    Call<BaseResult<String>> UpdateAddress(@Header("authorization") String token,
                                           @Field("id") String id,
                                           @Field("username") String username,
                                           @Field("userphone") String userphone,
                                           @Field("province") String province,
                                           @Field("city") String city,
                                           @Field("area") String area,
                                           @Field("addressDetail") String addressDetail);

    // address > update status
    @POST("/app/address/defaultChinaAddress")
    @FormUrlEncoded
    Call<BaseResult<List<AddressBean>>> updateIsdefault(@Header("authorization") String token,
                                                        @Field("userid") String userid,
                                                        @Field("id") String id);

    // address > delete address
    @POST("/app/address/deleteChinaAddress")
    @FormUrlEncoded
    Call<BaseResult<List<AddressBean>>> delAddressByid(@Header("authorization") String token,
                                                       @Field("id") String id);

    // address > get address user
    @POST("/app/address/selectAddressByuseridAndIsdefault")
    @FormUrlEncoded
    Call<BaseResult<AddressBean>> selectAddressByuseridAndIsdefault(
            @Field("userid") String userid);

    // ------------------------ address end ---------------------

    // ------------------------ word start ---------------------

    // word > 1:请求所有消息分类列表
    @POST("/app/home/selectWordsType")
    Call<BaseResult<List<ClassifyBean>>> selectWordsType();

    // word > 2:请求首页轮播列表
    @POST("/app/home/selectHomeShuffling")
    Call<BaseResult<List<selectHomeShuffling>>> selectHomeShuffling();

    // word > 请求所有热推铺列表
    @POST("/app/home/selectHotShop")
    @FormUrlEncoded
    Call<BaseResult<List<ClassifyshopBean>>> selectHotShop(@Field("userid") String userid,
                                                           @Field("page") String page,
                                                           @Field("rows") String rows);

    // word > 4:请求最新更过入铺列表
    @POST("/app/home/selectMoreNewShop")
    @FormUrlEncoded
    Call<BaseResult<List<ClassifyshopBean>>> selectMoreNewShop(@Field("userid") String userid);

    // word > 3:请求所有最新入铺列表
    @POST("/app/home/selectNewShop")
    @FormUrlEncoded
    Call<BaseResult<List<ClassifyshopBean>>> selectNewShop(@Field("userid") String userid);

    // word > 5:请求所有一级类型列表
    @POST("/app/home/selectShopTypeTwo")
    Call<BaseResult<List<ShopClassifyBean>>> selectShopTypeTwo();

    // word > 6:请求一级类型下商铺List列表
    @POST("/app/home/selectShopByFirstShoptype")
    @FormUrlEncoded
    Call<BaseResult<List<ClassifyshopBean>>> selectShopByFirstShoptype(@Field("userid") String userid,
                                                                       @Field("shopTypeId") String shopTypeId,
                                                                       @Field("page") String page,
                                                                       @Field("rows") String rows);

    // word > 7:根据二级类型ID获取商铺列表
    @POST("/app/home/selectShopBySecondShoptype")
    @FormUrlEncoded
    Call<BaseResult<List<ClassifyshopBean>>> selectShopBySecondShoptype(@Field("userid") String userid,
                                                                        @Field("shopTypeId") String shopTypeId,
                                                                        @Field("page") String page,
                                                                        @Field("rows") String rows);

    // word > 8:根据关键字查询商品列表
    @POST("/app/home/selectShopBySearch")
    @FormUrlEncoded
    Call<BaseResult<List<ClassifyshopBean>>> selectShopByName(@Field("userid") String userid,
                                                              @Field("search") String search,
                                                              @Field("page") String page,
                                                              @Field("rows") String rows);

    // word > 9:热搜接口
    @POST("/app/shop/selectTopSearch")
    Call<BaseResult<List<HotBean>>> selectTopSearch();

    // word > 10:查询商品销售排序
    @POST("/app/home/selectPromoteType")
    @FormUrlEncoded
    Call<BaseResult<List<PromoBean>>> selectPromoteType(@Field("type") String type);

    // word > 11:商品滚动信息查询
    @POST("/app/release/selectPayMessageList")
    @FormUrlEncoded
    Call<BaseResult<List<PaymentitemBean>>> selectPayMessageList(@Field("userid") String userid,
                                                                 @Field("page") String page,
                                                                 @Field("rows") String rows);

    // word > 查询所有分类文章
    @POST("/app/home/selectWordsByWordsType")
    @FormUrlEncoded
    Call<BaseResult<List<WordBean>>> selectWordsByWordsType(@Field("userid") String userid,
                                                            @Field("wordsTypeId") String wordsTypeId,
                                                            @Field("page") String page,
                                                            @Field("rows") String rows,
                                                            @Field("secarch") String secarch);

    // word > 查询文章评论详情
    @POST("/app/home/selectEvaWordsById")
    @FormUrlEncoded
    Call<BaseResult<List<WordEvaBean>>> selectEvaWordsById(@Field("id") String id,
                                                           @Field("page") String page,
                                                           @Field("rows") String rows);

    // word > 修改文章
    @POST("/app/home/updateWordsById")
    @FormUrlEncoded
    Call<BaseResult<List<String>>> updatWords(@Header("authorization") String token,
                                              @Field("id") String id,
                                              @Field("userid") String userid,
                                              @Field("words_type_id") String words_type_id,
                                              @Field("words_imgs") String words_imgs,
                                              @Field("words_content") String words_content);

    // word > 发表文章
    @POST("/app/release/addWords")
    @FormUrlEncoded
    Call<BaseResult<String>> addWords(@Header("authorization") String token,
                                      @Field("userid") String userid,
                                      @Field("wordsTypeId") String wordsTypeId,
                                      @Field("words_imgs") String words_imgs,
                                      @Field("words_content") String words_content);

    // word > 查询文章详情
    @POST("/app/home/selectWordsById")
    @FormUrlEncoded
    Call<BaseResult<WordmoreBean>> selectWordsById(@Field("userid") String userid,
                                                   @Field("id") String id);

    // word > get info
    @POST("app/home/selectVideoListByRecommed")
    @FormUrlEncoded
    Call<BaseResult<List<VideoBottonOneImageInfo>>> selectVideoListByRecommed(@Field("videoTypeId") String videoTypeId,
                                                                               @Field("page") int page,
                                                                               @Field("rows") int rows);

    // word > get info
    @POST("app/home/selectVideoListByRead")
    @FormUrlEncoded
    Call<BaseResult<List<VideoBottonOneImageInfo>>> selectVideoListByRead(@Field("videoTypeId") String videoTypeId,
                                                                          @Field("page") int page,
                                                                          @Field("rows") int rows);

    // word > select info
    @POST("app/home/selectVideoListBySearch")
    @FormUrlEncoded
    Call<BaseResult<List<VideoBottonOneImageInfo>>> selectVideoListBySearch(@Field("videoTypeId") String videoTypeId,
                                                                            @Field("search") String search,
                                                                            @Field("page") int page,
                                                                            @Field("rows") int rows);

    // ------------------------ word end ---------------------


    // ------------------ pay start ----------------------

    // 支付订单
    @POST("/pay/infopay")
    @FormUrlEncoded
    Call<BaseResult<String>> infopay(@Field("userid") String userid,
                                     @Field("ordercode") String ordercode,
                                     @Field("type") String type);

    // 充值接口
    @POST("/pay/toinfopay")
    @FormUrlEncoded
    Call<BaseResult<String>> toinfopay(@Header("authorization") String token,
                                       @Field("userid") String userid,
                                       @Field("pay_type") String pay_type,
                                       @Field("id") String id,
                                       @Field("type") String type,
                                       @Field("shopid") String shopid);

    // pay 支付
    @POST("/pay/infopay")
    @FormUrlEncoded
    Call<BaseResult<String>> payment(@Header("authorization") String token,
                                     @Field("userid") String userid,
                                     @Field("ordercode") String ordercode,
                                     @Field("pay_type") String pay_type,
                                     @Field("addressid") String addressid,
                                     @Field("money") String money);

    // ------------------ pay end ----------------------

    // ------------------ shop start ----------------------

    // shop > 优惠券列表
    @POST("/app/coupon/selectAllCoupon")
    @FormUrlEncoded
    Call<BaseResult<List<CouponBean>>> selectAllCoupon(@Field("userid") String userid,
                                                       @Field("page") String page);


    // version > get app version
    @POST("/app/version/selectAppVersionByStr")
    @FormUrlEncoded
    Call<BaseResult<AppVersion>> selectAppVersionByStr(@Field("str") String str);

    // ------------------ shop end ----------------------

}
