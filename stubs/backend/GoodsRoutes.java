package backend;

import static backend.Req.map;

import backend.BackendServer.Refusal;
import backend.BackendServer.Route;
import backend.Store.Goods;
import backend.Store.Item;
import backend.Store.Order;
import backend.Store.Review;
import backend.Store.ShopType;
import backend.Store.Sku;
import backend.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Goods ("shop" in the API) with their SKUs, the goods lists and the goods evaluations. */
final class GoodsRoutes {
    private final Store s;

    /** Also adds the seed goods, each given as the form addShop takes plus the seller's phone and one image. */
    GoodsRoutes(Store s) {
        this.s = s;
        for (JsonObject json : s.seed.goods) {
            Req form = new Req(s, null);
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                form.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            String img = s.url(form.params.remove("img"));
            form.params.put("shop_img", img);
            form.params.put("shop_shuffling", img);
            form.params.put("describe_imgs", img);
            Goods g = new Goods();
            g.id = s.id("goods");
            g.userid = s.userByPhone(form.params.remove("phone")).id;
            g.ctime = Store.now();
            fill(g, form);
            s.goods.put(g.id, g);
        }
    }

    void register(Map<String, Route> r) {
        r.put("/app/release/addShop", this::addShop);
        r.put("/app/release/updateShop", this::updateShop);
        r.put("/app/release/deleteShopById", this::deleteShop);
        r.put("/app/user/selectShopByUserid", q -> list(q, g -> g.userid.equals(q.opt("userid"))));
        r.put("/app/home/selectShopByFirstShoptype", q -> {
            String type = q.need("shopTypeId", "分类");
            return list(q, g -> g.firstTypeId.equals(type));
        });
        r.put("/app/home/selectShopBySecondShoptype", q -> {
            String type = q.need("shopTypeId", "分类");
            return list(q, g -> g.secondTypeId.equals(type));
        });
        r.put("/app/home/selectShopBySearch", q -> {
            String word = q.need("search", "搜索内容").toLowerCase();
            return list(q, g -> g.shopName.toLowerCase().contains(word) || g.shopDescribe.toLowerCase().contains(word));
        });
        r.put("/app/home/selectHotShop", this::selectHotShop);
        r.put("/app/home/selectNewShop", q -> views(q, newest(g -> true).subList(0, Math.min(10, s.goods.size()))));
        r.put("/app/home/selectMoreNewShop", q -> views(q, newest(g -> true)));
        r.put("/app/shop/selectShopById", this::selectShopById);
        r.put("/app/shop/addShopEva", this::addShopEva);
        r.put("/app/shop/selectShopEvaByShopId", this::selectShopEvaByShopId);
    }

    /**
     * Sets the goods' fields from the addShop/updateShop form, checking them all first. An empty
     * video keeps the current one (the edit screen sends "" unless a new video was uploaded).
     */
    private void fill(Goods g, Req q) {
        String first = q.need("first_type_id", "商品分类");
        String second = q.need("second_type_id", "商品分类");
        if (typeName(first, second) == null) throw new Refusal(400, "商品分类不存在");
        List<Sku> skus = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(q.need("skuList", "规格")).getAsJsonArray()) {
                Sku sku = new Sku();
                sku.name = e.getAsJsonObject().get("name").getAsString().trim();
                sku.price = Req.amount(e.getAsJsonObject().get("money").getAsString(), "规格价格");
                if (sku.name.isEmpty()) throw new Refusal(400, "规格名称不能为空");
                skus.add(sku);
            }
        } catch (RuntimeException e) {
            if (e instanceof Refusal) throw e;
            throw new Refusal(400, "规格格式错误");
        }
        if (skus.isEmpty()) throw new Refusal(400, "请输入规格");
        String name = q.need("shop_name", "商品名称");
        String img = q.need("shop_img", "商品主图");
        String shuffling = Store.urlList(q.need("shop_shuffling", "轮播图"));
        String describeImgs = Store.urlList(q.need("describe_imgs", "详情图"));
        g.price = q.money("shop_price", "商品价格", false);
        g.freight = q.money("freight_price", "运费", true);
        g.stock = q.integer("stock", "库存", 0);
        g.shopName = name;
        g.shopImg = img;
        g.shopShuffling = shuffling;
        g.describeImgs = describeImgs;
        g.address = q.opt("address");
        g.shopDescribe = q.opt("shop_describe");
        if (!q.opt("video").isEmpty()) g.video = q.opt("video");
        g.firstTypeId = first;
        g.secondTypeId = second;
        for (Sku sku : skus) {
            sku.id = s.id("sku");
            sku.shopid = g.id;
        }
        g.skus = skus;
    }

    /** The second-level type's name, or null when it is not a child of the first-level type. */
    private String typeName(String first, String second) {
        for (ShopType t : s.seed.shopTypes) {
            if (!t.id.equals(first)) continue;
            for (ShopType c : t.children) if (c.id.equals(second)) return c.name;
        }
        return null;
    }

    private Object addShop(Req q) {
        User me = q.me();
        Goods g = new Goods();
        g.id = s.id("goods");
        g.userid = me.id;
        g.ctime = Store.now();
        fill(g, q);
        s.goods.put(g.id, g);
        return g.id;
    }

    private Goods own(Req q, User me) {
        Goods g = s.goods.get(q.need("id", "商品"));
        if (g == null) throw new Refusal(404, "商品不存在");
        if (!g.userid.equals(me.id)) throw new Refusal(403, "只能操作自己的商品");
        return g;
    }

    /** Replaces the goods' fields and SKUs (the SKUs get new ids). */
    private Object updateShop(Req q) {
        Goods old = own(q, q.me());
        Goods g = new Goods();
        g.id = old.id;
        g.userid = old.userid;
        g.ctime = old.ctime;
        g.sales = old.sales;
        g.promoted = old.promoted;
        g.video = old.video;
        fill(g, q);
        s.goods.put(g.id, g);
        return g.id;
    }

    /** Deletes the goods and the cart rows holding it; orders keep their own copy. */
    private Object deleteShop(Req q) {
        Goods g = own(q, q.me());
        s.goods.remove(g.id);
        s.cart.values().removeIf(row -> row.shopid.equals(g.id));
        return new ArrayList<>();
    }

    private List<Goods> newest(Predicate<Goods> filter) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : s.goods.values()) if (filter.test(g)) list.add(g);
        Collections.reverse(list);
        return list;
    }

    private List<Object> list(Req q, Predicate<Goods> filter) {
        return views(q, q.page(newest(filter)));
    }

    /** Promoted goods first, then by paid quantity, then the newest. */
    private Object selectHotShop(Req q) {
        List<Goods> list = newest(g -> true);
        list.sort(Comparator.comparing((Goods g) -> !g.promoted).thenComparing(g -> -g.sales));
        return views(q, q.page(list));
    }

    /** ClassifyshopBean: a goods row with all it takes to edit it; isUserUpload 1 on the requester's own goods. */
    private List<Object> views(Req q, List<Goods> goods) {
        String userid = q.opt("userid");
        List<Object> list = new ArrayList<>();
        for (Goods g : goods) {
            List<Object> skus = new ArrayList<>();
            for (Sku sku : g.skus) skus.add(map("id", sku.id, "name", sku.name, "sku_price", sku.price));
            list.add(map("id", g.id, "userid", g.userid, "shopName", g.shopName, "shopImg", g.shopImg,
                    "shopPrice", g.price, "isUserUpload", g.userid.equals(userid) ? 1 : 0,
                    "shopDescribe", g.shopDescribe, "address", g.address, "freightPrice", g.freight, "stock", g.stock,
                    "shopShuffling", g.shopShuffling, "describeImgs", g.describeImgs, "video", g.video,
                    "firstTypeId", g.firstTypeId, "secondTypeId", g.secondTypeId,
                    "shopTypeName", typeName(g.firstTypeId, g.secondTypeId), "skuList", skus, "ctime", g.ctime));
        }
        return list;
    }

    private List<Review> reviews(String shopid) {
        List<Review> list = new ArrayList<>();
        for (Review r : s.reviews.values()) if (r.shopid.equals(shopid)) list.add(r);
        Collections.reverse(list);
        return list;
    }

    private Map<String, Object> review(Review r) {
        User u = s.users.get(r.userid);
        return map("id", r.id, "shopid", r.shopid, "userid", u.id, "nickname", u.nickname, "head_img", u.headImg,
                "content", r.content, "content_img", r.contentImg, "ctime", r.ctime);
    }

    /** DetailpageBean: the goods, its SKUs, the latest evaluation and the evaluation count. */
    private Object selectShopById(Req q) {
        Goods g = s.goods.get(q.need("id", "商品"));
        if (g == null) throw new Refusal(404, "商品不存在");
        User seller = s.users.get(g.userid);
        List<Object> skus = new ArrayList<>();
        for (Sku sku : g.skus) skus.add(map("id", sku.id, "shopid", g.id, "skuName", sku.name, "skuPrice", sku.price));
        List<Review> reviews = reviews(g.id);
        return map("shop", map("id", g.id, "userid", g.userid, "name_of_shop", seller.nameOfShop,
                        "shop_name", g.shopName, "shop_img", g.shopImg, "shop_price", g.price,
                        "shop_describe", g.shopDescribe, "shop_shuffling", g.shopShuffling,
                        "describe_imgs", g.describeImgs, "address", g.address, "stock", g.stock,
                        "freight_price", g.freight, "video", g.video),
                "evaCount", reviews.size(), "eva", reviews.isEmpty() ? null : review(reviews.get(0)), "sku", skus);
    }

    /** Evaluates goods the user received in a completed order; the seller gets a message. */
    private Object addShopEva(Req q) {
        User me = q.me();
        Goods g = s.goods.get(q.need("shopid", "商品"));
        if (g == null) throw new Refusal(404, "商品不存在");
        String content = q.need("content", "评价内容");
        boolean bought = false;
        for (Order o : s.orders.values()) {
            if (!o.buyer.equals(me.id) || o.status != 4) continue;
            for (Item i : o.items) bought |= i.shopid.equals(g.id);
        }
        if (!bought) throw new Refusal(400, "只能评价已完成订单中的商品");
        Review r = new Review();
        r.id = s.id("review");
        r.shopid = g.id;
        r.userid = me.id;
        r.content = content;
        r.contentImg = Store.urlList(q.opt("content_img"));
        r.ctime = Store.now();
        s.reviews.put(r.id, r);
        s.message(g.userid, me.id, 1, "评价", "评价了你的商品「" + g.shopName + "」：" + content);
        return new ArrayList<>();
    }

    private Object selectShopEvaByShopId(Req q) {
        List<Object> list = new ArrayList<>();
        for (Review r : q.page(reviews(q.need("id", "商品")))) list.add(review(r));
        return list;
    }
}
