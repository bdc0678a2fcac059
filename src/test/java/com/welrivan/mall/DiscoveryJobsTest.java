/*
 * Drives the discovery feature of the app through Robolectric and checks each result in three
 * places: on screen, in the local ActiveAndroid tables and in the server's store. Each test seeds
 * users, posts and comments directly into the store, then starts MainActivity and opens the
 * discovery tab. From there it clicks through the screens the tab starts, such as details, search,
 * publish and the photo viewer. Every direct read or write of the store holds the store's monitor,
 * because the app's requests are answered from that same object. Static fields of the discovery
 * fragment and of the share platform outlive a test, so they are reset after each one.
 */
package com.welrivan.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.welrivan.mall.activity.AddFoundActivity;
import com.welrivan.mall.activity.BaseSwipeBackActivity;
import com.welrivan.mall.activity.ChatActivity;
import com.welrivan.mall.activity.FoundDetailswithCommentsActivity;
import com.welrivan.mall.activity.MainActivity;
import com.welrivan.mall.activity.SearchActivity;
import com.welrivan.mall.activity.UserProfileActivity;
import com.welrivan.mall.entity.Found;
import com.welrivan.mall.entity.FoundHistory;
import com.welrivan.mall.entity.NiceorStep;
import com.welrivan.mall.fragment.QuChatFragment_found;
import com.welrivan.mall.server.DiscoverEndpoints;
import com.welrivan.mall.server.Store;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import cn.sharesdk.framework.Platform;

public class DiscoveryJobsTest extends MallTestBase {

    /**
     * Runs after every test because the sort flag, the pending action and the share flag are
     * static. Without this reset, a sort choice or a raised share flag from one test would carry
     * into the next and change what its tab loads.
     */
    @After
    public void resetStatics() {
        QuChatFragment_found.sortFlag = "1";
        QuChatFragment_found.action = "";
        Platform.testComplete = false;
    }

    /** A post made on the server as a starting point. */
    private DiscoverEndpoints.Discover seed(Store.User author, String content, String... imageUrls) {
        synchronized (server.store()) {
            // Returns the store's own post object, so a test can set counters such as niceCount on
            // it directly and later read the app's changes through it.
            return DiscoverEndpoints.add(server.store(), author.id, content, Arrays.asList(imageUrls));
        }
    }

    /** A comment made on the server as a starting point. */
    private void seedComment(DiscoverEndpoints.Discover d, Store.User author, String content) {
        synchronized (server.store()) {
            // The comment is built by hand and appended, so the store keeps comments oldest first.
            // The details screen shows them newest first, which is why the last seeded comment is
            // expected at the top.
            DiscoverEndpoints.Comment c = new DiscoverEndpoints.Comment();
            c.id = server.store().nextId();
            c.uid = author.id;
            c.content = content;
            c.createTime = server.store().now();
            d.comments.add(c);
        }
    }

    private DiscoverEndpoints.Discover post(String id) {
        synchronized (server.store()) {
            // Reads the post back from the store's map by id; a deleted post gives null, which the
            // delete test relies on.
            return DiscoverEndpoints.state(server.store()).discovers.get(id);
        }
    }

    /** The discovery tab, opened from MainActivity. */
    private View openTab(MainActivity main) {
        click(main, R.id.tab_found);
        // The tab's fragment is held in a static field of MainActivity, so the tab's view is read
        // from that fragment.
        return MainActivity.quChatFragment.getView();
    }

    /** The post rows of the list (R.id.recyclerview) under root. */
    private static List<View> posts(View root) {
        // Post rows are the views carrying R.id.ll_bg. The details screen reuses the same list id
        // and shows the post itself as its first such row, so posts(root).get(0) is the header
        // there.
        return rows(root.findViewById(R.id.recyclerview), R.id.ll_bg);
    }

    /** The comment rows of the list (R.id.recyclerview) under root. */
    private static List<View> comments(View root) {
        // Comment rows are told apart from the header post row by R.id.comment_bg.
        return rows(root.findViewById(R.id.recyclerview), R.id.comment_bg);
    }

    private void click(View root, int id) {
        click(root.findViewById(id));
    }

    private FoundDetailswithCommentsActivity openDetails(Activity from, View row) {
        // The tap goes to the row's ll_bg, and next hands back the details activity that tap
        // started from the given activity.
        click(row.findViewById(R.id.ll_bg));
        return next(from, FoundDetailswithCommentsActivity.class);
    }

    /**
     * Uses twelve posts against a page of ten. The first page must show the newest ten, and
     * scrolling to the end loads the last two. A post with two pictures opens the viewer on the
     * tapped picture. The title pop-up's hot option puts the most-liked post first.
     */
    @Test
    public void browseNewestAndHotPagedWithPictures() {
        Store.User ann = server.addUser("13800000011", "secret1");
        for (int i = 1; i <= 12; i++) {
            DiscoverEndpoints.Discover d = i == 12 ? seed(ann, "post 12", server.fileUrl("a.jpg"), server.fileUrl("b.jpg"))
                    : seed(ann, "post " + i);
            // Only post 3 gets likes, so under the hot ordering it must rise from index 9 of the
            // newest-first list to the top.
            if (i == 3) d.niceCount = 5;
        }
        MainActivity main = startMain();
        View tab = openTab(main);
        assertEquals(10, posts(tab).size());
        assertEquals("post 12", text(posts(tab).get(0), R.id.tv_content));

        // Scrolling far past the end reaches the last row and asks for the next page; settle lets
        // that request finish before the rows are counted.
        tab.findViewById(R.id.recyclerview).scrollTo(0, 1000000);
        settle();
        assertEquals(12, posts(tab).size());
        assertEquals("post 1", text(posts(tab).get(11), R.id.tv_content));

        ViewGroup grid = (ViewGroup) posts(tab).get(0).findViewById(R.id.gridlayout);
        assertEquals(2, grid.getChildCount());
        // Child 1 is the second picture, so the viewer must open on page 1 of its two pages.
        click(grid.getChildAt(1));
        BaseSwipeBackActivity photo = next(main, BaseSwipeBackActivity.class);
        ViewPager pager = (ViewPager) photo.findViewById(R.id.photo_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        click(tab, R.id.tv_title);
        click(latestPopup().getContentView().findViewById(R.id.btn_hot1));
        assertEquals("热门话题", text(tab, R.id.tv_title));
        assertEquals("post 3", text(posts(tab).get(0), R.id.tv_content));
    }

    @Test
    public void postWithPicturesAppearsOnTopOfTheTab() throws Exception {
        login("13800000012", "secret1");
        MainActivity main = startMain();
        View tab = openTab(main);
        // Publishing starts from the publish tab's dialog, whose 发布发现 option opens
        // AddFoundActivity.
        click(main, R.id.tab_publish);
        clickInDialog("发布发现");
        AddFoundActivity add = next(main, AddFoundActivity.class);

        // A picture with an unknown extension is compressed to a copy too; the user's own files stay.
        String[] own = {picture("one.jpg", 0), picture("two.jpg", 0), picture("three.pic", 0)};
        pickPictures(add, own);
        type(add, R.id.edit_releasefound_content, "周末去爬山");
        click(add, R.id.title_right_area);

        assertEquals("添加成功", lastToast());
        assertTrue(add.isFinishing());
        // The picked files must still exist after publishing, so any compression worked only on
        // copies.
        for (String p : own) assertTrue(p, new File(p).exists());
        // No post was seeded, so the store's only post is the one just published.
        DiscoverEndpoints.Discover d = DiscoverEndpoints.state(server.store()).discovers.values().iterator().next();
        assertEquals("周末去爬山", d.content);
        assertEquals(3, d.images.size());
        // The new post is the tab's first row without a manual refresh, and it has one grid cell
        // per picture.
        assertEquals("周末去爬山", text(posts(tab).get(0), R.id.tv_content));
        assertEquals(3, ((ViewGroup) posts(tab).get(0).findViewById(R.id.gridlayout)).getChildCount());
    }

    /**
     * Uses twelve comments against a page of ten, read on the details screen; opening the screen
     * once must leave the post's readCount at 1.
     */
    @Test
    public void readOneWithCommentsPagedAndTheReadCountRises() {
        Store.User ann = server.addUser("13800000013", "secret1");
        DiscoverEndpoints.Discover d = seed(ann, "春天的花");
        for (int i = 1; i <= 12; i++) seedComment(d, ann, "comment " + i);
        MainActivity main = startMain();
        FoundDetailswithCommentsActivity details = openDetails(main, posts(openTab(main)).get(0));

        View root = details.getWindow().getDecorView();
        assertEquals("春天的花", text(posts(root).get(0), R.id.tv_content));
        // The header shows the count of all 12 comments, not just the 10 on the first page.
        assertEquals("12", text(posts(root).get(0), R.id.tv_found_comment));
        List<View> comments = comments(root);
        assertEquals(10, comments.size());
        assertEquals("comment 12", text(comments.get(0), R.id.tv_actcomm_context));
        details.findViewById(R.id.recyclerview).scrollTo(0, 1000000);
        settle();
        comments = comments(root);
        assertEquals(12, comments.size());
        assertEquals("comment 1", text(comments.get(11), R.id.tv_actcomm_context));
        assertEquals(1, post(d.id).readCount);
    }

    @Test
    public void commentAndReplyWithEmoji() {
        Store.User ann = server.addUser("13800000014", "secret1");
        DiscoverEndpoints.Discover d = seed(ann, "新开的面包店");
        seedComment(d, ann, "欢迎来尝");
        login("13800000015", "secret1");
        MainActivity main = startMain();
        View tab = openTab(main);
        FoundDetailswithCommentsActivity details = openDetails(main, posts(tab).get(0));
        View root = details.getWindow().getDecorView();

        type(details, R.id.edit_actcomm_write, "好吃");
        ((EditText) details.findViewById(R.id.edit_actcomm_write)).setSelection(2); // the cursor after the typed text
        click(details, R.id.face_btn);
        assertEquals(View.VISIBLE, details.findViewById(R.id.emojicons).getVisibility());
        click(find(details.findViewById(R.id.emojicons), TextView.class, "\uD83D\uDE00"));
        click(details, R.id.btn_actcomm_send);
        // The new comment is at index 1 because the seeded comment is at 0 in store order. On
        // screen the order is reversed: the new comment is row 0 and the seeded one is row 1.
        DiscoverEndpoints.Comment mine = post(d.id).comments.get(1);
        assertEquals("好吃\uD83D\uDE00", mine.content);
        assertEquals("好吃\uD83D\uDE00", text(comments(root).get(0), R.id.tv_actcomm_context));
        assertEquals("2", text(posts(root).get(0), R.id.tv_found_comment));

        // Tapping the seeded comment's row opens a pop-up; tapping that pop-up starts a reply to
        // the comment.
        click(comments(root).get(1).findViewById(R.id.comment_bg));
        click(latestPopup().getContentView());
        type(details, R.id.edit_actcomm_write, "一定去");
        click(details, R.id.btn_actcomm_send);
        DiscoverEndpoints.Comment reply = post(d.id).comments.get(2);
        // A reply stores the typed text, then //@, the replied-to author's nickname, a full-width
        // colon and the original comment. It also records that author's id in commentUid.
        assertEquals("一定去//@" + ann.nickname + "：欢迎来尝", reply.content);
        assertEquals(ann.id, reply.commentUid);
        assertEquals(reply.content, text(comments(root).get(0), R.id.tv_actcomm_context));
        // The tab's adapter is updated in place: its first post now counts the seeded comment, the
        // new comment and the reply, 3 in all.
        assertEquals(3, ((Found) QuChatFragment_found.foundListAdapter.getList().get(0)).getCommentCount());
    }

    private static NiceorStep liked(String id) {
        // Looks up the local like record for a discovery post (isnice 1, type "found"); it yields
        // null when there is no such row, which is how an unlike is checked.
        return new Select().from(NiceorStep.class).where("pid= ? and isnice= ? and type= ? ", id, 1, "found").executeSingle();
    }

    @Test
    public void likeOnTheTabAndUnlikeInTheDetails() {
        DiscoverEndpoints.Discover d = seed(server.addUser("13800000016", "secret1"), "湖边日落");
        MainActivity main = startMain();
        View tab = openTab(main);
        // A like on the tab must update the row's count, the server's niceCount and the local
        // record together.
        click(posts(tab).get(0), R.id.tv_found_yes);
        assertEquals("1", text(posts(tab).get(0), R.id.tv_found_yes));
        assertEquals(1, post(d.id).niceCount);
        assertNotNull(liked(d.id));

        FoundDetailswithCommentsActivity details = openDetails(main, posts(tab).get(0));
        View header = posts(details.getWindow().getDecorView()).get(0);
        assertEquals("1", text(header, R.id.tv_found_yes));
        click(header, R.id.tv_found_yes);
        assertEquals("0", text(posts(details.getWindow().getDecorView()).get(0), R.id.tv_found_yes));
        assertEquals(0, post(d.id).niceCount);
        assertNull(liked(d.id));
        // The unlike in the details screen also brings the tab adapter's copy back to 0, without
        // the tab being reopened.
        assertEquals(0, ((Found) QuChatFragment_found.foundListAdapter.getList().get(0)).getNiceCount());
    }

    @Test
    public void searchWithHistoryAndLikeAResultAndChatWithItsPoster() {
        Store.User ann = server.addUser("13800000017", "secret1");
        login("13800000023", "secret1");
        DiscoverEndpoints.Discover umbrella = seed(ann, "红色雨伞");
        seed(ann, "蓝色背包");
        seed(ann, "红色帽子");
        MainActivity main = startMain();
        View tab = openTab(main);
        click(tab, R.id.imgbtn_search);
        SearchActivity search = next(main, SearchActivity.class);
        search(search, "红色");
        View root = search.getWindow().getDecorView();
        // Two of the three posts match, and newest first puts 红色雨伞, seeded before 红色帽子, at row 1.
        assertEquals(2, posts(root).size());
        assertEquals("红色雨伞", text(posts(root).get(1), R.id.tv_content));
        // The searched keyword is saved as a FoundHistory row.
        assertEquals("红色", ((FoundHistory) new Select().from(FoundHistory.class).executeSingle()).getKeyword());

        // The result's position in the search list (1) is not its position in the tab (2).
        FoundDetailswithCommentsActivity details = openDetails(search, posts(root).get(1));
        click(posts(details.getWindow().getDecorView()).get(0), R.id.tv_found_yes);
        assertEquals(1, post(umbrella.id).niceCount);
        // The tab lists all three posts newest first: 红色帽子 at 0, 蓝色背包 at 1, 红色雨伞 at 2. The like
        // must reach index 2 and leave index 1 at 0, so the search position 1 does not pick the
        // tab entry.
        List<Found> tabList = QuChatFragment_found.foundListAdapter.getList();
        assertEquals("红色雨伞", tabList.get(2).getContent());
        assertEquals(1, tabList.get(2).getNiceCount());
        assertEquals(0, tabList.get(1).getNiceCount());

        click(tab, R.id.imgbtn_search);
        search = next(main, SearchActivity.class);
        ListView history = (ListView) search.findViewById(R.id.search_listView);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("红色", ((FoundHistory) history.getAdapter().getItem(0)).getKeyword());
        // This is a tap on the first history entry without a row view; settle lets the repeated
        // search's answer arrive.
        history.performItemClick(null, 0, 0);
        settle();
        assertEquals(2, posts(search.getWindow().getDecorView()).size());

        // The poster has no photo: the avatar shows the placeholder; tapping it opens the chat.
        View result = posts(search.getWindow().getDecorView()).get(0);
        assertNotNull(((ImageView) result.findViewById(R.id.img_icon)).getDrawable());
        click(result, R.id.user_info);
        ChatActivity chat = next(search, ChatActivity.class);
        // The chat is opened with the poster's huanxinId passed as the userId extra.
        assertEquals(ann.huanxinId, chat.getIntent().getStringExtra("userId"));
    }

    @Test
    public void deleteMineAndListMinePostsICommentedOnAndAUsersPosts() {
        Store.User bob = server.addUser("13800000019", "secret1");
        login("13800000018", "secret1");
        Store.User me = server.store().userByAccount("13800000018");
        seed(me, "我的第一条");
        DiscoverEndpoints.Discover second = seed(me, "我的第二条");
        DiscoverEndpoints.Discover bobs = seed(bob, "Bob的发现");
        seedComment(bobs, me, "不错");
        MainActivity main = startMain();
        click(main, R.id.tab_me);

        click(main, R.id.me_found);
        BaseSwipeBackActivity mine = next(main, BaseSwipeBackActivity.class);
        View root = mine.getWindow().getDecorView();
        // Newest first, so row 0 is the second post. Its details screen shows the delete control
        // tv_left because the post is mine.
        assertEquals(2, posts(root).size());
        FoundDetailswithCommentsActivity details = openDetails(mine, posts(root).get(0));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_left).getVisibility());
        click(details, R.id.tv_left);
        clickInDialog("确定");
        assertTrue(details.isFinishing());
        assertNull(post(second.id));

        // The list still has two rows after the details screen deleted the newer post, so row 1 is
        // the older post. The long-press deletes it, leaving only Bob's post in the store.
        posts(root).get(1).findViewById(R.id.ll_bg).performLongClick();
        clickInDialog("确定");
        assertEquals(1, posts(root).size());
        assertEquals("Bob的发现", DiscoverEndpoints.state(server.store()).discovers.values().iterator().next().content);

        // Bob's post is listed here because of the comment seeded on it by me.
        click(main, R.id.me_comment);
        BaseSwipeBackActivity commented = next(main, BaseSwipeBackActivity.class);
        View row = posts(commented.getWindow().getDecorView()).get(0);
        assertEquals("Bob的发现", text(row, R.id.tv_content));
        click(row, R.id.user_info);
        UserProfileActivity profile = next(commented, UserProfileActivity.class);
        click(profile, R.id.btn_found);
        BaseSwipeBackActivity bobsPosts = next(profile, BaseSwipeBackActivity.class);
        assertEquals("Bob的发现", text(posts(bobsPosts.getWindow().getDecorView()).get(0), R.id.tv_content));
    }

    @Test
    public void shareCountRisesWhenTheShareCompletes() throws Exception {
        DiscoverEndpoints.Discover d = seed(server.addUser("13800000020", "secret1"), "山顶的云海");
        // The test uses a controller rather than a plain activity so it can pause and resume
        // MainActivity later.
        ActivityController<MainActivity> controller = startMainController();
        View tab = openTab(controller.get());
        click(posts(tab).get(0), R.id.tv_found_share);
        // With this flag raised, the tap on the WeChat button is expected to leave the server's
        // shareCount at 1.
        Platform.testComplete = true;
        click(latestPopup().getContentView().findViewById(R.id.share_btn_weixin));
        assertEquals(1, post(d.id).shareCount);
        // Fetches the share page over HTTP and reads it whole: with \A as the delimiter, the
        // Scanner returns the entire stream as one token.
        String page = new Scanner(new URL(server.baseUrl() + "/discover/toShare.htm?id=" + d.id).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        assertTrue(page.contains("山顶的云海"));

        // The row's share count is read only after a pause, a resume and a settle have let the tab
        // reload.
        controller.pause().resume();
        settle();
        assertEquals("1", text(posts(tab).get(0), R.id.tv_found_share));
    }

    @Test
    public void emptyPostAndEmptyCommentAreRefused() {
        DiscoverEndpoints.Discover d = seed(server.addUser("13800000021", "secret1"), "旧书摊");
        login("13800000022", "secret1");
        MainActivity main = startMain();
        View tab = openTab(main);
        click(main, R.id.tab_publish);
        clickInDialog("发布发现");
        AddFoundActivity add = next(main, AddFoundActivity.class);
        // Spaces alone count as empty: the publish is refused with a toast, the screen stays open
        // and the store keeps only the seeded post.
        type(add, R.id.edit_releasefound_content, "   ");
        click(add, R.id.title_right_area);
        assertEquals("请输入内容呀", lastToast());
        assertFalse(add.isFinishing());
        assertEquals(1, DiscoverEndpoints.state(server.store()).discovers.size());

        FoundDetailswithCommentsActivity details = openDetails(main, posts(tab).get(0));
        // A whitespace-only comment is refused in the same way, and the post's comment list in the
        // store stays empty.
        type(details, R.id.edit_actcomm_write, "  ");
        click(details, R.id.btn_actcomm_send);
        assertEquals("请输入评论内容", lastToast());
        assertEquals(0, post(d.id).comments.size());
    }
}
