/*
 * Builds the backend's state when constructed: it loads placeholder.png and seed.json from the
 * class path, failing with IllegalStateException if either is absent, turns each seed image name
 * into base + "/files/" + name, and creates one User per seed user, so those users take ids "1",
 * "2" and so on in seed order. The other methods are helpers that the routes share: per-kind id
 * counters that start at 1, lookup by phone, one-use SMS codes, follows that post a type 2 message
 * to the followed user, and messages that are dropped when the sender and the addressee are the
 * same user.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The backend's whole state, in memory: the seed catalogue, the entities created through the
 * routes and the stored files. Ids are decimal strings counted per kind. Callers hold the lock of
 * this object while they read or change it.
 */
final class Store {

    /** Catalogue data read from seed.json; image fields hold absolute URLs once loaded. */
    static final class Seed {
        int versionCode;
        List<String> centerimg;
        List<Banner> banners;
        List<ShopType> shopTypes;
        List<Named> wordsTypes;
        List<Help> help;
        List<Promotion> promotions;
        List<Coupon> coupons;
        List<SeedUser> users;
        List<JsonObject> goods;
    }

    static final class Banner { String id, img, title, detials, ctime; }
    static final class ShopType { String id, name, img; List<ShopType> children; }
    static final class Named { String id, name; }
    static final class Help { String asking, answer; }
    static final class Promotion { String id, type, price, exposureNum; int sort; }
    static final class Coupon { String id, money, start_time, end_time; }
    static final class SeedUser { String phone, nickname, nameOfShop, sex, address; int isReal; }

    static final class User {
        String id, phone, nickname, headImg, sex = "", nameOfShop, address = "", password, rongyuntoken;
        /** 1 verified, 0 under review, 2 not verified. */
        int isReal = 2;
        Map<String, String> verification;
    }
    static final class Follow { String id, userid, appuserid; }
    /** type 1 comment or evaluation, 2 follow; userid is the addressee, appuserid the actor. */
    static final class Message { String id, userid, appuserid, title, content, ctime; int type; }
    static final class Address { String id, userid, username, userphone, province, city, area, addressDetail; int isdefault; }
    static final class Goods {
        String id, userid, shopImg, shopShuffling, shopName, address, shopDescribe, describeImgs, video = "",
                firstTypeId, secondTypeId, ctime;
        BigDecimal price, freight;
        int stock, sales;
        boolean promoted;
        List<Sku> skus = new ArrayList<>();
    }
    static final class Sku { String id, shopid, name; BigDecimal price; }
    static final class Review { String id, shopid, userid, content, contentImg, ctime; }
    static final class CartRow { String id, userid, shopid, skuid, skuName; BigDecimal price; int number; }
    /** The part of an order that one seller fulfils; an ordercode may span several sellers. */
    static final class Order {
        String id, ordercode, buyer, seller, ctime, waybillcode = "", shippedTime, receivedTime,
                username = "", userphone = "", addressDetail = "";
        /** 1 unpaid, 2 paid (to ship), 3 shipped, 4 received. */
        int status = 1, isMoney;
        BigDecimal freight = BigDecimal.ZERO;
        List<Item> items = new ArrayList<>();
    }
    static final class Item { String id, shopid, skuid, skuName, shopName, shopImg; BigDecimal price; int number; }
    /** payType as the payment list shows it: 1 WeChat, 2 Alipay. planId is set for a promotion. */
    static final class Payment { String id, userid, ordercode, ctime, planId, shopid; int payType; BigDecimal money; boolean paid; }
    static final class Article { String id, userid, typeId, imgs, content, ctime; int readNum, evaNum; }
    static final class Comment { String id, wordsid, userid, content, ctime; }

    final String base;
    final Consumer<String> log;
    final Seed seed;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Follow> follows = new LinkedHashMap<>();
    final Map<String, Message> messages = new LinkedHashMap<>();
    final Map<String, Address> addresses = new LinkedHashMap<>();
    final Map<String, Goods> goods = new LinkedHashMap<>();
    final Map<String, Review> reviews = new LinkedHashMap<>();
    final Map<String, CartRow> cart = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final Map<String, Article> articles = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Map<String, String>> withdrawals = new ArrayList<>();
    final List<JsonObject> declarations = new ArrayList<>();
    /** Served under /files/: the placeholder image and every upload. */
    final Map<String, byte[]> files = new HashMap<>();

    private final Map<String, Integer> counters = new HashMap<>();

    Store(String base, Consumer<String> log) {
        this.base = base;
        this.log = log;
        files.put("placeholder.png", resource("placeholder.png"));
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) throw new IllegalStateException("/backend/seed.json is not on the class path");
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        seed.centerimg.replaceAll(this::url);
        for (Banner b : seed.banners) b.img = url(b.img);
        for (ShopType t : seed.shopTypes) {
            t.img = url(t.img);
            for (ShopType c : t.children) c.img = url(c.img);
        }
        for (SeedUser s : seed.users) {
            User u = newUser(s.phone);
            u.nickname = s.nickname;
            u.nameOfShop = s.nameOfShop;
            u.sex = s.sex;
            u.address = s.address;
            u.isReal = s.isReal;
        }
    }

    private static byte[] resource(String name) {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/" + name)) {
            if (in == null) throw new IllegalStateException("/backend/" + name + " is not on the class path");
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String id(String kind) {
        return String.valueOf(counters.merge(kind, 1, Integer::sum));
    }

    String url(String file) {
        return base + "/files/" + file;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A new order code: the date and time followed by a counter, e.g. 202406011230450007. */
    String ordercode() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", Integer.parseInt(id("ordercode")));
    }

    User newUser(String phone) {
        User u = new User();
        u.id = id("user");
        u.phone = phone;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.nameOfShop = u.nickname + "的小店";
        u.headImg = url("placeholder.png");
        u.rongyuntoken = java.util.UUID.randomUUID().toString().replace("-", "");
        users.put(u.id, u);
        return u;
    }

    User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    /** Checks and consumes the code last sent to the phone. */
    void checkCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) throw new BackendServer.Refusal(400, "验证码错误");
        smsCodes.remove(phone);
    }

    Follow follow(String userid, String appuserid) {
        for (Follow f : follows.values()) if (f.userid.equals(userid) && f.appuserid.equals(appuserid)) return f;
        return null;
    }

    /** Makes userid follow appuserid and tells the followed user. */
    void addFollow(User me, String appuserid) {
        if (!users.containsKey(appuserid)) throw new BackendServer.Refusal(404, "用户不存在");
        if (me.id.equals(appuserid)) throw new BackendServer.Refusal(400, "不能关注自己");
        if (follow(me.id, appuserid) != null) throw new BackendServer.Refusal(400, "已关注，请在关注列表取关");
        Follow f = new Follow();
        f.id = id("follow");
        f.userid = me.id;
        f.appuserid = appuserid;
        follows.put(f.id, f);
        message(appuserid, me.id, 2, "关注", "关注了你");
    }

    void message(String to, String from, int type, String title, String content) {
        if (to.equals(from)) return;
        Message m = new Message();
        m.id = id("message");
        m.userid = to;
        m.appuserid = from;
        m.type = type;
        m.title = title;
        m.content = content;
        m.ctime = now();
        messages.put(m.id, m);
    }

    /** A comma-separated URL list without spaces or empty entries ("a, b," gives "a,b"). */
    static String urlList(String list) {
        StringBuilder sb = new StringBuilder();
        for (String part : list.replace(" ", "").split(",")) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(part);
        }
        return sb.toString();
    }

    /** The user's addresses, the default one first. */
    List<Address> addressesOf(String userid) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses.values()) if (a.userid.equals(userid)) list.add(a);
        // A default address has isdefault 1 and the others have 2, so this ascending sort puts the
        // default first. List.sort is stable, so the other addresses keep the order they were
        // added in.
        list.sort((a, b) -> a.isdefault - b.isdefault);
        return list;
    }

    /** The orders (one per seller) that share an order code. */
    List<Order> ordersByCode(String ordercode) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (o.ordercode.equals(ordercode)) list.add(o);
        return list;
    }
}
