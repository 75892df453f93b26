/*
 * Opens RecordDetailActivity with the same bundle a record row builds. Records, comments and
 * replies are first created by users signed in through login, so the last login is the viewer.
 * Each screen test calls openRecord first: it sets activity, screen and commentList, which the
 * other helpers read, and waits until the record text and the first page of comments are shown.
 * Tests then click, type, refresh and load more. They check both the views and what the server
 * returns afterwards for likes, comments, replies, visibility and deletion. A second group covers
 * paging after refresh, who sees the menu, commenting while signed out, and missing or unknown
 * record ids.
 */
package com.peldelin.juxiao.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldelin.juxiao.R;
import com.peldelin.juxiao.base.net.ApiClient;
import com.peldelin.juxiao.login.LoginActivity;
import com.peldelin.juxiao.media.PreviewActivity;
import com.peldelin.juxiao.model.CommentEntity;
import com.peldelin.juxiao.model.Image;
import com.peldelin.juxiao.model.ReplyEntity;
import com.peldelin.juxiao.model.User;
import com.peldelin.juxiao.topic.record.RecordDetailActivity;
import com.peldelin.juxiao.topic.record.span.ReplySpan;
import com.peldelin.juxiao.utils.UserManager;
import com.peldelin.juxiao.view.CustomRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * RecordDetailActivity opened as a record row opens it (RecordDetailActivity.start), against the
 * stub server: the record, its comments and replies, likes, the owner's menu.
 */
public class RecordDetailJobsTest extends RecordsTestBase {

    /** What RecordDetailActivity.start builds for a record row. */
    static Intent detailIntent(long recordId) {
        // The bundle carries only the record id; routed builds the intent to RecordDetailActivity
        // around it.
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_RECORD_ID", recordId);
        return routed(RecordDetailActivity.class, bundle);
    }

    /**
     * activity, screen and commentList are set by openRecord and hold the screen of the last
     * record opened.
     */
    private RecordDetailActivity activity;
    private View screen;
    private RecyclerView commentList;

    /** Opens the record and waits until its text and comments are shown. */
    private void openRecord(long recordId, String message, int comments) {
        activity = open(RecordDetailActivity.class, detailIntent(recordId));
        screen = activity.getWindow().getDecorView();
        commentList = activity.findViewById(R.id.list);
        // The count is what the adapter holds, not what the server has: with 12 comments stored,
        // the first page shows 10.
        waitUntil(() -> message.equals(text(screen, R.id.content)) && commentList.getAdapter().getItemCount() == comments);
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.input)).setText(text);
        // Advances the clock before the send button is clicked.
        advance(500); // typing takes a moment
        activity.findViewById(R.id.send).performClick();
    }

    private String hint() {
        // While replying, the hint is "@" plus the name of the person being answered.
        return ((EditText) activity.findViewById(R.id.input)).getHint().toString();
    }

    private boolean shows(View root, String part) {
        // Matches a part of any visible text under root, e.g. "me: Thanks" in a comment row that
        // shows the reply.
        return visibleTexts(root).stream().anyMatch(t -> t.contains(part));
    }

    /** The refresh layout, once the header or footer of the last pull has slid back. */
    private CustomRefreshLayout swipe() {
        advance(2000);
        return activity.findViewById(R.id.swipe_layout);
    }

    private View menuIcon() {
        // The menu icon is the title bar's child with id 2; it is null when the title bar has no
        // such view, which the test for other users' records relies on.
        return activity.findViewById(R.id.title_bar).findViewById(2);
    }

    private PopupWindow openMenu() {
        menuIcon().performClick();
        // The shadow returns the most recently shown popup, so each call returns the menu that was
        // just opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void recordAndCommentsLoadOnOpenOnPullToRefreshAndPageOn() {
        User author = login("author");
        long record = addRecord(addHabit(1), "A long walk", 1, "");
        // Twelve comments with a page size of 10: opening shows 10 rows, oldest first, while the
        // title counts all 12.
        for (int i = 0; i < 12; i++) {
            addComment(record, "Comment " + i);
        }
        openRecord(record, "A long walk", 10);
        assertEquals(author.username, text(screen, R.id.user_name));
        assertEquals("Comments (12)", text(screen, R.id.title_comment_count));
        assertEquals("Comment 0", text(row(commentList, 0), R.id.content));

        // After another comment, a refresh updates the title to 13 but reloads only the first
        // page, so 10 rows stay; loading more then brings all 13.
        addComment(record, "Comment 12");
        swipe().autoRefresh();
        waitUntil(() -> "Comments (13)".equals(text(screen, R.id.title_comment_count)));
        assertEquals(10, commentList.getAdapter().getItemCount());

        swipe().autoLoadMore();
        waitUntil(() -> commentList.getAdapter().getItemCount() == 13);
        assertEquals("Comment 12", text(row(commentList, 12), R.id.content));
    }

    @Test
    public void likeAndUnlikeTheRecord() {
        login("me");
        long record = addRecord(addHabit(1), "A long walk", 1, "");
        openRecord(record, "A long walk", 0);
        assertEquals("0", text(screen, R.id.like_count));

        // The like image and the like count both toggle the like, giving 1 and then 0 on the
        // screen and on the server.
        activity.findViewById(R.id.like_img).performClick();
        waitUntil(() -> "1".equals(text(screen, R.id.like_count)));
        assertEquals(1, likesOf(record));

        activity.findViewById(R.id.like_count).performClick();
        waitUntil(() -> "0".equals(text(screen, R.id.like_count)));
        assertEquals(0, likesOf(record));
    }

    @Test
    public void writeAComment() {
        User me = login("me");
        long record = addRecord(addHabit(1), "A long walk", 1, "");
        openRecord(record, "A long walk", 0);
        // With no comments the empty view is shown; the first comment must hide it.
        waitUntil(() -> activity.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);

        // Tapping the comment icon starts a comment on the record itself, with no one to reply to.
        activity.findViewById(R.id.comment_img).performClick();
        send("Well done");

        waitUntil(() -> commentList.getAdapter().getItemCount() == 1);
        assertEquals("Well done", text(row(commentList, 0), R.id.content));
        assertEquals(me.username, text(row(commentList, 0), R.id.username));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_empty).getVisibility());
        List<CommentEntity> stored = comments(record);
        assertEquals(1, stored.size());
        assertEquals("Well done", stored.get(0).content);
        // The stored comment belongs to the signed-in user.
        assertEquals(me.id, stored.get(0).uid);
    }

    @Test
    public void replyToACommentAndToAReply() {
        // ann writes the comment, bob replies to it, and me views the record and replies.
        User ann = login("ann");
        long record = addRecord(addHabit(1), "A long walk", 1, "");
        long comment = addComment(record, "Great");
        User bob = login("bob");
        addReply(comment, 0, "Agreed");
        User me = login("me");
        openRecord(record, "A long walk", 1);

        // Tapping a comment's body starts a reply to its author, so the hint names ann.
        row(commentList, 0).findViewById(R.id.content_container).performClick();
        assertEquals("@" + ann.username, hint());
        send("Thanks");
        waitUntil(() -> replies(comment).size() == 2);
        assertEquals("Thanks", replies(comment).get(0).content);
        // replies lists newest first; a reply to the comment itself stores atUid 0.
        assertEquals(0, replies(comment).get(0).atUid);
        waitUntil(() -> shows(row(commentList, 0), me.username + ": Thanks"));

        RecyclerView replyList = row(commentList, 0).findViewById(R.id.reply_list);
        // Row 0 now holds the new reply, so bob's "Agreed" is row 1.
        row(replyList, 1).performClick(); // bob's "Agreed"
        assertEquals("@" + bob.username, hint());
        send("You too");
        waitUntil(() -> replies(comment).size() == 3);
        ReplyEntity stored = replies(comment).get(0);
        assertEquals("You too", stored.content);
        // A reply to a reply stores the id of the person answered, and its row shows "me: @bob You
        // too".
        assertEquals(bob.id, stored.atUid);
        waitUntil(() -> shows(row(commentList, 0), me.username + ": @" + bob.username + " You too"));
    }

    @Test
    public void replyRowsShowTheirNamesAsNameSpans() {
        login("ann");
        long record = addRecord(addHabit(1), "A long walk", 1, "");
        long comment = addComment(record, "Great");
        User bob = login("bob");
        addReply(comment, 0, "Agreed");
        openRecord(record, "A long walk", 1);

        RecyclerView replyList = row(commentList, 0).findViewById(R.id.reply_list);
        CharSequence reply = ((TextView) row(replyList, 0).findViewById(R.id.content)).getText();

        assertTrue(reply instanceof Spanned);
        // Exactly one ReplySpan, and it covers bob's name: the reply answers the comment itself,
        // so no second name is spanned.
        ReplySpan[] names = ((Spanned) reply).getSpans(0, reply.length(), ReplySpan.class);
        assertEquals(1, names.length);
        assertEquals(bob.username, reply.subSequence(((Spanned) reply).getSpanStart(names[0]),
                ((Spanned) reply).getSpanEnd(names[0])).toString());
    }

    @Test
    public void likeAComment() {
        login("ann");
        long record = addRecord(addHabit(1), "A long walk", 1, "");
        long comment = addComment(record, "Great");
        login("me");
        openRecord(record, "A long walk", 1);
        // The like count stays hidden while a comment has no likes and appears with "1" after the
        // first like.
        assertEquals(View.GONE, row(commentList, 0).findViewById(R.id.like_count).getVisibility());

        row(commentList, 0).findViewById(R.id.like_img).performClick();
        waitUntil(() -> row(commentList, 0).findViewById(R.id.like_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(row(commentList, 0), R.id.like_count));
        assertEquals(1, comments(record).get(0).likeNum);
        // Checks that the like went to the comment added above.
        assertEquals(comment, comments(record).get(0).id);
    }

    @Test
    public void viewMoreLoadsFurtherReplies() {
        login("ann");
        long record = addRecord(addHabit(1), "A long walk", 1, "");
        long comment = addComment(record, "Great");
        login("bob");
        // Five replies: the row first shows only the three newest, Reply 2 to Reply 4, so Reply 1
        // is missing.
        for (int i = 0; i < 5; i++) {
            addReply(comment, 0, "Reply " + i);
        }
        openRecord(record, "A long walk", 1);
        View row = row(commentList, 0);
        assertTrue(shows(row, "Reply 2"));
        assertFalse(shows(row, "Reply 1"));

        RecyclerView replyList = row.findViewById(R.id.reply_list);
        // After three reply rows comes the footer at index 3; it offers the 2 replies not yet
        // shown, 5 minus 3.
        TextView more = (TextView) ((ViewGroup) row(replyList, 3)).getChildAt(0); // the footer row
        assertEquals(activity.getString(R.string.view_more_replies, 2), more.getText().toString());
        more.performClick();

        waitUntil(() -> shows(row(commentList, 0), "Reply 0") && shows(row(commentList, 0), "Reply 1"));
        assertTrue(shows(row(commentList, 0), "Reply 4"));
    }

    @Test
    public void anImageOpensThePreview() {
        // Image URLs on the test server's base URL; addRecord takes them joined by commas.
        String a = server.baseUrl() + "image/a.jpg";
        String b = server.baseUrl() + "image/b.jpg";
        long record = addRecord(addHabit(1), "Two pictures", 1, a + "," + b);
        openRecord(record, "Two pictures", 0);

        ViewGroup grid = activity.findViewById(R.id.image_list);
        assertEquals(2, grid.getChildCount());
        // Tapping the first image opens PreviewActivity with both paths in record order and
        // position 0.
        grid.getChildAt(0).performClick();

        Bundle bundle = extras(waitForStart(PreviewActivity.class), PreviewActivity.class);
        ArrayList<Image> images = bundle.getParcelableArrayList("EXTRA_IMAGE_LIST");
        assertEquals(a, images.get(0).getPath());
        assertEquals(b, images.get(1).getPath());
        assertEquals(0, bundle.getInt("EXTRA_IMAGE_POSITION"));
    }

    @Test
    public void theOwnersMenuHidesAndShowsTheRecord() {
        login("me");
        long record = addRecord(addHabit(1), "A long walk", 1, "");
        openRecord(record, "A long walk", 0);
        waitUntil(() -> menuIcon() != null);

        // On an open record the menu offers hide; clicking it shows one toast and sets isOpen to 0
        // on the server. Reopening the menu offers display, which sets it back to 1.
        TextView display = openMenu().getContentView().findViewById(R.id.display);
        assertEquals(activity.getString(R.string.hide), display.getText().toString());
        display.performClick();
        // The toast count covers every toast in the test, so the second change waits for a count
        // of 2.
        waitUntil(() -> ShadowToast.shownToastCount() == 1); // the app's "success"
        assertEquals(0, isOpen(record));

        display = openMenu().getContentView().findViewById(R.id.display);
        assertEquals(activity.getString(R.string.display), display.getText().toString());
        display.performClick();
        waitUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(1, isOpen(record));
    }

    private static int isOpen(long record) {
        // Reads isOpen back from the server's record detail instead of from the screen.
        return ApiClient.getInstance().getRecordService().getRecordDetail(record).blockingFirst().data.isOpen;
    }

    @Test
    public void theOwnersMenuDeletesTheRecordAndCloses() {
        login("me");
        long record = addRecord(addHabit(1), "A long walk", 1, "");
        openRecord(record, "A long walk", 0);
        waitUntil(() -> menuIcon() != null);

        openMenu().getContentView().findViewById(R.id.delete).performClick();
        // Deleting closes the activity, and the server then answers 404 for the record.
        waitUntil(() -> activity.isFinishing());
        assertEquals(404, ApiClient.getInstance().getRecordService().getRecordDetail(record).blockingFirst().code);
    }

    // ------------------------------------------------------------ rules and error paths

    @Test
    public void refreshStartsPagingAgainAtPageTwoWithFullPages() {
        // Twelve comments: the first page holds 10, and loading more reaches 12.
        login("author");
        long record = addRecord(addHabit(1), "A long walk", 1, "");
        for (int i = 0; i < 12; i++) {
            addComment(record, "Comment " + i);
        }
        openRecord(record, "A long walk", 10);
        swipe().autoLoadMore();
        waitUntil(() -> commentList.getAdapter().getItemCount() == 12);

        // The refresh drops back to 10 rows, so the next load-more must ask for page 2 again; rows
        // 10 and 11 are then Comment 10 and Comment 11, not repeats and not an empty later page.
        swipe().autoRefresh();
        waitUntil(() -> commentList.getAdapter().getItemCount() == 10);
        swipe().autoLoadMore();
        waitUntil(() -> commentList.getAdapter().getItemCount() == 12);
        assertEquals("Comment 10", text(row(commentList, 10), R.id.content));
        assertEquals("Comment 11", text(row(commentList, 11), R.id.content));
    }

    @Test
    public void theMenuIsOnlyOnTheUsersOwnRecords() {
        // ann owns the record and me views it, so no menu icon may appear.
        login("ann");
        long record = addRecord(addHabit(1), "A long walk", 1, "");
        login("me");
        openRecord(record, "A long walk", 0);
        assertNull(menuIcon());
    }

    @Test
    public void commentingWhileSignedOutAsksToLogIn() {
        login("ann");
        long record = addRecord(addHabit(1), "A long walk", 1, "");
        // Signed out after the record is added, so the screen opens without a user.
        UserManager.getInstance().logout();
        openRecord(record, "A long walk", 0);

        // Sending while signed out opens LoginActivity; no comment appears on the screen or on the
        // server.
        send("Hello");
        waitForStart(LoginActivity.class);
        assertEquals(0, commentList.getAdapter().getItemCount());
        assertEquals(0, comments(record).size());
    }

    @Test
    public void aMissingOrUnknownRecordLoadsNothing() {
        // An intent without the bundle and a record id of 0 both make the activity finish at once.
        Intent noBundle = new Intent(RuntimeEnvironment.getApplication(), RecordDetailActivity.class);
        assertTrue(open(RecordDetailActivity.class, noBundle).isFinishing());
        assertTrue(open(RecordDetailActivity.class, detailIntent(0)).isFinishing());

        // An unknown id does not finish the activity; it shows a toast with the text "no such
        // record" and leaves the record text empty.
        activity = open(RecordDetailActivity.class, detailIntent(4242));
        waitUntil(() -> "no such record".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.content));
    }
}
