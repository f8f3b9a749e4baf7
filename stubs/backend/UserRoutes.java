/*
 * Registers the account and profile endpoints in the shared route map, each as a handler that
 * reads a Req and then reads or changes the Store. Handlers that change data find the caller with
 * q.me(), which uses the authorization header. List reads use q.viewer(), which uses the userid
 * parameter, and give an empty list when that user is unknown. Follow, fan and message lists are
 * reversed so the newest comes first, and then q.page cuts out the requested page. A code from
 * sendSms is consumed through Store.checkCode by login, by the password and phone changes and by
 * verification.
 */
package backend;

import static backend.Req.map;

import backend.BackendServer.Refusal;
import backend.BackendServer.Route;
import backend.Store.Address;
import backend.Store.Follow;
import backend.Store.Message;
import backend.Store.User;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Accounts, profiles, follows, system messages, shipping addresses, withdrawals and declarations. */
final class UserRoutes {
    private final Store s;
    private final SecureRandom random = new SecureRandom();

    UserRoutes(Store s) {
        this.s = s;
    }

    void register(Map<String, Route> r) {
        r.put("/app/login/sendSms", this::sendSms);
        r.put("/app/login/login", this::login);
        r.put("/app/user/forgetPassword", this::updatePassword);
        r.put("/app/user/updatePhone", this::updatePhone);
        r.put("/app/user/selectInfoByUserid", this::selectInfoByUserid);
        r.put("/app/user/updateHeadImg", q -> {
            q.me().headImg = q.need("head_img", "头像");
            return null;
        });
        r.put("/app/user/updateAddress", q -> {
            q.me().address = q.need("address", "地区");
            return null;
        });
        r.put("/app/user/updateNickname", q -> {
            q.me().nickname = q.need("nickname", "昵称");
            return null;
        });
        r.put("/app/user/updateNameOfShop", q -> {
            q.me().nameOfShop = q.need("nameOfShop", "店铺名称");
            return null;
        });
        r.put("/app/user/updateSex", this::updateSex);
        r.put("/app/user/realAppUser", this::realAppUser);
        r.put("/app/user/selectFenshiByUserid", this::selectFenshiByUserid);
        r.put("/app/user/selectfocus", this::selectfocus);
        r.put("/app/user/cancelfocus", this::cancelfocus);
        r.put("/app/user/addFocusUserById", q -> {
            s.addFollow(q.me(), q.need("appuserid", "用户"));
            return new ArrayList<>();
        });
        r.put("/app/release/selectSystemMessageList", this::selectSystemMessageList);
        r.put("/app/release/deleteSystemMessage", this::deleteSystemMessage);
        r.put("/app/address/selectAddressByUserid", q -> {
            User u = q.viewer();
            List<Object> list = new ArrayList<>();
            if (u != null) for (Address a : q.page(s.addressesOf(u.id))) list.add(address(a));
            return list;
        });
        r.put("/app/address/addChinaAddress", this::addAddress);
        r.put("/app/address/updateChinaAddress", q -> {
            fill(ownAddress(q), q);
            return null;
        });
        r.put("/app/address/defaultChinaAddress", this::defaultAddress);
        r.put("/app/address/deleteChinaAddress", this::deleteAddress);
        r.put("/app/user/tixian", this::tixian);
        r.put("/app/user/addDeclareByUserid", this::addDeclare);
    }

    /** ClientUserInfo: the profile with the follow and fan counts. */
    private Map<String, Object> info(User u) {
        int focus = 0, fans = 0;
        for (Follow f : s.follows.values()) {
            if (f.userid.equals(u.id)) focus++;
            if (f.appuserid.equals(u.id)) fans++;
        }
        return map("id", u.id, "nickname", u.nickname, "headImg", u.headImg, "sex", u.sex, "nameOfShop", u.nameOfShop,
                "address", u.address, "userphone", u.phone, "isReal", u.isReal, "rongyuntoken", u.rongyuntoken,
                "focusNumber", focus, "fansNumber", fans);
    }

    static Map<String, Object> address(Address a) {
        return map("id", a.id, "userid", a.userid, "username", a.username, "userphone", a.userphone,
                "province", a.province, "city", a.city, "area", a.area, "addressDetail", a.addressDetail,
                "isdefault", a.isdefault);
    }

    private static String phone(Req q, String name) {
        String phone = q.need(name, "手机号");
        if (!phone.matches("1\\d{10}")) throw new Refusal(400, "手机号格式错误");
        return phone;
    }

    private Object sendSms(Req q) {
        String phone = phone(q, "loginName");
        // The six-digit code is only kept in smsCodes and written to the log. No text message is
        // sent in this stub.
        String code = String.format("%06d", random.nextInt(1000000));
        s.smsCodes.put(phone, code);
        s.log.accept("sendSms " + phone + " code " + code);
        return true;
    }

    /** Logs in with the code sent to the phone; the first login creates the user. */
    private Object login(Req q) {
        String phone = phone(q, "userphone");
        s.checkCode(phone, q.need("smscode", "验证码"));
        User u = s.userByPhone(phone);
        return info(u != null ? u : s.newUser(phone));
    }

    private Object updatePassword(Req q) {
        String phone = phone(q, "userphone");
        String password = q.need("newPassword", "新密码");
        if (password.length() < 6) throw new Refusal(400, "密码不能少于6位");
        User u = s.userByPhone(phone);
        if (u == null) throw new Refusal(404, "该手机号未注册");
        s.checkCode(phone, q.need("smsCode", "验证码"));
        u.password = password;
        return null;
    }

    private Object updatePhone(Req q) {
        User me = q.me();
        String phone = phone(q, "userphone");
        User other = s.userByPhone(phone);
        if (other != null && other != me) throw new Refusal(400, "该手机号已被使用");
        s.checkCode(phone, q.need("smscode", "验证码"));
        me.phone = phone;
        return null;
    }

    private Object selectInfoByUserid(Req q) {
        User u = q.viewer();
        if (u == null) throw new Refusal(404, "用户不存在");
        return info(u);
    }

    private Object updateSex(Req q) {
        User me = q.me();
        String sex = q.need("sex", "性别");
        if (!sex.equals("男") && !sex.equals("女")) throw new Refusal(400, "性别只能是男或女");
        me.sex = sex;
        return null;
    }

    /** Stores the verification request; the user is then under review (isReal 0). */
    private Object realAppUser(Req q) {
        User me = q.me();
        if (me.isReal == 1) throw new Refusal(400, "已通过实名认证");
        Map<String, String> v = new LinkedHashMap<>();
        v.put("realname", q.need("realname", "真实姓名"));
        v.put("idcard", q.need("idcard", "身份证号"));
        v.put("phone", phone(q, "phone"));
        v.put("idcard_front_img", q.need("idcard_front_img", "身份证正面照"));
        v.put("idcard_back_img", q.need("idcard_back_img", "身份证反面照"));
        v.put("idcard_hand_img", q.need("idcard_hand_img", "手持身份证照"));
        v.put("business_img", q.opt("business_img"));
        v.put("stores_img", q.need("stores_img", "门店照"));
        v.put("business_car_img", q.need("business_car_img", "营业执照"));
        s.checkCode(v.get("phone"), q.need("smscode", "验证码"));
        me.verification = v;
        me.isReal = 0;
        return null;
    }

    private Object selectFenshiByUserid(Req q) {
        User u = q.viewer();
        List<Object> list = new ArrayList<>();
        if (u == null) return list;
        List<Follow> fans = new ArrayList<>();
        for (Follow f : s.follows.values()) if (f.appuserid.equals(u.id)) fans.add(f);
        Collections.reverse(fans);
        for (Follow f : q.page(fans)) {
            User fan = s.users.get(f.userid);
            list.add(map("id", f.id, "userid", fan.id, "nickname", fan.nickname, "head_img", fan.headImg,
                    "is_focus", s.follow(u.id, fan.id) != null ? 1 : 0));
        }
        return list;
    }

    private Object selectfocus(Req q) {
        User u = q.viewer();
        List<Object> list = new ArrayList<>();
        if (u == null) return list;
        List<Follow> mine = new ArrayList<>();
        for (Follow f : s.follows.values()) if (f.userid.equals(u.id)) mine.add(f);
        Collections.reverse(mine);
        for (Follow f : q.page(mine)) {
            User other = s.users.get(f.appuserid);
            list.add(map("id", f.id, "appuserid", other.id, "nickname", other.nickname, "head_img", other.headImg));
        }
        return list;
    }

    /**
     * Ends a follow of mine. The id is one of my follow records (follow list), or a record of a fan
     * following me (fans list), in which case my follow of that fan ends.
     */
    private Object cancelfocus(Req q) {
        User me = q.me();
        Follow f = s.follows.get(q.need("id", "id"));
        if (f == null) throw new Refusal(404, "关注记录不存在");
        if (!f.userid.equals(me.id)) {
            if (!f.appuserid.equals(me.id)) throw new Refusal(403, "无权操作");
            f = s.follow(me.id, f.userid);
            if (f == null) throw new Refusal(400, "未关注该用户");
        }
        s.follows.remove(f.id);
        return new ArrayList<>();
    }

    private Object selectSystemMessageList(Req q) {
        User u = q.viewer();
        List<Object> list = new ArrayList<>();
        if (u == null) return list;
        List<Message> mine = new ArrayList<>();
        for (Message m : s.messages.values()) if (m.userid.equals(u.id)) mine.add(m);
        Collections.reverse(mine);
        for (Message m : q.page(mine)) {
            User actor = s.users.get(m.appuserid);
            list.add(map("id", m.id, "type", m.type, "type_title", m.title, "content", m.content, "ctime", m.ctime,
                    "appuserid", actor.id, "nickname", actor.nickname, "head_img", actor.headImg));
        }
        return list;
    }

    private Object deleteSystemMessage(Req q) {
        User me = q.me();
        Message m = s.messages.get(q.need("id", "id"));
        if (m == null || !m.userid.equals(me.id)) throw new Refusal(404, "消息不存在");
        s.messages.remove(m.id);
        return new ArrayList<>();
    }

    private void fill(Address a, Req q) {
        String username = q.need("username", "收货人");
        String userphone = phone(q, "userphone");
        String province = q.need("province", "省份");
        String city = q.need("city", "城市");
        String area = q.need("area", "区县");
        String detail = q.need("addressDetail", "详细地址");
        a.username = username;
        a.userphone = userphone;
        a.province = province;
        a.city = city;
        a.area = area;
        a.addressDetail = detail;
    }

    /** Adds an address; the user's first address becomes the default. */
    private Object addAddress(Req q) {
        User me = q.me();
        Address a = new Address();
        fill(a, q);
        a.id = s.id("address");
        a.userid = me.id;
        // addressesOf is read before the put, so an empty result means this is the user's first
        // address, which gets 1 (default). Later addresses get 2.
        a.isdefault = s.addressesOf(me.id).isEmpty() ? 1 : 2;
        s.addresses.put(a.id, a);
        return null;
    }

    private Address ownAddress(Req q) {
        User me = q.me();
        Address a = s.addresses.get(q.need("id", "地址"));
        if (a == null || !a.userid.equals(me.id)) throw new Refusal(404, "地址不存在");
        return a;
    }

    private Object defaultAddress(Req q) {
        Address a = ownAddress(q);
        for (Address other : s.addressesOf(a.userid)) other.isdefault = 2;
        a.isdefault = 1;
        return new ArrayList<>();
    }

    /** Deletes an address; when it was the default, the next one becomes the default. */
    private Object deleteAddress(Req q) {
        Address a = ownAddress(q);
        s.addresses.remove(a.id);
        List<Address> rest = s.addressesOf(a.userid);
        if (a.isdefault == 1 && !rest.isEmpty()) rest.get(0).isdefault = 1;
        return new ArrayList<>();
    }

    private Object tixian(Req q) {
        User me = q.me();
        if (q.money("money", "提现金额", false).signum() == 0) throw new Refusal(400, "提现金额格式错误");
        String payType = q.need("pay_type", "提现方式");
        if (!payType.equals("1") && !payType.equals("2")) throw new Refusal(400, "提现方式错误");
        Map<String, String> w = new LinkedHashMap<>();
        w.put("userid", me.id);
        w.put("money", q.opt("money"));
        w.put("pay_type", payType);
        w.put("realname", q.need("realname", "真实姓名"));
        w.put("payno", q.need("payno", "收款账号"));
        w.put("ctime", Store.now());
        s.withdrawals.add(w);
        return null;
    }

    private Object addDeclare(Req q) {
        User me = q.me();
        String json = q.need("json", "申报信息");
        JsonObject declaration;
        try {
            declaration = new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refusal(400, "申报信息格式错误");
        }
        declaration.addProperty("userid", me.id);
        declaration.addProperty("ctime", Store.now());
        s.declarations.add(declaration);
        return null;
    }
}
