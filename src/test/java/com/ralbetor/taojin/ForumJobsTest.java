/*
 * Robolectric tests that act on the forum screens as a member would: each test reaches its screen
 * from the main activity's forum tab or from a list row, acts by clicking, and checks both the
 * views and the server's data through api(). The helpers are static and package-visible, so
 * ForumRulesTest reuses them. Server state is seeded with api() calls, while signIn and logIn
 * switch the acting member, so the order of those calls decides who owns each post, comment or
 * follow. Asynchronous results are awaited with waitFor or waitForToast before assertions.
 */
package com.ralbetor.taojin;

import static com.ralbetor.taojin.TestSupport.api;
import static com.ralbetor.taojin.TestSupport.enc;
import static com.ralbetor.taojin.TestSupport.click;
import static com.ralbetor.taojin.TestSupport.find;
import static com.ralbetor.taojin.TestSupport.logIn;
import static com.ralbetor.taojin.TestSupport.open;
import static com.ralbetor.taojin.TestSupport.started;
import static com.ralbetor.taojin.TestSupport.text;
import static com.ralbetor.taojin.TestSupport.waitFor;
import static com.ralbetor.taojin.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.app.commonlibrary.views.titlebar.TitleBar;
import com.ralbetor.taojin.adapter.BBSMarketAdapter;
import com.ralbetor.taojin.adapter.CommentDetailAdapter;
import com.ralbetor.taojin.adapter.CommentListAdapter;
import com.ralbetor.taojin.adapter.CommentListAdapter2;
import com.ralbetor.taojin.adapter.FansAttentionAdapter;
import com.ralbetor.taojin.adapter.MessageCommentAdapter;
import com.ralbetor.taojin.entity.BBSDetailCommentBean;
import com.ralbetor.taojin.entity.BBSListBean;
import com.ralbetor.taojin.ui.MainActivity;
import com.ralbetor.taojin.ui.activity.ArticleDetailActivity;
import com.ralbetor.taojin.ui.activity.BBSDetailActivity;
import com.ralbetor.taojin.ui.activity.FullScreenDisplayActivity;
import com.ralbetor.taojin.ui.activity.NewMessageActivity;
import com.ralbetor.taojin.ui.activity.OtherDetailActivity;
import com.ralbetor.taojin.ui.activity.PublishActivity;
import com.ralbetor.taojin.ui.bbs.BBSAttentionFragment;
import com.ralbetor.taojin.ui.bbs.BBSClassifyFragment;
import com.ralbetor.taojin.ui.bbs.HomeBBSFragment;
import com.ralbetor.taojin.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** The forum jobs (J23-J30 and publishing), each from its entry in the forum tab, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the seeding calls and screens below all talk to the
        // TestSupport server.
        TestSupport.server();
    }

    /** The posts of a member as the server lists them, newest first. */
    static List<BBSListBean> postsOf(String memberId) {
        // Asks for page 1 with 20 posts per page, filtered by checkMbId. blockingFirst returns the
        // first emission synchronously, so any post beyond the twentieth is not returned.
        Map<String, String> map = new HashMap<>();
        map.put("row", "1");
        map.put("pageSize", "20");
        map.put("checkMbId", memberId);
        return api().getBbsList(map).blockingFirst();
    }

    /** Publishes a post as the logged-in member and returns it. */
    static BBSListBean publish(String content, String bbsType, String proTypeId, String images) throws Exception {
        // marketView is always "1" here. The post is read back as the member's first post, which
        // relies on the newest-first order and on this call being that member's latest publish.
        api().publishBbs(enc("content", content, "bbsType", bbsType, "proTypeId", proTypeId, "marketView", "1",
                "images", images)).blockingFirst();
        return postsOf(UserSession.UserData.accountId).get(0);
    }

    /** The forum tab of the main screen, as after tapping its third tab, turned to the given page. */
    static <T extends Fragment> T forumPage(Class<T> page) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click goes to the parent of the tab icon, the tab container. BBSClassifyFragment is
        // pager page 0, and every other requested class turns the pager to page 1.
        click((View) main.findViewById(R.id.iv_niu_circle).getParent());
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(page == BBSClassifyFragment.class ? 0 : 1);
        // Idling the main looper lets the pager commit its fragments before find looks the
        // requested one up in the fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        return find(main.getSupportFragmentManager(), page);
    }

    static ListView list(View root, int id) {
        // Unwraps the pull-to-refresh container to its inner ListView, which holds both the header
        // views and the adapter.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    @SuppressWarnings("unchecked")
    static <A extends ListAdapter> A adapter(ListView list) {
        // Once headers exist, the ListView wraps its adapter in a HeaderViewListAdapter. This
        // unwraps it and casts to whatever type the caller asks for, so a wrong type fails only at
        // the call site with a ClassCastException.
        return (A) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The view with this id inside the list's header views. */
    static View header(ListView list, int id) {
        // For header positions, HeaderViewListAdapter.getView returns the header's own view and
        // ignores the null convertView. The views found are therefore the live ones that clicks
        // reach. The result is null when no header contains the id.
        HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
        for (int i = 0; i < all.getHeadersCount(); i++) {
            View v = all.getView(i, null, list).findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** The row of the first post matching, bound as the list shows it. */
    static View row(ListView list, Predicate<BBSListBean> which) {
        BBSMarketAdapter posts = adapter(list);
        // Waits until some post matches, so the unbounded scan that follows stops at the first
        // match. Each row is bound fresh with a null convertView, so clicks on it run the
        // adapter's listeners for that item.
        waitFor(() -> posts.getData().stream().anyMatch(which));
        for (int i = 0; ; i++) if (which.test(posts.getItem(i))) return posts.getView(i, null, list);
    }

    /** The first view of this class in the tree. */
    static <T extends View> T findView(View root, Class<T> cls) {
        // Depth-first search in child-index order, returning the root itself if it matches and
        // null if nothing in the tree does.
        if (cls.isInstance(root)) return cls.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = findView(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps a list row (position among the adapter's rows, after the headers), past the double-tap guard. */
    static void tapRow(ListView list, int position) throws InterruptedException {
        // The sleep waits out the double-tap guard before clicking. The adapter position is
        // shifted by the header count, so position 0 with 2 headers clicks list index 2. The idle
        // then delivers the start or the dialog that the click posts.
        Thread.sleep(510);
        int at = position + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getItemIdAtPosition(at));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int drawable(View imageView) {
        // Returns the resource id the image's drawable was created from, read through its shadow,
        // so tests can compare it with R.drawable constants.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /** The detail screen of the first post matching in the product list, opened by tapping its row. */
    static BBSDetailActivity detailFromList(Predicate<BBSListBean> which) {
        // Always starts from the product page, page 0, so the post must be listed there.
        ListView posts = list(forumPage(BBSClassifyFragment.class).getView(), R.id.pullToRefreshListView);
        click(row(posts, which));
        // open builds the detail activity from the exact intent that the row click started.
        return open(BBSDetailActivity.class, started(BBSDetailActivity.class));
    }

    static ListView detailList(BBSDetailActivity detail) {
        // The comment list is searched from the decor view, the same way the other helpers reach
        // activity views.
        return list(detail.getWindow().getDecorView(), R.id.pull_to_refresh_view);
    }

    // J23
    @Test
    public void postsByProductWithMarketBarAndNewMessages() throws Exception {
        // The first signIn makes the author, who posts under product 9. The authorId in the text
        // keeps the post unique. A second signIn switches to another member, who comments, and
        // logIn returns to the author, so that comment is one new message.
        TestSupport.signIn();
        String author = UserSession.UserData.phone, authorId = UserSession.UserData.accountId;
        BBSListBean mine = publish("白银走强 " + authorId, "1", "9", "");
        TestSupport.signIn();
        String commenter = UserSession.UserData.nickname;
        api().addBbsComment(enc("bbsId", mine.id, "detail", "同意")).blockingFirst();
        logIn(author);

        BBSClassifyFragment page = forumPage(BBSClassifyFragment.class);
        ListView posts = list(page.getView(), R.id.pullToRefreshListView);
        // The message header appears only after the list loads. Its text must show exactly the one
        // comment.
        waitFor(() -> header(posts, R.id.tv_message_num) != null && "1条新消息".equals(text(header(posts, R.id.tv_message_num), R.id.tv_message_num)));
        LinearLayout chips = (LinearLayout) ((ViewGroup) page.getView().findViewById(R.id.filter_list)).getChildAt(0);
        // Chip 0 is the fixed first chip. The test waits for the server-supplied product chips
        // after it before searching them by label.
        waitFor(() -> chips.getChildCount() > 1);
        assertEquals("最新", text(chips.getChildAt(0), R.id.tv_identity));
        for (int i = 0; i < chips.getChildCount(); i++) {
            if ("白银".equals(text(chips.getChildAt(i), R.id.tv_identity))) click(chips.getChildAt(i));
        }
        BBSMarketAdapter adapter = adapter(posts);
        // The filter is checked both ways: every shown post has proTypeId 9, and the author's new
        // post is among them.
        waitFor(() -> adapter.getData().stream().allMatch(p -> "9".equals(p.proTypeId)) && adapter.getData().stream().anyMatch(p -> p.id.equals(mine.id)));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.layout_market).getVisibility());
        assertEquals("白银", text(page.getView(), R.id.tv_product_name));
        // The price text is expected to be the literal --, while the product name matches the
        // chosen chip.
        assertEquals("--", text(page.getView(), R.id.tv_money));

        // Opening the new messages lists the single comment with its sender and text. Afterwards
        // the author's unread count is 0, so viewing the messages marks them read.
        click(header(posts, R.id.root_message));
        NewMessageActivity messages = open(NewMessageActivity.class, started(NewMessageActivity.class));
        MessageCommentAdapter received = (MessageCommentAdapter) ((RecyclerView) messages.findViewById(R.id.recycler_view)).getAdapter();
        waitFor(() -> received.getItemCount() == 1);
        assertEquals(commenter, received.getItems().get(0).sendMemberNickName);
        assertEquals("同意", received.getItems().get(0).content);
        assertEquals(0, (int) api().getUnreadNewsCount(enc("myId", authorId)).blockingFirst());
    }

    // J24
    @Test
    public void followedFeedWithDailyTopicOpeningTheArticle() throws Exception {
        TestSupport.signIn();
        BBSAttentionFragment page = forumPage(BBSAttentionFragment.class);
        ListView feed = list(page.getView(), R.id.pullToRefreshListView);
        // A freshly signed-in member follows no one, so the empty text shows before anything else
        // is checked.
        waitFor(() -> "你暂时还没有任何关注哦".equals(text(page.getView(), R.id.empty_tv)));
        View topic = header(feed, R.id.layout_daily_topic);
        // The daily-topic header fills in separately from the feed. Its read count must then read
        // 1280.
        waitFor(() -> text(topic, R.id.tv_desc).startsWith("每日话题"));
        assertEquals("1280人参与", text(topic, R.id.tv_read_num));

        // Follows member 900001 through the API, then turns the pager away and back. The test
        // relies on that turn reloading the followed feed, which must then hold exactly that
        // member's two posts.
        api().addFollow(enc("passiveMbId", "900001")).blockingFirst();
        ViewPager pager = (ViewPager) page.getActivity().findViewById(R.id.viewPager);
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        BBSMarketAdapter posts = adapter(feed);
        waitFor(() -> posts.getCount() == 2 && posts.getData().stream().allMatch(p -> "900001".equals(p.memberId)));

        // Tapping the topic header opens its article. A comment sent there must appear at position
        // 0 of the article's comment list.
        click(topic);
        ArticleDetailActivity article = open(ArticleDetailActivity.class, started(ArticleDetailActivity.class));
        waitFor(() -> text(article.getWindow().getDecorView(), R.id.tv_title).equals("每日话题：本周贵金属走势怎么看？"));
        ((EditText) article.findViewById(R.id.edt_comment)).setText("看涨");
        click(article.findViewById(R.id.btn_publish));
        waitForToast("回复成功!");
        CommentListAdapter comments = adapter((ListView) article.findViewById(R.id.list_view));
        waitFor(() -> comments.getCount() > 0 && "看涨".equals(comments.getItem(0).detail));
    }

    // J25: follow from the list, unfollow from the post, the list following (event 16)
    @Test
    public void followFromTheListAndUnfollowFromThePost() throws Exception {
        TestSupport.signIn();
        ListView posts = list(forumPage(BBSClassifyFragment.class).getView(), R.id.pullToRefreshListView);
        // isFollow holds the strings "0" and "1". The row picked belongs to member 900002 and is
        // not yet followed.
        View row = row(posts, p -> "900002".equals(p.memberId) && "0".equals(p.isFollow));
        click(row.findViewById(R.id.iv_follow));
        waitForToast("关注成功");
        BBSMarketAdapter adapter = adapter(posts);
        // Following changes every post of that member in the adapter, not only the tapped row.
        assertTrue(adapter.getData().stream().filter(p -> "900002".equals(p.memberId)).allMatch(p -> "1".equals(p.isFollow)));
        // The row is bound again, so the icon reflects the updated flag rather than the earlier
        // binding.
        assertEquals(R.drawable.already_recommend, drawable(row(posts, p -> "900002".equals(p.memberId)).findViewById(R.id.iv_follow)));

        click(row(posts, p -> "900002".equals(p.memberId)));
        BBSDetailActivity detail = open(BBSDetailActivity.class, started(BBSDetailActivity.class));
        // Unfollowing from the detail header must reach back to the list adapter's objects and to
        // the server's copy of every post by 900002.
        click(header(detailList(detail), R.id.iv_follow));
        waitForToast("取消关注");
        assertTrue(adapter.getData().stream().filter(p -> "900002".equals(p.memberId)).allMatch(p -> "0".equals(p.isFollow)));
        assertTrue(postsOf("900002").stream().allMatch(p -> "0".equals(p.isFollow)));
    }

    // J26: like from the list, unlike from the post, the list following (event 9)
    @Test
    public void likeFromTheListAndUnlikeFromThePost() throws Exception {
        TestSupport.signIn();
        ListView posts = list(forumPage(BBSClassifyFragment.class).getView(), R.id.pullToRefreshListView);
        BBSMarketAdapter adapter = adapter(posts);
        View row = row(posts, p -> "1".equals(p.id));
        // post is the adapter's own object, so changes the app makes to it show without a refetch.
        BBSListBean post = adapter.getData().stream().filter(p -> "1".equals(p.id)).findFirst().get();
        // If praiseNum starts at 5, for example, it must read 6 after the like and 5 again after
        // the unlike, both in the list object and on the detail screen.
        int likes = Integer.parseInt(post.praiseNum);
        click(row.findViewById(R.id.iv_heart));
        waitFor(() -> "1".equals(post.isPraise));
        assertEquals(String.valueOf(likes + 1), post.praiseNum);

        click(row(posts, p -> "1".equals(p.id)));
        BBSDetailActivity detail = open(BBSDetailActivity.class, started(BBSDetailActivity.class));
        assertEquals(String.valueOf(likes + 1), text(detail.getWindow().getDecorView(), R.id.tv_praise_num));
        click(detail.findViewById(R.id.iv_heart));
        waitFor(() -> "0".equals(post.isPraise));
        assertEquals(String.valueOf(likes), text(detail.getWindow().getDecorView(), R.id.tv_praise_num));
        assertEquals(String.valueOf(likes), post.praiseNum);
        // The server's count for post 1 is looked up among member 900001's posts, which assumes
        // post 1 belongs to that member.
        assertEquals(String.valueOf(likes), postsOf("900001").stream().filter(p -> "1".equals(p.id)).findFirst().get().praiseNum);
    }

    // J27
    @Test
    public void readAPostWithItsCommentsAndPictures() throws Exception {
        TestSupport.signIn();
        // Images are passed as one comma-separated string, so two URLs give two picture views in
        // the detail header.
        BBSListBean post = publish("两张图 " + UserSession.UserData.accountId, "1", "13", "http://img.example/a.png,http://img.example/b.png");
        BBSDetailCommentBean first = api().addBbsComment(enc("bbsId", post.id, "detail", "第一条")).blockingFirst();
        api().addBbsComment(enc("bbsId", post.id, "detail", "第二条")).blockingFirst();
        // The liked first comment is expected as the only hot comment in the header list. The main
        // list shows the newest first, so the second comment sits at index 0.
        api().praiseBbsComment(enc("commentId", first.id, "bbsId", post.id)).blockingFirst();

        BBSDetailActivity detail = detailFromList(p -> p.id.equals(post.id));
        ListView list = detailList(detail);
        CommentDetailAdapter comments = adapter(list);
        waitFor(() -> comments.getCount() == 2);
        assertEquals("第二条", comments.getItem(0).detail);
        // The hot list lives inside a header and has no headers of its own, so its adapter is cast
        // directly without unwrapping.
        CommentListAdapter2 hot = (CommentListAdapter2) ((ListView) header(list, R.id.list_view)).getAdapter();
        waitFor(() -> hot.getCount() == 1);
        assertEquals("第一条", hot.getItem(0).detail);
        assertEquals(post.content, text(header(list, R.id.content), R.id.content));

        LinearLayout pictures = (LinearLayout) header(list, R.id.pics_linear);
        assertEquals(2, pictures.getChildCount());
        // Tapping picture 1 passes every URL in image_urls, and the full-screen pager opens at
        // that same index.
        click(pictures.getChildAt(1));
        Intent full = started(FullScreenDisplayActivity.class);
        assertEquals("http://img.example/b.png", full.getStringArrayListExtra("image_urls").get(1));
        FullScreenDisplayActivity screen = open(FullScreenDisplayActivity.class, full);
        assertEquals(1, findView(screen.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
    }

    // J28
    @Test
    public void commentReplyAndLikeAComment() throws Exception {
        TestSupport.signIn();
        String me = UserSession.UserData.nickname;
        BBSDetailActivity detail = detailFromList(p -> "2".equals(p.id));
        ListView list = detailList(detail);
        CommentDetailAdapter comments = adapter(list);
        // The comment count is read from the screen before sending, so the check is on the
        // increment, not on a fixed total.
        int count = Integer.parseInt(text(detail.getWindow().getDecorView(), R.id.tv_comment_num));
        EditText input = (EditText) detail.findViewById(R.id.edt_comment);
        input.setText("我也看空");
        click(detail.findViewById(R.id.btn_publish));
        waitForToast("回复成功!");
        assertEquals(String.valueOf(count + 1), text(detail.getWindow().getDecorView(), R.id.tv_comment_num));
        waitFor(() -> comments.getCount() > 0 && "我也看空".equals(comments.getItem(0).detail));

        // Tapping the new comment's row targets a reply at its author. That is this member, so the
        // hint carries their own nickname.
        tapRow(list, 0);
        assertEquals("回复:" + me + ":", input.getHint().toString());
        input.setText("补充一点");
        click(detail.findViewById(R.id.btn_publish));
        // The reply is attached to comment 0's replyRsultVos, which must then hold exactly one
        // entry.
        waitFor(() -> comments.getItem(0).replyRsultVos != null && comments.getItem(0).replyRsultVos.size() == 1);
        assertEquals("补充一点", comments.getItem(0).replyRsultVos.get(0).replyContent);

        // The comment is new, so after one like its praiseNum must be "1" and isPraise "1".
        click(comments.getView(0, null, list).findViewById(R.id.img_attention));
        waitFor(() -> "1".equals(comments.getItem(0).isPraise));
        assertEquals("1", comments.getItem(0).praiseNum);
    }

    // J29
    @Test
    public void shareSheetOpensAndClosesOnAChoice() throws Exception {
        TestSupport.signIn();
        // A package is installed in the shadow package manager before the detail screen opens. The
        // share sheet is then tested with that package present.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf((RuntimeEnvironment.getApplication()).getPackageManager()).installPackage(wechat);
        BBSDetailActivity detail = detailFromList(p -> "2".equals(p.id));
        // The share sheet is opened from the title bar's right text and read back as the latest
        // dialog.
        click(((TitleBar) detail.findViewById(R.id.title_bar)).getRightTextView());
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Choosing an option in the sheet must dismiss the dialog.
        click(share.findViewById(R.id.text_wx));
        assertFalse(share.isShowing());
    }

    // J30
    @Test
    public void anotherMembersProfileWithFollowAndFollowers() throws Exception {
        TestSupport.signIn();
        String me = UserSession.UserData.accountId;
        ListView posts = list(forumPage(BBSClassifyFragment.class).getView(), R.id.pullToRefreshListView);
        // Tapping the author's avatar in a row opens that member's profile.
        click(row(posts, p -> "900001".equals(p.memberId)).findViewById(R.id.header_img));
        OtherDetailActivity profile = open(OtherDetailActivity.class, started(OtherDetailActivity.class));
        ListView list = list(profile.getWindow().getDecorView(), R.id.pullToRefreshListView);
        // The header must show member 900001's name and a post count of 2, and the profile list
        // must hold only that member's two posts.
        waitFor(() -> "银河老张".equals(text(header(list, R.id.user_name), R.id.user_name)));
        assertEquals("发帖 2", text(header(list, R.id.topic_num), R.id.topic_num));
        BBSMarketAdapter adapter = adapter(list);
        waitFor(() -> adapter.getCount() == 2);
        assertTrue(adapter.getData().stream().allMatch(p -> "900001".equals(p.memberId)));

        String followers = text(header(list, R.id.endorse_num), R.id.endorse_num);
        click(header(list, R.id.iv_follow));
        waitForToast("关注成功");
        // Strips everything but digits from the follower label. For example, a label with 3 gives
        // 3, and after the follow the label must read the same prefix with 4.
        int before = Integer.parseInt(followers.replaceAll("\\D", ""));
        waitFor(() -> ("粉丝 " + (before + 1)).equals(text(header(list, R.id.endorse_num), R.id.endorse_num)));
        // Tapping the follower count opens a dialog whose RecyclerView adapter must list this
        // member among the followers.
        click(header(list, R.id.endorse_num));
        FansAttentionAdapter fans = (FansAttentionAdapter) findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                RecyclerView.class).getAdapter();
        waitFor(() -> fans.getItems().stream().anyMatch(f -> me.equals(f.memberId)));

        // Tapping row 0 opens the detail screen of adapter item 0. The post travels as the
        // serializable bbs_item extra.
        tapRow(list, 0);
        assertEquals(adapter.getItem(0).id, ((BBSListBean) started(BBSDetailActivity.class).getSerializableExtra("bbs_item")).id);
    }

    // Publishing: the forum tab's publish button, the chooser, the publish screen
    @Test
    public void publishAMarketPost() throws Exception {
        TestSupport.signIn();
        HomeBBSFragment forum = forumPage(HomeBBSFragment.class);
        click(forum.getView().findViewById(R.id.tv_publish));
        // The publish button opens a chooser dialog, and its market option starts PublishActivity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_market));
        PublishActivity publish = open(PublishActivity.class, started(PublishActivity.class));
        // Submitting waits until the product options have loaded. The saved post must then carry a
        // non-empty proTypeId.
        waitFor(() -> ((ViewGroup) publish.findViewById(R.id.rg_product)).getChildCount() > 0);
        ((EditText) publish.findViewById(R.id.edt_content)).setText("看多白银");
        // The title bar's right text submits the post. The screen finishes once the success toast
        // shows.
        click(((TitleBar) publish.findViewById(R.id.title_bar)).getRightTextView());
        waitForToast("发布成功");
        assertTrue(publish.isFinishing());
        // The post is read back as the member's newest one and checked for its content, type "1"
        // and marketView "1".
        BBSListBean post = postsOf(UserSession.UserData.accountId).get(0);
        assertEquals("看多白银", post.content);
        assertEquals("1", post.bbsType);
        assertEquals("1", post.marketView);
        assertFalse(post.proTypeId.isEmpty());
    }
}
