package backend;

import static backend.Req.map;

import backend.BackendServer.Refusal;
import backend.BackendServer.Route;
import backend.Store.Address;
import backend.Store.CartRow;
import backend.Store.Goods;
import backend.Store.Item;
import backend.Store.Order;
import backend.Store.Payment;
import backend.Store.Promotion;
import backend.Store.Sku;
import backend.Store.User;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Cart, orders and payment. An order code may span several sellers: each seller's part is an
 * Order of its own with status 1 unpaid, 2 paid, 3 shipped, 4 received. Paying only records the
 * payment; the order is paid when the payment provider confirms it (confirmPayment).
 */
final class OrderRoutes {
    private final Store s;

    OrderRoutes(Store s) {
        this.s = s;
    }

    void register(Map<String, Route> r) {
        r.put("/app/shop/addShopOrder", this::addShopOrder);
        r.put("/app/shop/selectShopOrderList", this::selectShopOrderList);
        r.put("/app/shop/updateShopOrderNum", this::updateShopOrderNum);
        r.put("/app/shop/deleteShopOrder", this::deleteShopOrder);
        r.put("/app/shop/settlement", this::settlement);
        r.put("/app/shop/buyNow", this::buyNow);
        r.put("/app/shop/payment", this::qufukuan);
        r.put("/pay/infopay", this::payment);
        r.put("/pay/toinfopay", this::toinfopay);
        r.put("/app/shop/selectOrderList", this::selectOrderList);
        r.put("/app/shop/sendShop", this::sendShop);
        r.put("/app/shop/confirmReceipt", this::confirmReceipt);
        r.put("/app/shop/confirmGoods", this::confirmGoods);
        r.put("/app/user/queryOrderList", this::queryOrderList);
        r.put("/app/release/selectPayMessageList", this::selectPayMessageList);
    }

    private Goods goods(String id) {
        Goods g = s.goods.get(id);
        if (g == null) throw new Refusal(404, "商品不存在");
        return g;
    }

    private static Sku sku(Goods g, String skuid) {
        for (Sku sku : g.skus) if (sku.id.equals(skuid)) return sku;
        throw new Refusal(404, "规格不存在");
    }

    private static void checkStock(Goods g, int number) {
        if (number > g.stock) throw new Refusal(400, "「" + g.shopName + "」库存不足");
    }

    /** Adds a SKU to the cart; a row of the same SKU grows instead. The row keeps the SKU's name and price. */
    private Object addShopOrder(Req q) {
        User me = q.me();
        Goods g = goods(q.need("shopid", "商品"));
        Sku sku = sku(g, q.need("skuid", "规格"));
        int number = q.integer("number", "数量", 1);
        if (g.userid.equals(me.id)) throw new Refusal(400, "不能购买自己的商品");
        CartRow row = null;
        for (CartRow c : s.cart.values()) if (c.userid.equals(me.id) && c.skuid.equals(sku.id)) row = c;
        checkStock(g, number + (row == null ? 0 : row.number));
        if (row == null) {
            row = new CartRow();
            row.id = s.id("cart");
            row.userid = me.id;
            row.shopid = g.id;
            row.skuid = sku.id;
            row.skuName = sku.name;
            row.price = sku.price;
            s.cart.put(row.id, row);
        }
        row.number += number;
        return null;
    }

    /** The cart grouped by seller, the most recently added first; a page counts groups. */
    private Object selectShopOrderList(Req q) {
        User u = q.viewer();
        List<Object> list = new ArrayList<>();
        if (u == null) return list;
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        List<CartRow> rows = new ArrayList<>(s.cart.values());
        Collections.reverse(rows);
        for (CartRow c : rows) {
            if (!c.userid.equals(u.id)) continue;
            Goods g = s.goods.get(c.shopid);
            groups.computeIfAbsent(g.userid, k -> new ArrayList<>()).add(map("id", c.id, "shopid", g.id,
                    "skuid", c.skuid, "sku_name", c.skuName, "shop_img", g.shopImg, "shop_name", g.shopName,
                    "retail_price", c.price, "number", c.number));
        }
        for (String seller : q.page(new ArrayList<>(groups.keySet()))) {
            list.add(map("userid", seller, "name_of_shop", s.users.get(seller).nameOfShop, "shop", groups.get(seller)));
        }
        return list;
    }

    private CartRow ownRow(User me, String id) {
        CartRow row = s.cart.get(id);
        if (row == null || !row.userid.equals(me.id)) throw new Refusal(404, "购物车商品不存在");
        return row;
    }

    private Object updateShopOrderNum(Req q) {
        CartRow row = ownRow(q.me(), q.need("id", "购物车商品"));
        int number = q.integer("num", "数量", 1);
        checkStock(goods(row.shopid), number);
        row.number = number;
        return null;
    }

    private Object deleteShopOrder(Req q) {
        User me = q.me();
        List<CartRow> rows = new ArrayList<>();
        for (String id : q.ids()) rows.add(ownRow(me, id));
        for (CartRow row : rows) s.cart.remove(row.id);
        return null;
    }

    /** Orders the cart rows whose goods id (or row id) is in ids, and takes them out of the cart. */
    private Object settlement(Req q) {
        User me = q.me();
        Set<String> ids = new HashSet<>(q.ids());
        List<CartRow> rows = new ArrayList<>();
        List<Item> items = new ArrayList<>();
        for (CartRow c : s.cart.values()) {
            if (!c.userid.equals(me.id) || !(ids.contains(c.shopid) || ids.contains(c.id))) continue;
            rows.add(c);
            items.add(item(goods(c.shopid), c.skuid, c.skuName, c.price, c.number));
        }
        if (rows.isEmpty()) throw new Refusal(400, "请选择商品");
        String code = order(me, items);
        for (CartRow c : rows) s.cart.remove(c.id);
        return place(code, me);
    }

    private Object buyNow(Req q) {
        User me = q.me();
        Goods g = goods(q.need("shopid", "商品"));
        Sku sku = sku(g, q.need("skuid", "规格"));
        int number = q.integer("number", "数量", 1);
        if (g.userid.equals(me.id)) throw new Refusal(400, "不能购买自己的商品");
        return place(order(me, Collections.singletonList(item(g, sku.id, sku.name, sku.price, number))), me);
    }

    private Item item(Goods g, String skuid, String skuName, BigDecimal price, int number) {
        Item i = new Item();
        i.id = s.id("item");
        i.shopid = g.id;
        i.skuid = skuid;
        i.skuName = skuName;
        i.shopName = g.shopName;
        i.shopImg = g.shopImg;
        i.price = price;
        i.number = number;
        return i;
    }

    /** Creates an unpaid order of the items, one part per seller, each charging every goods' freight once. */
    private String order(User buyer, List<Item> items) {
        Map<String, Integer> quantities = new LinkedHashMap<>();
        for (Item i : items) quantities.merge(i.shopid, i.number, Integer::sum);
        for (Map.Entry<String, Integer> e : quantities.entrySet()) checkStock(goods(e.getKey()), e.getValue());
        String code = s.ordercode();
        Map<String, Order> bySeller = new LinkedHashMap<>();
        for (Item i : items) {
            Goods g = goods(i.shopid);
            Order o = bySeller.get(g.userid);
            if (o == null) {
                o = new Order();
                o.id = s.id("order");
                o.ordercode = code;
                o.buyer = buyer.id;
                o.seller = g.userid;
                o.ctime = Store.now();
                bySeller.put(g.userid, o);
                s.orders.put(o.id, o);
            }
            boolean charged = false;
            for (Item other : o.items) charged |= other.shopid.equals(g.id);
            if (!charged) o.freight = o.freight.add(g.freight);
            o.items.add(i);
        }
        return code;
    }

    private static BigDecimal goodsTotal(Order o) {
        BigDecimal total = BigDecimal.ZERO;
        for (Item i : o.items) total = total.add(i.price.multiply(BigDecimal.valueOf(i.number)));
        return total;
    }

    /** PlaceBean: what the order code costs, its goods per seller and the buyer's addresses (default first). */
    private Map<String, Object> place(String code, User buyer) {
        BigDecimal goodsTotal = BigDecimal.ZERO, freight = BigDecimal.ZERO;
        List<Object> shopList = new ArrayList<>();
        for (Order o : s.ordersByCode(code)) {
            goodsTotal = goodsTotal.add(goodsTotal(o));
            freight = freight.add(o.freight);
            List<Object> shop = new ArrayList<>();
            for (Item i : o.items) {
                shop.add(map("id", i.id, "shopid", i.shopid, "shop_img", i.shopImg, "shop_name", i.shopName,
                        "number", i.number, "sku", i.skuName, "retail_price", i.price));
            }
            shopList.add(map("name_of_shop", s.users.get(o.seller).nameOfShop, "shop", shop));
        }
        List<Object> addresses = new ArrayList<>();
        for (Address a : s.addressesOf(buyer.id)) addresses.add(UserRoutes.address(a));
        return map("ordercode", code, "shoptotalmoney", goodsTotal, "freight_price", freight,
                "real_price", goodsTotal.add(freight), "address", addresses, "shopList", shopList);
    }

    /** The buyer's unpaid order parts of the code in the ordercode parameter. */
    private List<Order> unpaid(Req q, User me) {
        List<Order> orders = s.ordersByCode(q.need("ordercode", "订单号"));
        orders.removeIf(o -> !o.buyer.equals(me.id));
        if (orders.isEmpty()) throw new Refusal(404, "订单不存在");
        for (Order o : orders) if (o.status != 1) throw new Refusal(400, "订单已支付");
        return orders;
    }

    /** /app/shop/payment: the checkout of an unpaid order again. */
    private Object qufukuan(Req q) {
        User me = q.me();
        return place(unpaid(q, me).get(0).ordercode, me);
    }

    /**
     * /pay/infopay: pay an order. Sets its shipping address, records the payment (pending until
     * confirmPayment) and answers what the pay SDK is handed: for WeChat (pay_type 2) a JSON object
     * with prepayid, noncestr, timestamp and sign, for Alipay (pay_type 1) an order string.
     */
    private Object payment(Req q) {
        User me = q.me();
        List<Order> orders = unpaid(q, me);
        String payType = payType(q);
        Address a = s.addresses.get(q.need("addressid", "收货地址"));
        if (a == null || !a.userid.equals(me.id)) throw new Refusal(404, "收货地址不存在");
        BigDecimal total = BigDecimal.ZERO;
        for (Order o : orders) total = total.add(goodsTotal(o)).add(o.freight);
        if (q.money("money", "支付金额", false).compareTo(total) != 0) throw new Refusal(400, "支付金额不符");
        for (Order o : orders) {
            o.username = a.username;
            o.userphone = a.userphone;
            o.addressDetail = a.province + a.city + a.area + a.addressDetail;
        }
        return pay(me, orders.get(0).ordercode, payType, total, null, null);
    }

    /** /pay/toinfopay: buy promotion plan id for one's goods shopid; confirmPayment marks the goods promoted. */
    private Object toinfopay(Req q) {
        User me = q.me();
        String payType = payType(q);
        String id = q.need("id", "推广方案");
        Promotion plan = null;
        for (Promotion p : s.seed.promotions) if (p.id.equals(id)) plan = p;
        if (plan == null || !(q.opt("type").isEmpty() || q.opt("type").equals(plan.type))) {
            throw new Refusal(404, "推广方案不存在");
        }
        Goods g = goods(q.need("shopid", "商品"));
        if (!g.userid.equals(me.id)) throw new Refusal(403, "只能推广自己的商品");
        return pay(me, s.ordercode(), payType, Req.amount(plan.price, "价格"), plan.id, g.id);
    }

    private static String payType(Req q) {
        String payType = q.need("pay_type", "支付方式");
        if (!payType.equals("1") && !payType.equals("2")) throw new Refusal(400, "支付方式错误");
        return payType;
    }

    /** Records a pending payment (replacing a pending one of the same code) and answers the pay SDK's input. */
    private String pay(User me, String code, String payType, BigDecimal money, String planId, String shopid) {
        s.payments.values().removeIf(p -> p.ordercode.equals(code) && !p.paid);
        Payment p = new Payment();
        p.id = s.id("payment");
        p.userid = me.id;
        p.ordercode = code;
        p.payType = payType.equals("2") ? 1 : 2;
        p.money = money;
        p.planId = planId;
        p.shopid = shopid;
        p.ctime = Store.now();
        s.payments.put(p.id, p);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        if (payType.equals("2")) {
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String prepayid = "wx" + code;
            String sign = md5("noncestr=" + nonce + "&prepayid=" + prepayid + "&timestamp=" + timestamp);
            return "{\"prepayid\":\"" + prepayid + "\",\"noncestr\":\"" + nonce + "\",\"timestamp\":\"" + timestamp
                    + "\",\"sign\":\"" + sign + "\"}";
        }
        String order = "method=alipay.trade.app.pay&out_trade_no=" + code + "&total_amount=" + money.toPlainString()
                + "&nonce=" + nonce;
        return order + "&sign=" + md5(order);
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The provider confirms the pending payment of the code: the order is paid (or the goods promoted). */
    void confirmPayment(String ordercode) {
        Payment p = null;
        for (Payment each : s.payments.values()) if (each.ordercode.equals(ordercode) && !each.paid) p = each;
        if (p == null) throw new IllegalArgumentException("no pending payment for " + ordercode);
        p.paid = true;
        p.ctime = Store.now();
        if (p.planId != null) {
            Goods g = s.goods.get(p.shopid);
            if (g != null) g.promoted = true;
            return;
        }
        for (Order o : s.ordersByCode(ordercode)) {
            o.status = 2;
            for (Item i : o.items) {
                Goods g = s.goods.get(i.shopid);
                if (g == null) continue;
                g.stock = Math.max(0, g.stock - i.number);
                g.sales += i.number;
            }
        }
    }

    /** The orders bought (type 1) or sold (type 2) by userid, of one status when given, the newest first. */
    private Object selectOrderList(Req q) {
        User u = q.viewer();
        List<Object> list = new ArrayList<>();
        if (u == null) return list;
        String type = q.need("type", "type");
        if (!type.equals("1") && !type.equals("2")) throw new Refusal(400, "type 错误");
        int status = q.opt("status").isEmpty() ? 0 : q.integer("status", "status", 1);
        List<Order> orders = new ArrayList<>();
        for (Order o : s.orders.values()) {
            if ((type.equals("1") ? o.buyer : o.seller).equals(u.id) && (status == 0 || o.status == status)) orders.add(o);
        }
        Collections.reverse(orders);
        for (Order o : q.page(orders)) list.add(view(o));
        return list;
    }

    /** ObligationBean: userid is the buyer, appuserid the seller. */
    private Map<String, Object> view(Order o) {
        int number = 0;
        List<Object> items = new ArrayList<>();
        for (Item i : o.items) {
            number += i.number;
            items.add(map("id", i.id, "ordercode", o.ordercode, "shopid", i.shopid, "shop_name", i.shopName,
                    "shop_img", i.shopImg, "sku_name", i.skuName, "retail_price", i.price, "number", i.number));
        }
        return map("id", o.id, "ordercode", o.ordercode, "order_status", o.status, "is_money", o.isMoney,
                "number", number, "shoptotalprice", goodsTotal(o).add(o.freight),
                "name_of_shop", s.users.get(o.seller).nameOfShop, "ctime", o.ctime, "waybillcode", o.waybillcode,
                "userid", o.buyer, "appuserid", o.seller, "username", o.username, "userphone", o.userphone,
                "address_detail", o.addressDetail, "shop", items);
    }

    /** The order parts holding the items named by ids. */
    private List<Order> ordersOfItems(Req q) {
        List<Order> orders = new ArrayList<>();
        for (String id : q.ids()) {
            Order found = null;
            for (Order o : s.orders.values()) for (Item i : o.items) if (i.id.equals(id)) found = o;
            if (found == null) throw new Refusal(404, "订单商品不存在");
            if (!orders.contains(found)) orders.add(found);
        }
        return orders;
    }

    /** The seller ships paid orders: status 3 with the waybill. */
    private Object sendShop(Req q) {
        User me = q.me();
        String waybill = q.need("waybillcode", "运单号");
        List<Order> orders = ordersOfItems(q);
        for (Order o : orders) {
            if (!o.seller.equals(me.id)) throw new Refusal(403, "无权操作");
            if (o.status != 2) throw new Refusal(400, "订单不是待发货状态");
        }
        for (Order o : orders) {
            o.status = 3;
            o.waybillcode = waybill;
            o.shippedTime = Store.now();
        }
        return new ArrayList<>();
    }

    /** The buyer confirms receipt of shipped orders: status 4. */
    private Object confirmReceipt(Req q) {
        User me = q.me();
        List<Order> orders = ordersOfItems(q);
        for (Order o : orders) {
            if (!o.buyer.equals(me.id)) throw new Refusal(403, "无权操作");
            if (o.status != 3) throw new Refusal(400, "订单不是待收货状态");
        }
        for (Order o : orders) {
            o.status = 4;
            o.receivedTime = Store.now();
        }
        return new ArrayList<>();
    }

    /** The seller collects the money of a received order (is_money 1). */
    private Object confirmGoods(Req q) {
        User me = q.me();
        List<Order> orders = s.ordersByCode(q.need("ordercode", "订单号"));
        orders.removeIf(o -> !o.seller.equals(me.id));
        if (orders.isEmpty()) throw new Refusal(404, "订单不存在");
        for (Order o : orders) {
            if (o.status != 4) throw new Refusal(400, "买家尚未确认收货");
            if (o.isMoney == 1) throw new Refusal(400, "已收款");
        }
        for (Order o : orders) o.isMoney = 1;
        return new ArrayList<>();
    }

    /** The tracking of a waybill, the latest event first, from its order's shipping and receipt. */
    private Object queryOrderList(Req q) {
        String waybill = q.need("orderNo", "运单号");
        for (Order o : s.orders.values()) {
            if (!o.waybillcode.equals(waybill)) continue;
            List<Object> events = new ArrayList<>();
            if (o.receivedTime != null) events.add(map("status", "买家已签收", "time", o.receivedTime));
            events.add(map("status", "卖家已发货，运单号 " + waybill, "time", o.shippedTime));
            return events;
        }
        throw new Refusal(404, "查询不到物流信息");
    }

    /** The user's confirmed payments, the latest first. */
    private Object selectPayMessageList(Req q) {
        User u = q.viewer();
        List<Object> list = new ArrayList<>();
        if (u == null) return list;
        List<Payment> paid = new ArrayList<>();
        for (Payment p : s.payments.values()) if (p.userid.equals(u.id) && p.paid) paid.add(p);
        paid.sort(Comparator.comparing((Payment p) -> p.ctime).thenComparing(p -> Integer.parseInt(p.id)).reversed());
        for (Payment p : q.page(paid)) {
            list.add(map("id", p.id, "shoporder", p.ordercode, "payType", p.payType, "payMoney", p.money, "ctime", p.ctime));
        }
        return list;
    }
}
