package backend;

import static backend.Req.map;

import backend.BackendServer.Refusal;
import backend.BackendServer.Route;
import backend.Store.Banner;
import backend.Store.Promotion;
import backend.Store.ShopType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The routes served from seed.json: home page, categories, banners, help, promotions, coupons, version. */
final class CatalogRoutes {
    private final Store s;

    CatalogRoutes(Store s) {
        this.s = s;
    }

    void register(Map<String, Route> r) {
        r.put("/app/home/selectHomeShuffling", q -> Collections.singletonList(home()));
        r.put("/app/home/selectShopTypeTwo", q -> s.seed.shopTypes);
        r.put("/app/home/selectShufflingById", this::selectShufflingById);
        r.put("/app/home/selectWordsType", q -> s.seed.wordsTypes);
        r.put("/app/user/selectHelpCenter", q -> q.page(s.seed.help));
        r.put("/app/home/selectPromoteType", this::selectPromoteType);
        r.put("/app/coupon/selectAllCoupon", q -> Collections.singletonList(
                map("list", q.viewer() == null ? new ArrayList<>() : q.page(s.seed.coupons))));
        r.put("/app/version/selectAppVersionByStr", q -> map("versionCode", s.seed.versionCode));
    }

    /** Banners, the three centre images, the first seven categories as cells and all as tabs. */
    private Map<String, Object> home() {
        List<Object> shuffling = new ArrayList<>(), centerimg = new ArrayList<>(), seven = new ArrayList<>(), tabs = new ArrayList<>();
        for (Banner b : s.seed.banners) shuffling.add(map("id", b.id, "img", b.img));
        for (String img : s.seed.centerimg) centerimg.add(map("img", img));
        for (ShopType t : s.seed.shopTypes) {
            if (seven.size() < 7) seven.add(map("id", t.id, "img", t.img, "name", t.name));
            tabs.add(map("id", t.id, "name", t.name));
        }
        return map("shuffling", shuffling, "centerimg", centerimg, "shoptypeSeven", seven, "shoptypeList", tabs);
    }

    private Object selectShufflingById(Req q) {
        String id = q.need("id", "id");
        for (Banner b : s.seed.banners) if (b.id.equals(id)) return map("id", b.id, "title", b.title, "detials", b.detials, "ctime", b.ctime);
        throw new Refusal(404, "内容不存在");
    }

    /** Promotion plans, of one type (1 pin, 2 promote) when type is given. */
    private Object selectPromoteType(Req q) {
        String type = q.opt("type");
        List<Promotion> list = new ArrayList<>();
        for (Promotion p : s.seed.promotions) if (type.isEmpty() || p.type.equals(type)) list.add(p);
        return list;
    }
}
