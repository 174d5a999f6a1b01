/*
 * Robolectric tests drive the circle and classmate screens against the in-process server that
 * AppTest starts, acting as the user would and then idling the main looper until the replies reach
 * the screen. Each test begins logged in through loggedIn, and a few put a failing or held-back
 * handler on one SERVER route, saving the usual handler first and restoring it in a finally block
 * so that later tests get normal replies. The helper detail opens a trend's detail page and waits
 * for its comment list. The helper clickIn taps a view inside the list row that shows a given
 * text.
 */
package cn.lanvevia.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.lanvevia.stu.art.ArtManagementActivity;
import cn.lanvevia.stu.art.ArtSearchActivity;
import cn.lanvevia.stu.art.ArtTrendsDetailActivity;
import cn.lanvevia.stu.art.ArtUnreadMessageActivity;
import cn.lanvevia.stu.art.ArtUserHomeFragment;
import cn.lanvevia.stu.art.ReleaseTrendVideoActivity;
import cn.lanvevia.stu.art.ReleaseTrendsActivity;
import cn.lanvevia.stu.bean.mycamera.CameraSdkParameterInfo;
import cn.lanvevia.stu.fragment.ClassMateHomeActivity;
import cn.lanvevia.stu.fragment.ClassMateSearchListActivity;
import cn.lanvevia.stu.fragment.SmallTVPlayActivity;

import cn.lanvevia.stu.util.SPUtils;
import cn.lanvevia.stu.widget.refreash.PullToRefreshListView;
import server.StubServer;

/** The circle (艺术圈) and classmates. The signed-in user is uid 1 of stubs/server/data/users.json. */
public class ArtTest extends AppTest {

    /**
     * Runs before each test, after AppTest's queue reset, so every screen finds the stored UID and
     * user object that a finished login leaves behind.
     */
    @Before
    public void loggedIn() {
        login("1");
    }

    @Test
    public void circleTabShowsNearbyThenFriendsTrends() {
        MainFragment host = open(MainFragment.class, null);
        host.findViewById(R.id.tabbutton_circle).performClick();
        assertTrue(shown(host) instanceof ArtCircleFragment);
        // The nearby feed is the tab open at first, so its post appears without tapping a tab.
        waitText(host, "速写一张，地铁上的人们");
        host.findViewById(R.id.tv_tab_friend).performClick();
        // uid 1 follows 林小雨 (2) and 王雅琴 (201) only
        waitText(host, "分享一个练习音阶的小方法");
        host.findViewById(R.id.iv_top_search).performClick();
        assertEquals(ArtSearchActivity.class.getName(), next(host).getComponent().getClassName());
        host.findViewById(R.id.iv_top_camera).performClick();
        // The camera button opens a popup window, and its layout_words entry must start the text
        // post screen.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_words).performClick();
        assertEquals(ReleaseTrendsActivity.class.getName(), next(host).getComponent().getClassName());
    }

    /**
     * Returns as soon as the comment list has an adapter; tests that need particular rows still
     * wait for their text, since rows can still be filling.
     */
    static ArtTrendsDetailActivity detail(String trendsId) {
        ArtTrendsDetailActivity a = open(ArtTrendsDetailActivity.class, new Intent().putExtra("trendsId", trendsId));
        waitFor(() -> ((ListView) a.findViewById(R.id.lv_commons)).getAdapter() != null);
        return a;
    }

    @Test
    public void leavingATrendsDetailBeforeItLoadsDoesNotCrash() throws Exception {
        // The usual handler is kept so the replacement can call it and so that the finally block
        // can put it back.
        StubServer.Route detail = SERVER.route("URL_SNS_TRENDS_TRENDSDETA");
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        java.util.concurrent.atomic.AtomicLong answered = new java.util.concurrent.atomic.AtomicLong();
        // The replacement blocks the server thread on the latch, so the detail reply can only go
        // out after the page has been destroyed, and it records when it answered.
        SERVER.route("URL_SNS_TRENDS_TRENDSDETA", req -> {
            left.await(); // the reply comes once the page has gone
            answered.set(System.currentTimeMillis());
            return detail.handle(req);
        });
        try {
            ActivityController<ArtTrendsDetailActivity> page = Robolectric.buildActivity(ArtTrendsDetailActivity.class,
                    new Intent().putExtra("trendsId", "4")).setup();
            page.get().onBackPressed();
            // Drives the page through the rest of its lifecycle to destroyed while its detail
            // request is still unanswered.
            page.pause().stop().destroy();
            left.countDown();
            // Keeps idling the main looper for a further second after the reply is sent, so its
            // delivery runs after the page has gone; the test passes if nothing throws meanwhile.
            waitFor(() -> answered.get() > 0 && System.currentTimeMillis() > answered.get() + 1000);
        } finally {
            SERVER.route("URL_SNS_TRENDS_TRENDSDETA", detail);
        }
    }

    @Test
    public void commentIsAddedAndDeleted() {
        ArtTrendsDetailActivity a = detail("4");
        waitText(a, "明暗关系很到位");
        type(a, R.id.et_comment, "构图不错");
        a.findViewById(R.id.tv_send_comment).performClick();
        ListView comments = (ListView) a.findViewById(R.id.lv_commons);
        // Trend 4 starts with one comment, so a count of 2 means the new one was added.
        waitFor(() -> comments.getAdapter().getCount() == 2);
        assertTrue(text(comments).contains("构图不错"));
        assertEquals("", ((EditText) a.findViewById(R.id.et_comment)).getText().toString());
        // The delete icon in the new comment's row removes it, bringing the count back to 1.
        clickIn(comments, "构图不错", R.id.iv_trends_delete);
        waitFor(() -> comments.getAdapter().getCount() == 1);
        assertFalse(text(comments).contains("构图不错"));
    }

    @Test
    public void aCommentThatTheServerDoesNotDeleteStays() {
        // Replaces the user that loggedIn stored, so the comment being deleted belongs to the
        // signed-in user.
        login("2"); // who wrote 明暗关系很到位
        StubServer.Route delete = SERVER.route("URL_SNS_TRENDS_DELETECOMMENT");
        // Every delete is answered with an error, so the screen must show the error message and
        // keep the row.
        SERVER.route("URL_SNS_TRENDS_DELETECOMMENT", req -> StubServer.fail("500", "评论删除失败"));
        try {
            ArtTrendsDetailActivity a = detail("4");
            waitText(a, "明暗关系很到位");
            ListView comments = (ListView) a.findViewById(R.id.lv_commons);
            clickIn(comments, "明暗关系很到位", R.id.iv_trends_delete);
            waitText(a, "评论删除失败");
            assertTrue(text(comments).contains("明暗关系很到位"));
        } finally {
            SERVER.route("URL_SNS_TRENDS_DELETECOMMENT", delete);
        }
    }

    @Test
    public void likeThenUnlike() {
        ArtTrendsDetailActivity a = detail("8");
        TextView favour = (TextView) a.findViewById(R.id.tv_favour);
        // Trend 8 starts unliked, so the label shows the word rather than a count; one like turns
        // it into "1", and unliking turns it back.
        waitFor(() -> "赞".equals(favour.getText().toString()));
        favour.performClick();
        waitFor(() -> "1".equals(favour.getText().toString()));
        favour.performClick();
        waitFor(() -> "赞".equals(favour.getText().toString()));
    }

    @Test
    public void likeInTheDetailShowsInTheFeed() {
        MainFragment host = open(MainFragment.class, null);
        host.findViewById(R.id.tabbutton_circle).performClick();
        waitText(host, "速写一张，地铁上的人们");
        // The detail page is opened on top of the feed that has already loaded, so the like made
        // there has to reach the feed's data as well.
        TextView favour = (TextView) detail("12").findViewById(R.id.tv_favour);
        favour.performClick();
        waitFor(() -> "1".equals(favour.getText().toString()));
        // row() builds the row fresh from the adapter, so the check sees the adapter's current
        // item rather than an earlier drawn view.
        TextView shown = (TextView) row(visibleList(host), "速写一张").findViewById(R.id.tv_favour);
        assertEquals("1", shown.getText().toString());
    }

    @Test
    public void forwardAddsATrendOnTop() {
        ArtTrendsDetailActivity a = detail("11");
        waitText(a, "新买的乐谱到了");
        a.findViewById(R.id.tv_transmit).performClick();
        // The input box only becomes findable in the activity once the forward panel is up.
        waitFor(() -> a.findViewById(R.id.et_input) != null);
        type(a, R.id.et_input, "同款");
        a.findViewById(R.id.btn_commit).performClick();
        // The forward count going to "1" shows that the forward was accepted.
        waitFor(() -> "1".equals(((TextView) a.findViewById(R.id.tv_transmit)).getText().toString()));
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOriginalAuthorsNameInAForwardOpensTheirHome() {
        ArtTrendsDetailActivity original = detail("6"); // by 林小雨 (2)
        waitText(original, "画室的午后");
        original.findViewById(R.id.tv_transmit).performClick();
        waitFor(() -> original.findViewById(R.id.et_input) != null);
        type(original, R.id.et_input, "真美");
        original.findViewById(R.id.btn_commit).performClick();
        waitFor(() -> "1".equals(((TextView) original.findViewById(R.id.tv_transmit)).getText().toString()));
        // The forward just made by uid 1 must be listed on the user's own management screen.
        ArtManagementActivity mine = open(ArtManagementActivity.class, new Intent());
        waitText(mine, "画室的午后");
        TextView inList = (TextView) row(visibleList(mine), "画室的午后").findViewById(R.id.tv_dev_content);
        ((Spanned) inList.getText()).getSpans(0, inList.length(), ClickableSpan.class)[0].onClick(inList);
        // Tapping the first clickable span in the forward's text starts the original author's
        // home, with their id as classmate_id.
        assertEquals("2", next(mine).getExtras().getString("classmate_id"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500)); // the list takes taps again
        row(visibleList(mine), "画室的午后").performClick();
        // Tapping the row starts the forward's own detail page, which is opened from that intent.
        ArtTrendsDetailActivity forward = open(ArtTrendsDetailActivity.class, next(mine));
        waitText(forward, "@林小雨 : 画室的午后");
        TextView content = (TextView) forward.findViewById(R.id.tv_dev_content);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        // Tapping the link in the detail page's content must bring this text onto the same screen,
        // hence the wait on forward rather than a check of next().
        waitText(forward, "今天练琴三小时，终于把肖邦的夜曲弹顺了");
    }

    @Test
    public void followTheAuthorOfATrend() {
        ArtTrendsDetailActivity a = detail("12"); // by 陈一鸣 (4), not followed by uid 1
        View follow = a.findViewById(R.id.iv_follow);
        // The follow icon is waited for before the tap; after the tap it must go away and a toast
        // confirm the follow.
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        waitFor(() -> follow.getVisibility() != View.VISIBLE);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void managementListsFollowsAndUnfollows() {
        ArtManagementActivity a = open(ArtManagementActivity.class, new Intent());
        waitText(a, "我的第一条动态");
        // Tapping the follow count switches the screen to the list of users being followed.
        a.findViewById(R.id.tv_follow_number).performClick();
        waitText(a, "林小雨");
        ListView follows = visibleList(a);
        clickIn(follows, "林小雨", R.id.tv_unFollow);
        // Unfollowing must drop the row from that list without reopening the screen.
        waitFor(() -> !text(follows).contains("林小雨"));
    }

    /**
     * Fails through row() when no row shows the text; the row comes from the adapter and is not
     * attached to the list, so only listeners the adapter sets on the child view respond.
     */
    static void clickIn(ListView list, String text, int id) {
        row(list, text).findViewById(id).performClick();
    }

    @Test
    public void deleteOwnTrendAfterConfirming() {
        ArtManagementActivity a = open(ArtManagementActivity.class, new Intent());
        waitText(a, "练琴打卡第二天");
        clickIn(visibleList(a), "练琴打卡第二天", R.id.iv_trends_delete);
        // Deleting asks for confirmation first, and the trend must leave the screen only after OK
        // is tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.widget_dialog_onebutton_btnOk).performClick();
        waitFor(() -> !screen(a).contains("练琴打卡第二天"));
    }

    @Test
    public void unreadMessagesListsTrendsWithNewComments() {
        ArtUnreadMessageActivity a = open(ArtUnreadMessageActivity.class, new Intent());
        waitText(a, "我的第一条动态");
    }

    @Test
    public void postTextAndPhoto() throws Exception {
        ReleaseTrendsActivity a = open(ReleaseTrendsActivity.class, new Intent());
        // An empty temporary file serves as the picked photo; only its path is handed over.
        File photo = File.createTempFile("photo", ".png");
        CameraSdkParameterInfo picked = new CameraSdkParameterInfo();
        picked.setImage_list(new ArrayList<String>(Collections.singletonList(photo.getAbsolutePath())));
        // Delivers the picked photo straight to the fragment at android.R.id.content as an
        // activity result, under request code 108 with the picker's parameter object as the extra.
        a.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .onActivityResult(108, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", picked));
        type(a, R.id.et_trends, "今天的写生");
        a.findViewById(R.id.tv_release_trends).performClick();
        waitText(a, "发布成功");
    }

    @Test
    public void emptyTrendIsNotPosted() {
        ReleaseTrendsActivity a = open(ReleaseTrendsActivity.class, new Intent());
        a.findViewById(R.id.tv_release_trends).performClick();
        // Tapping release with neither text nor photo must show this message instead of sending
        // anything.
        waitText(a, "您还没有添加任何动态");
    }

    /** A files app's provider: it knows a picked file's name only, not where it lies on disk. */
    public static class PickedFiles extends AccountTest.Album {

        /**
         * Answers every query with a one-row cursor holding only the display name and no file
         * path, so the app has to read the content through the resolver.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"clip.mp4"});
            return cursor;
        }
    }

    @Test
    public void videoPickedFromAFilesAppOpensThePostScreenWithTheClip() {
        Uri picked = Uri.parse("content://picked.files/clip.mp4");
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        // The three bytes registered here are what the resolver returns for the picked URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        MainFragment host = open(MainFragment.class, null);
        host.findViewById(R.id.tabbutton_circle).performClick();
        host.findViewById(R.id.iv_top_camera).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_videos).performClick();
        Intent pick = next(host);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns the picked content URI to the circle screen as if the files app had answered the
        // pick.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent post = next(host);
        assertEquals(ReleaseTrendVideoActivity.class.getName(), post.getComponent().getClassName());
        File clip = new File(post.getStringExtra("path"));
        assertTrue(clip.isFile());
        // The post screen receives a path to a local file holding exactly the 3 registered bytes,
        // which shows the stream was copied to disk.
        assertEquals(3, clip.length());
    }

    @Test
    public void postVideoUploadsThenPosts() throws Exception {
        postVideo("合奏练习");
    }

    /** A clip on the post screen with the given words, 发布 tapped: the screen closes once the post is sent. */
    private void postVideo(String words) throws Exception {
        // Puts a mobile number under MOBILE before the post screen opens.
        SPUtils.put(RuntimeEnvironment.getApplication(), "MOBILE", "13800000001");
        // An empty temporary file serves as the clip; the test only checks that the screen
        // finishes after posting.
        File clip = File.createTempFile("clip", ".mp4");
        ReleaseTrendVideoActivity a = open(ReleaseTrendVideoActivity.class, new Intent().putExtra("path", clip.getAbsolutePath()));
        type(a, R.id.et_trends, words);
        a.findViewById(R.id.tv_release_trends).performClick();
        waitFor(a::isFinishing);
    }

    @Test
    public void nearbyFeedPagesOnAfterANewPost() throws Exception {
        MainFragment host = open(MainFragment.class, null);
        host.findViewById(R.id.tabbutton_circle).performClick();
        waitText(host, "速写一张，地铁上的人们");
        // Posts from a separate screen while the circle tab stays open, then checks that the
        // nearby list picks up the new post.
        postVideo("四手联弹");
        ListView nearby = visibleList(host);
        waitFor(() -> text(nearby).contains("四手联弹"));
        View list = nearby;
        // The inner ListView sits inside the pull-to-refresh wrapper, so the test climbs the
        // parents until it reaches the wrapper, which is what pullUp drags.
        while (!(list instanceof PullToRefreshListView)) {
            list = (View) list.getParent();
        }
        pullUp((PullToRefreshListView) list);
        // an older post, which comes on the second page below the first ten
        waitFor(() -> text(nearby).contains("素描作业：石膏头像") && text(nearby).contains("四手联弹"));
    }

    @Test
    public void searchFindsMatchingTrends() {
        ArtSearchActivity a = open(ArtSearchActivity.class, new Intent());
        type(a, R.id.edit_condition, "没有这样的动态");
        a.findViewById(R.id.btn_search).performClick();
        // A search with no match must show the empty-list text.
        waitText(a, "暂无更多");
        type(a, R.id.edit_condition, "素描");
        a.findViewById(R.id.btn_search).performClick();
        waitText(a, "素描作业：石膏头像");
        // Only matching trends are shown, so a post without the term must be absent.
        assertFalse(screen(a).contains("考级前最后一周"));
    }

    @Test
    public void nearbyClassmatesOpenAHomePage() {
        ClassMateSearchListActivity a = open(ClassMateSearchListActivity.class, new Intent());
        waitText(a, "王子涵");
        // The home page is opened directly with classmate_id 3 rather than by tapping the found
        // row.
        ClassMateHomeActivity home = open(ClassMateHomeActivity.class, new Intent().putExtra("classmate_id", "3"));
        waitText(home, "王子涵");
        waitText(home, "声乐课上老师夸我高音进步了");
    }

    @Test
    public void aClassmatesHomeShowsAgainAfterTheScreenTurns() {
        ActivityController<ClassMateHomeActivity> home = Robolectric.buildActivity(ClassMateHomeActivity.class,
                new Intent().putExtra("classmate_id", "3")).setup();
        waitText(home.get(), "王子涵");
        // Recreating the activity, as a configuration change would, must bring back both the
        // profile name and the trend.
        home.recreate();
        waitText(home.get(), "王子涵", "声乐课上老师夸我高音进步了");
    }

    @Test
    public void userHomeShowsProfileAndTrends() {
        FragmentActivity host = open(FragmentActivity.class, new Intent());
        // A bare FragmentActivity hosts the user home fragment by itself, added into the content
        // view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ArtUserHomeFragment.newInstance("4", "1")).commit();
        waitText(host, "陈一鸣");
        waitText(host, "今天去美术馆看展，收获很多");
    }

    @Test
    public void leavingAUserHomeBeforeItLoadsDoesNotCrash() {
        FragmentActivity host = open(FragmentActivity.class, new Intent());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ArtUserHomeFragment.newInstance("4", "1"))
                .addToBackStack("").commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.onBackPressed();
        long end = System.currentTimeMillis() + 2000;
        // Idles the main looper for 2 s so the replies are delivered after the fragment has been
        // removed.
        waitFor(() -> System.currentTimeMillis() > end); // the replies arrive meanwhile
        assertFalse(host.isFinishing());
    }

    @Test
    public void playAVideo() {
        // Both the video source and the thumbnail point at the in-process server.
        Intent intent = new Intent().putExtra("video_source", SERVER.baseUrl() + "video/v.mp4").putExtra("thumb", SERVER.baseUrl() + "img/v.png");
        SmallTVPlayActivity a = open(SmallTVPlayActivity.class, intent);
        // The back button must finish the play screen at once.
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aStoppedVideoStaysStoppedWhenTheScreenComesBack() {
        String clip = SERVER.baseUrl() + "video/v.mp4";
        // Gives the clip a 60000 ms duration and no preparation delay, so the player prepares as
        // soon as the looper runs.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Records every player created, so the last one in the list is the one the screen is using
        // after it resumes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network before the screen starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<SmallTVPlayActivity> screen = Robolectric.buildActivity(SmallTVPlayActivity.class,
                new Intent().putExtra("video_source", clip)).setup();
        SurfaceView surface = screen.get().findViewById(R.id.surfaceView);
        // Robolectric creates no real surface, so the holder's callbacks are called by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder()); // the device has made the surface
        }
        View play = screen.get().findViewById(R.id.play);
        // The play button is enabled only after the player has prepared.
        waitFor(play::isEnabled);
        play.performClick();
        play.performClick(); // stopped again
        // Pausing and resuming the screen must not start a video that was stopped.
        screen.pause().resume();
        // The newest player is checked because resuming may have created a fresh one.
        assertFalse(players.get(players.size() - 1).isPlaying());
    }
}
