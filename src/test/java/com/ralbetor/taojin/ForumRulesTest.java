/*
 * Robolectric tests for the forum's guard rules, reusing ForumJobsTest's static helpers for pages,
 * lists, headers and rows, plus HomeRulesTest.quiet. Detail screens here are built straight from
 * an intent that carries only bbsId, not from a list tap. comments() reads back what the server
 * actually stored for a post, so each test can check both the screen and the stored result.
 */
package com.ralbetor.taojin;

import static com.ralbetor.taojin.ForumJobsTest.adapter;
import static com.ralbetor.taojin.TestSupport.api;
import static com.ralbetor.taojin.ForumJobsTest.detailList;
import static com.ralbetor.taojin.TestSupport.enc;
import static com.ralbetor.taojin.ForumJobsTest.forumPage;
import static com.ralbetor.taojin.ForumJobsTest.header;
import static com.ralbetor.taojin.ForumJobsTest.list;
import static com.ralbetor.taojin.ForumJobsTest.publish;
import static com.ralbetor.taojin.ForumJobsTest.row;
import static com.ralbetor.taojin.HomeRulesTest.quiet;
import static com.ralbetor.taojin.TestSupport.click;
import static com.ralbetor.taojin.TestSupport.open;
import static com.ralbetor.taojin.TestSupport.started;
import static com.ralbetor.taojin.TestSupport.waitFor;
import static com.ralbetor.taojin.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbetor.taojin.adapter.BBSMarketAdapter;
import com.ralbetor.taojin.adapter.CommentDetailAdapter;
import com.ralbetor.taojin.entity.BBSDetailCommentBean;
import com.ralbetor.taojin.entity.BBSListBean;
import com.ralbetor.taojin.ui.activity.BBSDetailActivity;
import com.ralbetor.taojin.ui.activity.LoginActivity;
import com.ralbetor.taojin.ui.bbs.BBSAttentionFragment;
import com.ralbetor.taojin.ui.bbs.BBSClassifyFragment;
import com.ralbetor.taojin.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the forum jobs rest on: login and double-tap guards, the comment box, own posts, paging. */
@RunWith(RobolectricTestRunner.class)
public class ForumRulesTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the screens and the comments() read-backs all use the
        // TestSupport server.
        TestSupport.server();
    }

    static BBSDetailActivity detail(String bbsId) {
        // Builds BBSDetailActivity with only a bbsId extra, unlike a list tap, which also passes
        // bbs_item. The screen must then load the post by its id.
        return Robolectric.buildActivity(BBSDetailActivity.class,
                new Intent().putExtra("bbsId", bbsId)).setup().get();
    }

    static List<BBSDetailCommentBean> comments(String bbsId) {
        // Fetches page 1 with up to 50 comments synchronously. A post with more than 50 comments
        // would be cut off here.
        Map<String, String> map = new HashMap<>();
        map.put("bbsId", bbsId);
        map.put("row", "1");
        map.put("pageSize", "50");
        return api().getBbsComments(map).blockingFirst();
    }

    @Test
    public void loggedOutTapsOpenTheLoginScreenAndSendNothing() {
        // There is no signIn, so this test runs logged out against post 2 from the server's seed
        // data.
        ListView posts = list(forumPage(BBSClassifyFragment.class).getView(), R.id.pullToRefreshListView);
        View row = row(posts, p -> "2".equals(p.id));
        // Both follow and like start LoginActivity instead of sending a request.
        click(row.findViewById(R.id.iv_follow));
        assertNotNull(started(LoginActivity.class));
        click(row.findViewById(R.id.iv_heart));
        assertNotNull(started(LoginActivity.class));

        BBSDetailActivity detail = detail("2");
        ((EditText) detail.findViewById(R.id.edt_comment)).setText("未登录的评论");
        click(detail.findViewById(R.id.btn_publish));
        assertNotNull(started(LoginActivity.class));
        // The comment must never reach the server, so no stored comment matches its text.
        assertEquals(0, comments("2").stream().filter(c -> "未登录的评论".equals(c.detail)).count());
    }

    @Test
    public void emptyCommentIsRefusedAndADoubleTapSendsOnce() throws Exception {
        TestSupport.signIn();
        // A new post of the member's own starts with no comments, so a final count of 1 proves
        // exactly one send.
        BBSListBean post = publish("双击 " + UserSession.UserData.accountId, "2", "", "");
        BBSDetailActivity detail = detail(post.id);
        EditText input = (EditText) detail.findViewById(R.id.edt_comment);
        // A comment made only of spaces counts as empty and is refused locally with the toast.
        input.setText("   ");
        click(detail.findViewById(R.id.btn_publish));
        waitForToast("请填写评论内容");

        input.setText("只发一次");
        // Sleeping for a second first lets the guard from the refused tap expire, so the first of
        // the two taps below is accepted.
        Thread.sleep(1000);
        // Two clicks with only a looper idle between them fall inside the guard window, so only
        // one comment may be stored.
        detail.findViewById(R.id.btn_publish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.id.btn_publish).performClick();
        waitForToast("回复成功!");
        assertEquals(1, comments(post.id).size());
    }

    @Test
    public void aTappedReplyLineMakesItsAuthorTheReplyTarget() throws Exception {
        TestSupport.signIn();
        // The test relies on each signIn acting as a different member: the first posts and
        // comments, the second replies through the API, and the third views the post.
        BBSListBean post = publish("回复对象 " + UserSession.UserData.accountId, "2", "", "");
        BBSDetailCommentBean comment = api().addBbsComment(enc("bbsId", post.id, "detail", "楼主观点")).blockingFirst();
        TestSupport.signIn();
        String replier = UserSession.UserData.nickname;
        api().addBbsCommentReply(enc("bbsId", post.id, "commentId", comment.id, "content", "我不同意",
                "replyMemberId", comment.memberId, "replyContent", comment.detail)).blockingFirst();
        TestSupport.signIn();

        BBSDetailActivity detail = detail(post.id);
        ListView list = detailList(detail);
        CommentDetailAdapter adapter = adapter(list);
        waitFor(() -> adapter.getCount() == 1);
        // Replies render as children of commentList inside the comment's row. Child 0 is the reply
        // added through the API.
        ViewGroup replies = (ViewGroup) adapter.getView(0, null, list).findViewById(R.id.commentList);
        click(replies.getChildAt(0));
        EditText input = (EditText) detail.findViewById(R.id.edt_comment);
        // The hint names the reply's author, not the comment's author, because a reply line was
        // tapped.
        assertEquals("回复:" + replier + ":", input.getHint().toString());
        input.setText("那你说说理由");
        click(detail.findViewById(R.id.btn_publish));
        waitForToast("回复成功!");
        // The new answer follows the existing reply at index 1 and is addressed to the replier's
        // nickname.
        BBSDetailCommentBean.ReplyRsultVosBean answer = comments(post.id).get(0).replyRsultVos.get(1);
        assertEquals("那你说说理由", answer.replyContent);
        assertEquals(replier, answer.replyToNickname);
    }

    @Test
    public void ownPostsHideTheFollowButtonAndTheProfileLink() throws Exception {
        TestSupport.signIn();
        String me = UserSession.UserData.accountId;
        // The own post goes under product 9, so it shows on the product page next to member
        // 900001's posts.
        publish("我自己的帖子 " + me, "1", "9", "");
        ListView posts = list(forumPage(BBSClassifyFragment.class).getView(), R.id.pullToRefreshListView);
        // The follow button is hidden on the member's own post and shown on another member's post.
        assertEquals(View.GONE, row(posts, p -> me.equals(p.memberId)).findViewById(R.id.iv_follow).getVisibility());
        assertEquals(View.VISIBLE, row(posts, p -> "900001".equals(p.memberId)).findViewById(R.id.iv_follow).getVisibility());

        click(row(posts, p -> me.equals(p.memberId)));
        BBSDetailActivity detail = open(BBSDetailActivity.class, started(BBSDetailActivity.class));
        ListView list = detailList(detail);
        assertEquals(View.GONE, header(list, R.id.iv_follow).getVisibility());
        // Tapping one's own avatar in the detail header starts no activity.
        click(header(list, R.id.header_img));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void commentsLoadTheNextPageAtTheSecondToLastRow() throws Exception {
        TestSupport.signIn();
        BBSListBean post = publish("分页 " + UserSession.UserData.accountId, "2", "", "");
        // Twelve comments are more than the first page, which shows at least 10 before paging.
        for (int i = 1; i <= 12; i++) {
            api().addBbsComment(enc("bbsId", post.id, "detail", "评论" + i)).blockingFirst();
        }
        BBSDetailActivity detail = detail(post.id);
        ListView list = detailList(detail);
        CommentDetailAdapter adapter = adapter(list);
        waitFor(() -> adapter.getCount() >= 10);
        // Binding the second-to-last row triggers the next-page load. Afterwards all 12 comments
        // show newest first, with the twelfth at index 0 and the first at index 11.
        adapter.getView(adapter.getCount() - 2, null, list);
        waitFor(() -> adapter.getCount() == 12);
        assertEquals("评论12", adapter.getItem(0).detail);
        assertEquals("评论1", adapter.getItem(11).detail);
    }

    @Test
    public void followedFeedKeepsItsRowsWhenTheNextPageIsEmpty() throws Exception {
        TestSupport.signIn();
        // One follow through the API gives a followed feed of exactly two posts.
        api().addFollow(enc("passiveMbId", "900001")).blockingFirst();
        BBSAttentionFragment page = forumPage(BBSAttentionFragment.class);
        ListView feed = list(page.getView(), R.id.pullToRefreshListView);
        BBSMarketAdapter posts = adapter(feed);
        waitFor(() -> posts.getCount() == 2);
        // The second page of two followed posts is empty.
        page.getLoadMoreListener().onLoadMore(0);
        // quiet lets the pending load settle. The empty second page must neither clear the rows
        // nor show the empty view.
        quiet();
        assertEquals(View.VISIBLE, feed.getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.empty_root).getVisibility());
    }
}
