/*
 * Exercises the community screens under Robolectric: the Discover feed, article pages, publishing
 * and editing, a user's own articles, profiles, follows and fans, chat entry points and the
 * Messages tab. Each test seeds authors, articles, comments and follows through the backend API,
 * logs a user in, and drives the screens with taps, pulls and swipes. It follows each started
 * intent from one activity to the next. Paging is checked with eleven records against pages of
 * ten, and failRequests/online bracket each failed request so the next pull can be shown to still
 * work. Two tests hold the backend store's monitor while tapping, and one edits seed data by
 * reflection and restores it.
 */
package com.elnerix.cfandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnerix.cfandroid.adapter.MessageAdapter;
import com.elnerix.cfandroid.adapter.PaymentItemAdapter;
import com.elnerix.cfandroid.bean.MessageBean;
import com.elnerix.cfandroid.bean.PaymentitemBean;
import com.elnerix.cfandroid.bean.WordmoreBean;
import com.elnerix.cfandroid.faxian.FaxianFragment;
import com.elnerix.cfandroid.faxian.IssueFragment;
import com.elnerix.cfandroid.faxian.ShopsFragment;
import com.elnerix.cfandroid.login.LoginActivity;
import com.elnerix.cfandroid.user.AcricleActivity;
import com.elnerix.cfandroid.user.AttentionActivity;
import com.elnerix.cfandroid.user.BigActivity;
import com.elnerix.cfandroid.user.ChatActivity;
import com.elnerix.cfandroid.user.ChatingActivity;
import com.elnerix.cfandroid.user.DetailPageActivity;
import com.elnerix.cfandroid.user.FansActivity;
import com.elnerix.cfandroid.user.IssueActivity;
import com.elnerix.cfandroid.user.MyAcricleActivity;
import com.elnerix.cfandroid.user.NewsFragment;
import com.elnerix.cfandroid.user.PaymentActivity;
import com.elnerix.cfandroid.user.PaymentItemActivity;
import com.elnerix.cfandroid.user.PersonageActivity;
import com.elnerix.cfandroid.user.WordmoreActivity;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The community: articles (the Discover feed, reading an article, publishing,
 * editing, my articles) and people (a user's profile, follows and fans, chat,
 * messages).
 */
public class CommunityJobsTest extends AppTestBase {

    /**
     * The article categories are tabs; a search within a tab lists ten articles a page, a
     * pull loads the next page, and a new search starts at the first page again. Following an
     * author from the list marks all of the author's articles; a second tap only points to the
     * follow list.
     */
    @Test
    public void discoverFiltersByTabSearchesPagesAndFollows() throws Exception {
        // The nanoTime suffix makes the tag unique, so the search matches only the articles made
        // here.
        String tag = "蚯蚓" + System.nanoTime();
        String author = account(newPhone());
        for (int i = 0; i < 11; i++) {
            // These are category "2" articles, so they are not in the first tab, which stays
            // selected after the search.
            api().addWords(author, author, "2", "", tag + " 第" + i + "篇").execute();
        }
        login(newPhone());
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_faxian);
        View discover = fragment(main, FaxianFragment.class).getView();
        TabLayout tabs = discover.findViewById(R.id.mytab);
        ListView list = discover.findViewById(R.id.mylistview);
        waitFor(() -> tabs.getTabCount() == 4);
        type(discover, R.id.search, tag);
        click(discover, R.id.btnSearch);
        assertEquals("农业资讯", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        assertEquals(0, list.getAdapter().getCount());

        // In the second tab the newest article, 第10篇, comes first and only ten fit a page; the
        // pull-up appends the oldest, 第0篇, as row 10.
        tabs.getTabAt(1).select();
        settle();
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(tag + " 第10篇", text(row(list, 0), R.id.name));
        pullUp(discover.findViewById(R.id.smartRefreshLayout));
        assertEquals(11, list.getAdapter().getCount());
        assertEquals(tag + " 第0篇", text(row(list, 10), R.id.name));

        // Following from row 10 marks the author followed; a second tap on the same button is
        // refused with a pointer to the follow list.
        click(row(list, 10), R.id.guanzhu);
        assertEquals("关注成功", toast());
        assertEquals("已关注", text(row(list, 10), R.id.guanzhu));
        row(list, 10).findViewById(R.id.guanzhu).performClick();
        assertEquals("请在关注列表取关", toast());

        // A new search reloads page 1 with ten rows, and row 0 by the same author already reads
        // followed.
        click(discover, R.id.btnSearch);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("已关注", text(row(list, 0), R.id.guanzhu));

        // Shown again after a load-more, the feed starts over at page 1.
        View layout = discover.findViewById(R.id.smartRefreshLayout);
        // After a load-more, leaving for the home tab and coming back must reload page 1 with ten
        // rows.
        pullUp(layout);
        click(main, R.id.tab_home);
        click(main, R.id.tab_faxian);
        assertEquals(10, list.getAdapter().getCount());
        // A search tapped while a load-more is pending still lets the next pull load a page.
        synchronized (field(backend, "store")) {
            pullUp(layout);
            click(discover, R.id.btnSearch);
        }
        settle();
        int shown = list.getAdapter().getCount();
        pullUp(layout);
        assertEquals(shown + 1, list.getAdapter().getCount());
    }

    /** With no article categories on the server, the feed shows no tabs and no articles. */
    @Test
    @SuppressWarnings("unchecked")
    public void discoverWithoutCategoriesStaysEmpty() throws Exception {
        // Reflection reaches the backend's seed list of article categories; a copy is kept so the
        // finally block puts them back even if an assertion fails.
        List<Object> types = (List<Object>) field(field(field(backend, "store"), "seed"), "wordsTypes");
        List<Object> kept = new ArrayList<>(types);
        types.clear();
        try {
            MainActivity main = launch(MainActivity.class);
            click(main, R.id.tab_faxian);
            View discover = fragment(main, FaxianFragment.class).getView();
            assertEquals(0, ((TabLayout) discover.findViewById(R.id.mytab)).getTabCount());
            assertEquals(0, ((ListView) discover.findViewById(R.id.mylistview)).getAdapter().getCount());
        } finally {
            types.addAll(kept);
        }
    }

    /**
     * From the feed a reader opens an article: its pictures full screen, follows the author,
     * chats with them, and comments (an empty comment is refused). The comments run over two
     * pages; the commenter on the second page opens the reader's own profile.
     */
    @Test
    public void readerViewsPicturesFollowsChatsAndComments() throws IOException {
        String tag = "稻鸭共养" + System.nanoTime();
        String author = account(newPhone());
        String img = fileUrl("placeholder.png");
        // Two picture URLs joined by a comma form the image field; the ten comments by the author
        // fill one page.
        String id = api().addWords(author, author, "1", img + "," + img, tag).execute().body().data;
        for (int i = 0; i < 10; i++) {
            api().addEvaWordsById(author, id, author, "补充" + i).execute();
        }
        login(newPhone());
        String me = me();
        MainActivity main = launch(MainActivity.class);
        ListView list = search(main, tag);
        // With requests failing, the article screen is opened and pulled, and its chat button
        // starts nothing; the article is then opened again online.
        failRequests(0);
        list.performItemClick(row(list, 0), 0, 0);
        WordmoreActivity offline = (WordmoreActivity) follow(main);
        pullDown(offline.findViewById(R.id.smartRefreshLayout));
        click(offline, R.id.liaotian);
        assertNull(shadowOf(offline).getNextStartedActivity());
        online();
        list.performItemClick(row(list, 0), 0, 0);
        ActivityController<WordmoreActivity> controller = followController(main, WordmoreActivity.class);
        WordmoreActivity article = controller.get();
        assertEquals(tag, text(article, R.id.name));
        assertEquals("全部评价（10）", text(article, R.id.evanumber));

        GridView pictures = article.findViewById(R.id.mlgridview);
        assertEquals(2, pictures.getAdapter().getCount());
        // Tapping the second picture opens it full screen; that screen's delete button just closes
        // it.
        pictures.performItemClick(null, 1, 0);
        Activity big = follow(article);
        assertTrue(big instanceof BigActivity);
        click(big, R.id.delete);
        assertTrue(big.isFinishing());

        click(article, R.id.guanzhu);
        assertEquals("关注成功", toast());
        assertEquals("已关注", text(article, R.id.guanzhu));
        click(article, R.id.liaotian);
        // The chat intent's data carries the author's id as its targetId query parameter.
        assertEquals(author, shadowOf(article).getNextStartedActivity().getData().getQueryParameter("targetId"));

        click(article, R.id.eva);
        Activity form = follow(article);
        // An empty comment is refused. After a real one the form closes, and pause/resume reloads
        // the article, which now counts 11.
        click(form, R.id.confirm);
        assertEquals("请输入评价", toast());
        type(form, R.id.editText, "学到了");
        click(form, R.id.confirm);
        assertTrue(form.isFinishing());
        controller.pause().resume();
        settle();
        assertEquals("全部评价（11）", text(article, R.id.evanumber));
        RecyclerView comments = article.findViewById(R.id.mlistviewmore);
        // Only ten comments load. A failed pull-down keeps them, and a pull-up adds the reader's
        // as position 10, so comments run oldest first.
        assertEquals(10, comments.getAdapter().getItemCount());
        failRequests(500);
        pullDown(article.findViewById(R.id.smartRefreshLayout));
        online();
        assertEquals(10, comments.getAdapter().getItemCount());
        pullUp(article.findViewById(R.id.smartRefreshLayout));
        assertEquals(11, comments.getAdapter().getItemCount());
        // The RecyclerView binds position 10 only after scrolling there and a short idle; its
        // header opens the profile of that commenter, the reader.
        comments.scrollToPosition(10);
        idle(100);
        comments.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.tittlerelat).performClick();
        Intent profile = shadowOf(article).getNextStartedActivity();
        assertEquals(PersonageActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(me, profile.getStringExtra("userid"));
        // Returning to the article resets the comments to page 1.
        controller.pause().resume();
        waitFor(() -> comments.getAdapter().getItemCount() == 10);
    }

    /**
     * The verified seed seller publishes an article: text and category are required, three
     * photos are picked and uploaded, the second is taken out again, and the article holds the
     * other two.
     */
    @Test
    public void verifiedSellerPublishesArticleWithPickedPhotos() throws IOException {
        // Three files for the picker; their bytes are compared later with the uploaded copies.
        File[] photos = {picture("j20-a.png"), picture("j20-b.png"), picture("j20-c.png")};
        login("13800000001");
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.tab_publish);
        Activity publish = follow(main);
        click(publish, R.id.wenzhang);
        AcricleActivity form = (AcricleActivity) follow(publish);
        // Next is refused first for the missing text, then for the missing category.
        click(form, R.id.next);
        assertEquals("请输入描述", toast());
        String content = "冬小麦追肥要点" + System.nanoTime();
        type(form, R.id.describe, content);
        click(form, R.id.next);
        assertEquals("请输入选择", toast());

        click(form, R.id.guigeLayout);
        Activity types = followForResult(form);
        GridView typeGrid = types.findViewById(R.id.gridview);
        assertEquals(4, typeGrid.getAdapter().getCount());
        typeGrid.performItemClick(null, 1, 0);
        // reply hands the picker's result to the form; grid index 1 comes back as 种植技术.
        reply(form, types);
        assertEquals("种植技术", text(form, R.id.guige));

        GridView thumbs = form.findViewById(R.id.grigview);
        thumbs.performItemClick(null, 0, 0);
        pick(form, photos);
        expectToast("上传完成");
        // Three picked photos give four grid cells, one more than the photos; deleting cell 1
        // leaves three.
        assertEquals(4, thumbs.getAdapter().getCount());
        thumbs.getAdapter().getView(1, null, thumbs).findViewById(R.id.delete).performClick();
        assertEquals(3, thumbs.getAdapter().getCount());

        click(form, R.id.next);
        assertEquals("文章发布成功", toast());
        // The new article's id is read from the intent that opens it, before that screen is
        // followed.
        String id = shadowOf(form).peekNextStartedActivity().getStringExtra("id");
        WordmoreActivity article = (WordmoreActivity) follow(form);
        assertEquals(content, text(article, R.id.name));
        assertEquals(2, ((GridView) article.findViewById(R.id.mlgridview)).getAdapter().getCount());
        // Splitting with limit -1 keeps empty trailing parts, so any stray comma would give more
        // than two entries. The two URLs must hold the first and third photos' bytes, in that
        // order.
        String[] urls = api().selectWordsById("", id).execute().body().data.getWords_imgs().split(",", -1);
        assertEquals(2, urls.length);
        assertArrayEquals(Files.readAllBytes(photos[0].toPath()), download(urls[0]));
        assertArrayEquals(Files.readAllBytes(photos[2].toPath()), download(urls[1]));
    }

    /**
     * The author opens an own article from My articles and edits it: the text is required;
     * the new text, category and the remaining picture are saved and shown on return.
     */
    @Test
    public void authorEditsOwnArticle() throws IOException {
        login(newPhone());
        String me = me();
        String img = fileUrl("placeholder.png");
        // The second image URL differs only by its ?2 query, so it can be told which picture
        // survives the delete.
        String id = api().addWords(me, me, "1", img + "," + img + "?2", "旧的说法").execute().body().data;
        MainActivity main = meTab().get();
        click(main, R.id.issue);
        IssueActivity issue = (IssueActivity) follow(main);
        ListView list = issue.findViewById(R.id.mlist);
        list.performItemClick(row(list, 0), 0, 0);
        ActivityController<WordmoreActivity> controller = followController(issue, WordmoreActivity.class);
        WordmoreActivity article = controller.get();
        // The edit button is shown because the viewer is the article's author.
        assertEquals(View.VISIBLE, article.findViewById(R.id.bianji).getVisibility());
        click(article, R.id.bianji);
        MyAcricleActivity edit = (MyAcricleActivity) follow(article);
        assertEquals("农业资讯", text(edit, R.id.guige));
        assertEquals("旧的说法", text(edit, R.id.describe));

        // A text of a single space is refused just like an empty one.
        type(edit, R.id.describe, " ");
        click(edit, R.id.next);
        assertEquals("请输入描述", toast());
        type(edit, R.id.describe, "新的说法");
        GridView thumbs = edit.findViewById(R.id.grigview);
        // Cell 0 is the plain img, so img?2 is the one that remains.
        thumbs.getAdapter().getView(0, null, thumbs).findViewById(R.id.delete).performClick();
        click(edit, R.id.guigeLayout);
        // Index 3 in the category picker is saved as type id "4".
        Activity types = followForResult(edit);
        ((GridView) types.findViewById(R.id.gridview)).performItemClick(null, 3, 0);
        reply(edit, types);
        click(edit, R.id.next);
        assertEquals("发布成功", toast());
        assertTrue(edit.isFinishing());

        // Back on the article, pause/resume reloads it with the new text and one picture; the
        // server holds type 4 and only img?2.
        controller.pause().resume();
        settle();
        assertEquals("新的说法", text(article, R.id.name));
        assertEquals(1, ((GridView) article.findViewById(R.id.mlgridview)).getAdapter().getCount());
        WordmoreBean saved = api().selectWordsById(me, id).execute().body().data;
        assertEquals("4", saved.getWords_type_id());
        assertEquals(img + "?2", saved.getWords_imgs());
    }

    /**
     * An own article without pictures shows none, its author can't follow themselves, and
     * the edit form holds no picture.
     */
    @Test
    public void authorOpensAndEditsArticleWithoutPictures() throws IOException {
        login(newPhone());
        String id = api().addWords(me(), me(), "1", "", "只有文字").execute().body().data;
        WordmoreActivity article = launch(WordmoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WordmoreActivity.class).putExtra("id", id));
        assertEquals(0, ((GridView) article.findViewById(R.id.mlgridview)).getAdapter().getCount());
        // Tapping follow on one's own article leaves the label unchanged.
        click(article, R.id.guanzhu);
        assertEquals("+ 关注", text(article, R.id.guanzhu));
        click(article, R.id.bianji);
        // With no pictures the edit grid still has one cell, one more than the pictures, as in the
        // publishing test.
        assertEquals(1, ((GridView) follow(article).findViewById(R.id.grigview)).getAdapter().getCount());
    }

    /**
     * My articles lists the user's articles, newest first, and opens one; a short swipe
     * leaves a row closed, a full swipe shows its delete area, which deletes the article.
     */
    @Test
    public void myArticlesOpenAndSwipeDelete() throws IOException {
        login(newPhone());
        String me = me();
        // Both articles are in category 3; the later one, 鸭苗保温, is listed first.
        String first = api().addWords(me, me, "3", "", "鸡舍通风").execute().body().data;
        api().addWords(me, me, "3", "", "鸭苗保温").execute();
        MainActivity main = meTab().get();
        click(main, R.id.issue);
        IssueActivity issue = (IssueActivity) follow(main);
        ListView list = issue.findViewById(R.id.mlist);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("鸭苗保温", text(list.getChildAt(0), R.id.name));
        // Row 1 is the older article, so its id goes into the started intent.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(first, shadowOf(issue).getNextStartedActivity().getStringExtra("id"));

        // A 30 dp drag leaves the row at scroll 0; a 120 dp drag scrolls it open to show the
        // delete area, holder.
        swipe(list, 0, 30);
        assertEquals(0, list.getChildAt(0).getScrollX());
        swipe(list, 0, 120);
        assertTrue(list.getChildAt(0).getScrollX() > 0);
        click(list.getChildAt(0), R.id.holder);
        assertEquals("删除成功", toast());
        // Deletion removes the row on screen and on the server, leaving the older article.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("鸡舍通风", text(row(list, 0), R.id.name));
        assertEquals(1, api().selectWordsByUserid(me, "1", "10").execute().body().data.size());
    }

    /**
     * A next page that failed to load is asked for again; coming back, or deleting after
     * paging, shows page 1 again.
     */
    @Test
    public void myArticlesPageAfterFailureAndReloadFromFirstPage() throws IOException {
        login(newPhone());
        for (int i = 0; i < 11; i++) {
            api().addWords(me(), me(), "3", "", "育苗第" + i + "天").execute();
        }
        MainActivity main = meTab().get();
        click(main, R.id.issue);
        ActivityController<IssueActivity> controller = followController(main, IssueActivity.class);
        ListView list = controller.get().findViewById(R.id.mlist);
        View layout = controller.get().findViewById(R.id.smartRefreshLayout);
        // A load-more that fails outright must not advance the page: the next online pull loads
        // page 2 and gives 11.
        failRequests(0);
        pullUp(layout);
        online();
        pullUp(layout);
        assertEquals(11, list.getAdapter().getCount());
        // Returning to the screen reloads page 1.
        controller.pause().resume();
        settle();
        assertEquals(10, list.getAdapter().getCount());
        pullUp(layout);
        // After paging to 11, deleting the first row leaves ten articles, and ten rows are shown.
        swipe(list, 0, 120);
        click(list.getChildAt(0), R.id.holder);
        assertEquals("删除成功", toast());
        settle();
        assertEquals(10, list.getAdapter().getCount());
    }

    /**
     * From an article, a reader follows its author and opens the author's profile: name,
     * follow and fan counts, the goods tab (asking for more than there are says so), the articles
     * tab and a private chat titled with the author's name.
     */
    @Test
    public void profileShowsCountsGoodsArticlesAndChat() throws IOException {
        String tag = "果园生草" + System.nanoTime();
        String phone = newPhone(), owner = account(phone), img = fileUrl("placeholder.png");
        // One shop for the author, so the profile's goods tab has exactly one entry.
        api().addShop(owner, owner, img, img, "临安山核桃", "浙江省杭州市", "手工炒制", img, "30", "0", "20",
                "7", "701", "[{\"name\":\"500g\",\"money\":\"30\"}]", "").execute();
        api().addWords(owner, owner, "1", "", tag).execute();
        login(newPhone());
        MainActivity main = launch(MainActivity.class);
        ListView feed = search(main, tag);
        feed.performItemClick(row(feed, 0), 0, 0);
        WordmoreActivity article = (WordmoreActivity) follow(main);
        click(article, R.id.guanzhu);
        // Tapping the author header while requests fail still opens the profile, whose chat button
        // then starts nothing.
        click(article, R.id.tittlerelat);
        failRequests(0);
        Activity offline = follow(article);
        click(offline, R.id.tokeing);
        assertNull(shadowOf(offline).getNextStartedActivity());
        online();
        click(article, R.id.tittlerelat);
        PersonageActivity profile = (PersonageActivity) follow(article);
        // The default nickname is 用户 plus the phone from index 7 on; for 13912345678 that is
        // 用户5678.
        String name = "用户" + phone.substring(7);
        assertEquals(name, text(profile, R.id.niceName));
        // 0 follows and 1 fan, the fan being the reader who just followed.
        assertEquals("0关注", text(profile, R.id.focus));
        assertEquals("1粉丝", text(profile, R.id.fans));

        View goods = fragment(profile, ShopsFragment.class).getView();
        GridView grid = goods.findViewById(R.id.mgridview);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertEquals("临安山核桃", text(row(grid, 0), R.id.text));
        // The single goods entry fills less than a page; a pull-up says there is no more and adds
        // nothing.
        pullUp(goods.findViewById(R.id.smartRefreshLayout));
        assertEquals("暂无更多商品", toast());
        assertEquals(1, grid.getAdapter().getCount());

        ((TabLayout) profile.findViewById(R.id.mytab)).getTabAt(1).select();
        settle();
        ListView articles = fragment(profile, IssueFragment.class).getView().findViewById(R.id.mlist);
        assertEquals(1, articles.getAdapter().getCount());
        assertEquals(tag, text(row(articles, 0), R.id.name));

        // The chat intent's data holds the owner's id and a title built from the profile name.
        click(profile, R.id.tokeing);
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(owner, chat.getData().getQueryParameter("targetId"));
        assertEquals("与" + name + "聊天中", chat.getData().getQueryParameter("title"));
    }

    /**
     * Recreated by the system, the profile's tabs still list the owner's goods and articles;
     * an articles load-more that fails can be pulled again, and the goods tab's empty page that
     * arrives after the profile is left is still told.
     */
    @Test
    public void profileTabsSurviveRecreationFailedPullsAndLeaving() throws Exception {
        String owner = account(newPhone()), img = fileUrl("placeholder.png");
        api().addShop(owner, owner, img, img, "临安山核桃", "浙江省杭州市", "手工炒制", img, "30", "0", "20",
                "7", "701", "[{\"name\":\"500g\",\"money\":\"30\"}]", "").execute();
        for (int i = 0; i < 11; i++) {
            api().addWords(owner, owner, "1", "", "果园生草" + i).execute();
        }
        ActivityController<PersonageActivity> controller = controller(PersonageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonageActivity.class).putExtra("userid", owner));
        // The profile is opened for the owner with no login and then recreated, as the system
        // would, before any tab is checked.
        controller.recreate();
        settle();
        PersonageActivity profile = controller.get();
        View goods = fragment(profile, ShopsFragment.class).getView();
        assertEquals(1, ((GridView) goods.findViewById(R.id.mgridview)).getAdapter().getCount());
        ((TabLayout) profile.findViewById(R.id.mytab)).getTabAt(1).select();
        settle();
        View articles = fragment(profile, IssueFragment.class).getView();
        ListView list = articles.findViewById(R.id.mlist);
        assertEquals(10, list.getAdapter().getCount());
        failRequests(0);
        pullUp(articles.findViewById(R.id.smartRefreshLayout));
        online();
        pullUp(articles.findViewById(R.id.smartRefreshLayout));
        assertEquals(11, list.getAdapter().getCount());

        // The goods pull-up is made and the activity destroyed while the backend store's monitor
        // is held; settle then lets the empty reply arrive, and its toast must still show.
        synchronized (field(backend, "store")) {
            pullUp(goods.findViewById(R.id.smartRefreshLayout));
            controller.pause().stop().destroy();
        }
        settle();
        assertEquals("暂无更多商品", toast());
    }

    /**
     * My follows and My fans sit behind the login gate. A fan is followed back from the fans
     * list, unfollowed and followed again there, then shows in the follow list, opens their
     * profile and is unfollowed there.
     */
    @Test
    public void fansFollowBackAndFollowListUnfollows() throws IOException {
        MainActivity main = meTab().get();
        // Logged out, the fans button opens the login screen instead.
        click(main, R.id.fans);
        assertEquals(LoginActivity.class.getName(), startedClass(main));
        String fanPhone = newPhone(), fan = account(fanPhone);
        login(newPhone());
        String me = me();
        // The fan follows the logged-in user, which puts one row in the fans list.
        api().addFocusUserById(fan, me, fan).execute();

        click(main, R.id.fans);
        ActivityController<FansActivity> fansScreen = followController(main, FansActivity.class);
        ListView fans = fansScreen.get().findViewById(R.id.mlist);
        assertEquals(1, fans.getAdapter().getCount());
        assertEquals("用户" + fanPhone.substring(7), text(row(fans, 0), R.id.name));
        assertEquals(" + 关注", text(row(fans, 0), R.id.textLayout));
        // Follow, unfollow and follow again, each checked by toast and label on row 0.
        tapFollow(fans, "关注成功", "已关注");
        tapFollow(fans, "取消关注成功", " + 关注");
        tapFollow(fans, "关注成功", "已关注");

        click(main, R.id.guanzhu);
        ActivityController<AttentionActivity> followsScreen = followController(main, AttentionActivity.class);
        AttentionActivity follows = followsScreen.get();
        ListView list = follows.findViewById(R.id.mlist);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping a follow opens that user's profile; the button then unfollows and the row leaves
        // the list.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(fan, shadowOf(follows).getNextStartedActivity().getStringExtra("userid"));
        click(row(list, 0), R.id.textLayout);
        expectToast("取消关注成功");
        waitFor(() -> list.getAdapter().getCount() == 0);

        // Back on the fans screen, the fan shows as not followed again.
        fansScreen.pause().resume();
        waitFor(() -> " + 关注".equals(text(row(fans, 0), R.id.textLayout)));

        // Eleven follows: a failed load more is asked for again; a return and an unfollow reload page 1.
        for (int i = 0; i < 11; i++) {
            // The user follows eleven new accounts, one past a page.
            api().addFocusUserById(me, account(newPhone()), me).execute();
        }
        SmartRefreshLayout layout = follows.findViewById(R.id.smartRefreshLayout);
        followsScreen.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 10);
        // A failed pull must not skip page 2; a return then reloads page 1.
        failRequests(0);
        pullUp(layout);
        online();
        pullUp(layout);
        assertEquals(11, list.getAdapter().getCount());
        followsScreen.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 10);
        pullUp(layout);
        // Unfollowing the first row leaves ten follows, and ten rows show.
        click(row(list, 0), R.id.textLayout);
        waitFor(() -> list.getAdapter().getCount() == 10);
    }

    /** With a second page of fans shown, a return to the screen and a follow back reload page 1; a refused pull ends. */
    @Test
    public void fansReloadFromTheFirstPage() throws IOException {
        String[] fans = new String[11];
        for (int i = 0; i < fans.length; i++) {
            fans[i] = account(newPhone());
        }
        login(newPhone());
        for (String fan : fans) {
            // Each of the eleven accounts follows the logged-in user.
            api().addFocusUserById(fan, me(), fan).execute();
        }
        ActivityController<FansActivity> screen = controller(FansActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FansActivity.class));
        ListView list = screen.get().findViewById(R.id.mlist);
        SmartRefreshLayout layout = screen.get().findViewById(R.id.smartRefreshLayout);
        pullUp(layout);
        waitFor(() -> list.getAdapter().getCount() == 11);
        // Coming back to the front reloads from page 1: the count must leave 11 and settle at 10.
        backToFront(screen);
        waitFor(() -> list.getAdapter().getCount() != 11);
        assertEquals(10, list.getAdapter().getCount());
        pullUp(layout);
        waitFor(() -> list.getAdapter().getCount() == 11);
        // Following back the fan at row 10 also reloads page 1.
        click(row(list, 10), R.id.textLayout);
        expectToast("关注成功");
        waitFor(() -> list.getAdapter().getCount() != 11);
        assertEquals(10, list.getAdapter().getCount());
        failRequests(0);
        // A failed pull shows the network toast; the next online pull still loads row 11.
        pullUp(layout);
        expectToast("网络连接失败，请检查网络");
        online();
        pullUp(layout);
        waitFor(() -> list.getAdapter().getCount() == 11);
    }

    /**
     * Chatting with a seller from a product needs a login; then the IM stand-in opens the
     * conversation screen by its rong:// address, titled with the shop. The conversation list
     * opens from Messages.
     */
    @Test
    public void chatWithSellerAndConversationList() throws IOException {
        MainActivity main = launch(MainActivity.class);
        GridView goods = main.findViewById(R.id.shopgridview);
        // The home grid fills from the server; waiting for an adapter with items keeps the tap off
        // an empty grid.
        waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);
        goods.performItemClick(null, 0, 0);
        String shopid = shadowOf(main).peekNextStartedActivity().getStringExtra("id");
        DetailPageActivity detail = (DetailPageActivity) follow(main);
        // Logged out, the chat icon opens login. After login the same tap starts an intent the
        // package manager resolves to ChatingActivity.
        click(detail, R.id.image_is);
        assertEquals(LoginActivity.class.getName(), startedClass(detail));
        login(newPhone());

        click(detail, R.id.image_is);
        Intent uri = shadowOf(detail).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(uri, 0);
        assertEquals(ChatingActivity.class.getName(), target.activityInfo.name);
        // Launched with that same intent, the conversation shows a title built from the shop's
        // name and the empty-message text.
        Activity conversation = launch(ChatingActivity.class, uri);
        String shop = api().selectShopById(shopid).execute().body().data.getShop().getName_of_shop();
        assertEquals("与" + shop + "聊天中", text(conversation, R.id.base_title));
        assertNotNull(findText(conversation.getWindow().getDecorView(), "暂无消息"));

        click(main, R.id.tab_news);
        // The chat list opens from the Messages tab's chat button and shows its empty text.
        click(main, R.id.liaotian);
        Activity list = follow(main);
        assertTrue(list instanceof ChatActivity);
        assertEquals("聊天列表", text(list, R.id.base_title));
        assertNotNull(findText(list.getWindow().getDecorView(), "暂无会话"));
    }

    /**
     * Messages lists a user's system messages ten a page after a pull (platform payments need
     * a login first); the sender opens their profile, a swiped message is deleted, the next page
     * loads, customer service opens the chat list, and a confirmed payment shows with its details.
     */
    @Test
    public void messagesPageDeleteSenderServiceAndPayments() throws IOException {
        ActivityController<MainActivity> app = controller(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        MainActivity main = app.get();
        click(main, R.id.tab_news);
        // Logged out, the payments button opens login.
        click(main, R.id.payment);
        assertEquals(LoginActivity.class.getName(), startedClass(main));
        login(newPhone());
        String me = me();
        // Setup for Messages: eleven comments on the user's article, then a follow, then a paid
        // order; the follow is newest and so tops the list.
        String id = api().addWords(me, me, "2", "", "大棚草莓白粉病怎么治").execute().body().data;
        String commenter = account(newPhone());
        for (int i = 0; i < 11; i++) {
            api().addEvaWordsById(commenter, id, commenter, "试试硫磺熏蒸" + i).execute();
        }
        String fan = account(newPhone());
        api().addFocusUserById(fan, me, fan).execute();
        String ordercode = paidOrder(me, goods(account(newPhone()), "沙地红薯", ONE_SKU_20), "王五", "13912345678");

        View news = fragment(main, NewsFragment.class).getView();
        ListView list = news.findViewById(R.id.mlistview);
        // The first pull-down fails; the second loads page 1 with ten messages.
        failRequests(500);
        pullDown(news.findViewById(R.id.smartRefreshLayout));
        online();
        pullDown(news.findViewById(R.id.smartRefreshLayout));
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("关注了你", text(list.getChildAt(0), R.id.more));
        // The sender's name opens their profile with the fan's id.
        list.getChildAt(0).findViewById(R.id.name).performClick();
        assertEquals(fan, shadowOf(main).getNextStartedActivity().getStringExtra("userid"));
        // Deleting the follow leaves the eleven comments, newest first, so row 0 becomes comment
        // 10.
        swipe(list, 0, 120);
        click(list.getChildAt(0), R.id.holder);
        expectToast("删除成功");
        waitFor(() -> "评论了你的文章：试试硫磺熏蒸10".equals(text(row(list, 0), R.id.more)));
        // Eleven comments make ten on page 1, with comment 0 alone on page 2.
        pullUp(news.findViewById(R.id.smartRefreshLayout));
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("评论了你的文章：试试硫磺熏蒸0", text(row(list, 10), R.id.more));
        // Resuming reloads page 1; after paging again and deleting the top row, ten messages
        // remain and ten show.
        app.pause().resume();
        settle();
        assertEquals(10, list.getAdapter().getCount());
        pullUp(news.findViewById(R.id.smartRefreshLayout));
        swipe(list, 0, 120);
        click(list.getChildAt(0), R.id.holder);
        waitFor(() -> list.getAdapter().getCount() == 10);

        click(main, R.id.liaotian);
        assertEquals(ChatActivity.class.getName(), startedClass(main));
        click(main, R.id.payment);
        // The payments list shows the one paid order even after a failed pull-down; its detail
        // shows the code, Alipay and 25.00.
        Activity payments = follow(main);
        assertTrue(payments instanceof PaymentItemActivity);
        ListView paid = payments.findViewById(R.id.mylistview);
        failRequests(500);
        pullDown(payments.findViewById(R.id.smartRefreshLayout));
        online();
        assertEquals(1, paid.getAdapter().getCount());
        paid.performItemClick(row(paid, 0), 0, 0);
        Activity payment = follow(payments);
        assertTrue(payment instanceof PaymentActivity);
        assertEquals(ordercode, text(payment, R.id.ordercode));
        assertEquals("支付宝支付", text(payment, R.id.type));
        assertEquals("25.00", text(payment, R.id.money));

        // A message and a payment record of type 0 get a row too.
        MessageAdapter messages = new MessageAdapter(main);
        // An adapter fed one blank bean must still inflate a row with its fields.
        messages.setData(Collections.singletonList(new MessageBean()));
        assertNotNull(messages.getView(0, null, list).findViewById(R.id.name));
        PaymentItemAdapter records = new PaymentItemAdapter(payments);
        records.setData(Collections.singletonList(new PaymentitemBean()));
        assertNotNull(records.getView(0, null, paid).findViewById(R.id.money));
    }

    /** Searches the Discover feed's first tab for the text; answers the feed's list. */
    private static ListView search(MainActivity main, String text) {
        click(main, R.id.tab_faxian);
        View discover = fragment(main, FaxianFragment.class).getView();
        // Waits for the category tabs, since the search runs in whichever tab the feed has
        // selected.
        waitFor(() -> ((TabLayout) discover.findViewById(R.id.mytab)).getTabCount() > 0);
        type(discover, R.id.search, text);
        click(discover, R.id.btnSearch);
        return discover.findViewById(R.id.mylistview);
    }

    /** Taps the fan row's follow button and checks the toast and the button's new label. */
    private static void tapFollow(ListView fans, String toast, String label) {
        click(row(fans, 0), R.id.textLayout);
        assertEquals(toast, toast());
        assertEquals(label, text(row(fans, 0), R.id.textLayout));
    }

    /**
     * Reads the whole response body from the URL; try-with-resources closes the stream.
     */
    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The list's row at the position, as its adapter shows it. */
    private static View row(AdapterView<?> list, int position) {
        // Builds a fresh row from the adapter instead of reading a laid-out child, so off-screen
        // rows such as position 10 can still be read and tapped.
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    /** Drags the list's shown row leftwards by dp in four steps, as a finger would, and lets it settle. */
    private static void swipe(ListView list, int index, int dp) {
        // Idling first lets the list lay out its children so getChildAt finds the row.
        idle(100);
        View row = list.getChildAt(index);
        // dp is turned into pixels and split into four moves; 120 dp at a density of 2 gives 60 px
        // a step, 240 px in all.
        float step = dp * list.getResources().getDisplayMetrics().density / 4;
        // The drag starts 10 px in from the list's right edge, at the row's vertical middle.
        float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) {
            touch(list, MotionEvent.ACTION_MOVE, x - i * step, y);
        }
        touch(list, MotionEvent.ACTION_UP, x - 4 * step, y);
        // The long idle lets the row finish opening or snapping back before it is checked.
        idle(500);
    }
}
