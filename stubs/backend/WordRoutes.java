package backend;

import static backend.Req.map;

import backend.BackendServer.Refusal;
import backend.BackendServer.Route;
import backend.Store.Article;
import backend.Store.Comment;
import backend.Store.Named;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Articles ("words" in the API), their comments, and following an article's author. */
final class WordRoutes {
    private final Store s;

    WordRoutes(Store s) {
        this.s = s;
    }

    void register(Map<String, Route> r) {
        r.put("/app/release/addWords", this::addWords);
        r.put("/app/home/updateWordsById", q -> {
            fill(own(q), q, "words_type_id");
            return new ArrayList<>();
        });
        r.put("/app/release/deleteWordsById", q -> {
            Article a = own(q);
            s.articles.remove(a.id);
            s.comments.values().removeIf(c -> c.wordsid.equals(a.id));
            return new ArrayList<>();
        });
        r.put("/app/home/selectWordsByWordsType", this::selectWordsByWordsType);
        r.put("/app/home/selectWordsById", this::selectWordsById);
        r.put("/app/user/selectWordsByUserid", this::selectWordsByUserid);
        r.put("/app/home/addEvaWordsById", this::addEvaWordsById);
        r.put("/app/home/selectEvaWordsById", this::selectEvaWordsById);
        r.put("/app/home/addFocusUserWordsById", q -> {
            User me = q.me();
            s.addFollow(me, article(q).userid);
            return null;
        });
    }

    /** Sets type, images (a comma list, trailing comma dropped) and text; one of images and text is needed. */
    private void fill(Article a, Req q, String typeParam) {
        String type = q.need(typeParam, "文章分类");
        boolean known = false;
        for (Named t : s.seed.wordsTypes) known |= t.id.equals(type);
        if (!known) throw new Refusal(404, "文章分类不存在");
        String imgs = Store.urlList(q.opt("words_imgs"));
        String content = q.opt("words_content");
        if (imgs.isEmpty() && content.isEmpty()) throw new Refusal(400, "请输入内容");
        a.typeId = type;
        a.imgs = imgs;
        a.content = content;
    }

    private Object addWords(Req q) {
        User me = q.me();
        Article a = new Article();
        fill(a, q, "wordsTypeId");
        a.id = s.id("article");
        a.userid = me.id;
        a.ctime = Store.now();
        s.articles.put(a.id, a);
        return a.id;
    }

    private Article article(Req q) {
        Article a = s.articles.get(q.need("id", "文章"));
        if (a == null) throw new Refusal(404, "文章不存在");
        return a;
    }

    private Article own(Req q) {
        User me = q.me();
        Article a = article(q);
        if (!a.userid.equals(me.id)) throw new Refusal(403, "只能操作自己的文章");
        return a;
    }

    private List<Article> newest(String userid, String type, String search) {
        List<Article> list = new ArrayList<>();
        for (Article a : s.articles.values()) {
            if ((userid == null || a.userid.equals(userid)) && (type.isEmpty() || a.typeId.equals(type))
                    && a.content.toLowerCase().contains(search.toLowerCase())) {
                list.add(a);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private int isFocus(Req q, Article a) {
        User viewer = q.viewer();
        return viewer != null && s.follow(viewer.id, a.userid) != null ? 1 : 0;
    }

    /** WordBean: articles of a type whose text contains secarch; isFocus when userid follows the author. */
    private Object selectWordsByWordsType(Req q) {
        List<Object> list = new ArrayList<>();
        for (Article a : q.page(newest(null, q.opt("wordsTypeId"), q.opt("secarch")))) {
            User author = s.users.get(a.userid);
            list.add(map("id", a.id, "userid", a.userid, "wordsTypeId", a.typeId, "wordsImgs", a.imgs,
                    "wordsContent", a.content, "readNum", a.readNum, "evaNum", a.evaNum, "isFocus", isFocus(q, a),
                    "ctime", a.ctime, "head_img", author.headImg, "realname", author.nickname));
        }
        return list;
    }

    /** WordmoreBean: one article, counting the view; is_user when userid is the author. */
    private Object selectWordsById(Req q) {
        Article a = article(q);
        a.readNum++;
        User author = s.users.get(a.userid);
        return map("id", a.id, "userid", a.userid, "words_type_id", a.typeId, "words_imgs", a.imgs,
                "words_content", a.content, "read_num", a.readNum, "eva_num", a.evaNum, "is_focus", isFocus(q, a),
                "is_user", a.userid.equals(q.opt("userid")) ? 1 : 0, "ctime", a.ctime,
                "nickname", author.nickname, "head_img", author.headImg);
    }

    /** InformBean: the articles of userid. */
    private Object selectWordsByUserid(Req q) {
        List<Object> list = new ArrayList<>();
        for (Article a : q.page(newest(q.opt("userid"), "", ""))) {
            list.add(map("id", a.id, "userid", a.userid, "wordsTypeId", a.typeId, "wordsImgs", a.imgs,
                    "wordsContent", a.content, "readNum", a.readNum, "evaNum", a.evaNum, "ctime", a.ctime));
        }
        return list;
    }

    /** Comments on an article; the author gets a message. */
    private Object addEvaWordsById(Req q) {
        User me = q.me();
        Article a = article(q);
        Comment c = new Comment();
        c.content = q.need("content", "评论内容");
        c.id = s.id("comment");
        c.wordsid = a.id;
        c.userid = me.id;
        c.ctime = Store.now();
        s.comments.put(c.id, c);
        a.evaNum++;
        s.message(a.userid, me.id, 1, "评论", "评论了你的文章：" + c.content);
        return null;
    }

    /** WordEvaBean: a one-element list holding the page of comments, oldest first. */
    private Object selectEvaWordsById(Req q) {
        String id = q.need("id", "文章");
        List<Comment> comments = new ArrayList<>();
        for (Comment c : s.comments.values()) if (c.wordsid.equals(id)) comments.add(c);
        List<Object> list = new ArrayList<>();
        for (Comment c : q.page(comments)) {
            User u = s.users.get(c.userid);
            list.add(map("id", c.id, "appuserid", u.id, "nickname", u.nickname, "head_img", u.headImg,
                    "content", c.content, "ctime", c.ctime));
        }
        return Collections.singletonList(map("list", list));
    }
}
