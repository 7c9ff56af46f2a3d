/*
 * Robolectric tests drive the app's team screens against the backend reached through TestSupport,
 * and check what the views show and which activities they start. These screens are the home team
 * tab, the new-team form, the quick-join keypad and a team's own page. Each test gets a logged-in
 * user in setUp and creates server data through as/result calls, using credential objects from
 * me() and user(). It then builds activities and polls with waitUntil until their asynchronous
 * loads fill the lists. Location tests pick a random spot with place(), which LocationClient reads
 * from system properties, and tearDown clears those properties.
 */
package com.torsarex.aixin.zhixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.torsarex.aixin.TestSupport.as;
import static com.torsarex.aixin.TestSupport.result;
import static com.torsarex.aixin.TestSupport.started;
import static com.torsarex.aixin.TestSupport.text;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.almefen.demo.contacts.ContactListActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.torsarex.aixin.R;
import com.torsarex.aixin.TestSupport;
import com.torsarex.aixin.zhixin.adapter.MemberShowAdapter;
import com.torsarex.aixin.zhixin.adapter.TeamListAdapter;
import com.torsarex.aixin.home.ui.HomeActivity;
import com.torsarex.aixin.zhixin.ui.ApplyFriendActivity;
import com.torsarex.aixin.zhixin.ui.DefaultAvatarPickActivity;
import com.torsarex.aixin.zhixin.ui.NewTeamActivity;
import com.torsarex.aixin.zhixin.ui.QuicklyAddTeamActivity;
import com.torsarex.aixin.zhixin.ui.TeamCreateSuccessActivty;
import com.torsarex.aixin.zhixin.ui.TeamMsgCommentActivity;
import com.torsarex.aixin.zhixin.ui.TeamMsgPushActivity;
import com.torsarex.aixin.zhixin.ui.TeamMsgReplyActivity;
import com.torsarex.aixin.zhixin.ui.TeamShowActivity;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.bean.TeamMsgBean;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.event.GroupEvent;
import com.torsarex.base.event.GroupPushEvent;
import com.torsarex.base.event.QuitGroupEvent;
import com.torsarex.base.event.TeamMsgEvent;
import com.torsarex.base.ui.BaseActivity;
import com.torsarex.base.utils.JsonUtil;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class TeamsTest {
    /**
     * Set anew before each test; me() turns its uid and token into the credentials that as()
     * takes, and its nickname is the one a message row shows below.
     */
    private UserBean me;

    @Before
    public void setUp() throws Exception {
        me = TestSupport.setUp("队长");
    }

    @After
    public void tearDown() {
        // With both keys cleared, LocationClient falls back to its defaults 30.27/120.15, so a
        // later test never sees this test's random spot.
        System.clearProperty("aixin.latitude");
        System.clearProperty("aixin.longitude");
    }

    @Test
    public void teamTabListsTeamsOpensAndDeletesRowsAndReloadsOnEvents() throws Exception {
        // A second account is needed so the quick-join team gets another member who can post a
        // message to me.
        JSONObject other = user("组员");
        // Both users send the same digits at the same latitude; only the other user's cacheKey is
        // kept, for goInto.
        String lat = place(), key = search(other, "1357", lat);
        search(me(), "1357", lat);
        JSONObject quick = result(as(other, "loca!goInto.action", "key", key)).getJSONObject("group");
        // The title is addressed to me by uid, which gives the quick team one unread message, the
        // "1" on its dot below.
        as(other, "groupLetterTitle!addGroupLetterTitle.action", "axgid", quick.getString("axgid"), "title", "开会",
                "ids", "" + me.getUid());
        // Created after the quick team and with no message, so it should show no dot.
        newTeam(me(), "读书会");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        // The quick team is expected in row 0 although 读书会 was created later, so its unread
        // message is what puts it on top.
        View unread = list.getChildAt(0), read = list.getChildAt(1);
        assertEquals(quick.getString("name"), text(unread, R.id.text_team_name));
        // The quick team's message line shows this text, not the posted title 开会.
        assertEquals("通过快速加入创建", text(unread, R.id.text_team_msg));
        assertEquals("1", text(unread, R.id.text_dot_remind));
        assertTrue(unread.findViewById(R.id.text_dot_remind).isShown());
        assertEquals("读书会", text(read, R.id.text_team_name));
        assertEquals(View.GONE, read.findViewById(R.id.text_dot_remind).getVisibility());

        // Only the message area of the row is clicked; the started intent carries the row's
        // TeamBean under "team_object".
        unread.findViewById(R.id.zhixin_lin_team_msg).performClick();
        Intent show = started(home, TeamShowActivity.class);
        assertEquals(quick.getString("axgid"), ((TeamBean) show.getSerializableExtra("team_object")).getAxgid());

        // Runs the layout and other work already posted to the main thread, so the rows are ready
        // for touch events.
        shadowOf(Looper.getMainLooper()).idle();
        // Each row is a HorizontalScrollView; row 1 here is 读书会, the team without unread messages.
        HorizontalScrollView swipe = (HorizontalScrollView) list.getChildAt(1);
        View delete = swipe.findViewById(R.id.zhixin_btn_team_delete);
        // Traced: DOWN at x=300, MOVE to 280, 250, 240, UP at 240, a 60-pixel drag to the left.
        drag(swipe, 300, 280, 250, 240, 240);
        // Gives any scroll started on release a second of main-thread time before the scroll
        // position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        swipe.computeScroll(); // what the next frame's draw does
        // A row is fully open when it is scrolled by exactly the delete button's width.
        assertEquals(delete.getWidth(), swipe.getScrollX());
        delete.performClick();
        // Deleting removes the row from the list, leaving only the quick team.
        TestSupport.waitUntil(() -> list.getChildCount() == 1);

        // These menu items only start their screens; started() checks the class of each recorded
        // intent in turn.
        shadowOf(home).clickMenuItem(R.id.action_new_team);
        started(home, NewTeamActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_quick_add);
        started(home, QuicklyAddTeamActivity.class);

        // Teams created on the server after the tab has loaded are not listed until an event
        // arrives; GroupEvent and GroupPushEvent are each expected to reload the list.
        newTeam(me(), "第三队");
        EventBus.getDefault().post(new GroupEvent());
        TestSupport.waitUntil(() -> list.getChildCount() == 3);
        newTeam(me(), "第四队");
        EventBus.getDefault().post(new GroupPushEvent());
        TestSupport.waitUntil(() -> list.getChildCount() == 4);
    }

    @Test
    public void reopenedScreensStartNoNewRequestThreads() throws Exception {
        // The first build is left out of the baseline, so threads started once for the whole app
        // are not counted.
        Robolectric.buildActivity(HomeActivity.class).setup();
        int threads = Thread.activeCount();
        for (int i = 0; i < 3; i++) {
            Robolectric.buildActivity(HomeActivity.class).setup();
        }
        // Three more builds may add at most four threads; a screen that left a request thread
        // running each time it opened would push the count higher.
        assertTrue(Thread.activeCount() < threads + 5);
    }

    @Test
    public void newTeamFromTheTabShowsItsCardAndTheTabListsIt() throws Exception {
        newTeam(me(), "旧队");
        // Called between the two creations; the new 摄影社 is expected in row 0 further down.
        TestSupport.nextSecond();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        shadowOf(home).clickMenuItem(R.id.action_new_team);
        // The intent recorded by the menu click is used to build the form, so the form gets the
        // same extras that home sent.
        NewTeamActivity create = Robolectric.buildActivity(NewTeamActivity.class, started(home, NewTeamActivity.class))
                .setup().get();
        ((EditText) create.findViewById(R.id.zhixin_et_new_team_name)).setText("摄影社");
        ((EditText) create.findViewById(R.id.zhixin_new_team_et_recommoned)).setText("周末外拍");
        create.findViewById(R.id.zhixin_ib_new_team_head).performClick();
        // Item 1 opens the default-avatar picker; item 0 opens the gallery pick used in the next
        // test.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult pick = forResult(create);
        Activity avatars = Robolectric.buildActivity(DefaultAvatarPickActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) avatars.findViewById(R.id.gridview);
        // Grid item 1 is the avatar whose name, avatar_radio.png, is checked as axpic below.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The picker's result code and intent are handed back to the form by hand, because the two
        // activities are built separately.
        shadowOf(create).receiveResult(pick.intent, shadowOf(avatars).getResultCode(), shadowOf(avatars).getResultIntent());
        create.findViewById(R.id.zhixin_btn_new_team_select_scale).performClick();
        // Item 1 of the size dialog shows "50" on the button; item 3 gives "150" in the next test.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("50", ((Button) create.findViewById(R.id.zhixin_btn_new_team_select_scale)).getText().toString());
        ((CheckBox) create.findViewById(R.id.zhixin_cb_new_team_agree)).setChecked(true);
        create.findViewById(R.id.zhixin_btn_new_team).performClick();
        // Creating the team is asynchronous; the wait ends once the form has started an activity.
        TestSupport.waitUntil(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent card = started(create, TeamCreateSuccessActivty.class);
        TeamBean team = (TeamBean) card.getSerializableExtra("team");
        assertEquals("avatar_radio.png", team.getAxpic());
        // The home list built before the form updates without being rebuilt, with the new team in
        // row 0.
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        assertEquals("摄影社", text(list.getChildAt(0), R.id.text_team_name));

        Activity success = Robolectric.buildActivity(TeamCreateSuccessActivty.class, card).setup().get();
        assertEquals("摄影社", text(success.getWindow().getDecorView(), R.id.zhixin_team_create_success_name));
        assertEquals("50", text(success.getWindow().getDecorView(), R.id.zhixin_team_create_success_size));
        // The QR image on the success card must decode to the team's viceid.
        assertEquals(team.getViceid(), qr((ImageView) success.findViewById(R.id.zhixin_team_success_iv_qrcode)));
        success.findViewById(R.id.zhixin_team_create_success_add).performClick();
        assertEquals(team.getAxgid(), started(success, ApplyFriendActivity.class).getStringExtra("team_Id"));
        success.findViewById(R.id.zhixin_team_create_success_enter).performClick();
        Intent enter = started(success, TeamShowActivity.class);
        assertEquals(team.getViceid(), enter.getStringExtra("viceid"));
        assertEquals(team.getAxgid(), ((TeamBean) enter.getSerializableExtra("team_object")).getAxgid());
    }

    @Test
    @Config(shadows = TestSupport.FileImageDecoder.class)
    public void newTeamChecksEachFieldInTurnAndUploadsAGalleryAvatar() throws Exception {
        NewTeamActivity create = Robolectric.buildActivity(NewTeamActivity.class).setup().get();
        View done = create.findViewById(R.id.zhixin_btn_new_team);
        // Each click stops at the first empty field in a fixed order: name, description, avatar,
        // then size and the agreement box.
        done.performClick();
        assertEquals("团队名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.zhixin_et_new_team_name)).setText("棋社");
        done.performClick();
        assertEquals("团队描述不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.zhixin_new_team_et_recommoned)).setText("下棋");
        done.performClick();
        assertEquals("团队头像不能为空", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.zhixin_ib_new_team_head).performClick();
        // Item 0 starts a gallery pick for result with Crop.REQUEST_PICK as its request code.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult pick = forResult(create);
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        File photo = new File(create.getCacheDir(), "photo.png");
        // A black 320x200 PNG in the cache directory stands for the photo the user picks.
        ImageIO.write(new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Receiving the picked photo makes the form start the crop screen for result.
        IntentForResult crop = forResult(create);
        // Only create() is run on the crop screen; its result code and intent are read right away.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(create).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload runs while a fragment tagged "UploadPicture" is shown; once it is gone the
        // avatar is set, and the next click reaches the size check.
        TestSupport.waitUntil(() -> create.getSupportFragmentManager().findFragmentByTag("UploadPicture") == null);
        done.performClick();
        assertEquals("请选择团队规模", ShadowToast.getTextOfLatestToast());
        create.findViewById(R.id.zhixin_btn_new_team_select_scale).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        done.performClick();
        assertEquals("不同意使用条款", ShadowToast.getTextOfLatestToast());
        ((CheckBox) create.findViewById(R.id.zhixin_cb_new_team_agree)).setChecked(true);
        done.performClick();
        TestSupport.waitUntil(() -> shadowOf(create).peekNextStartedActivity() != null);
        TeamBean team = (TeamBean) started(create, TeamCreateSuccessActivty.class).getSerializableExtra("team");
        assertEquals("150", team.getSize());
        // The avatar must now be a server address, not a preset name, and fetching it must return
        // data, which shows the upload took place.
        assertTrue(team.getAxpic(), team.getAxpic().startsWith("https://server.example:23203/"));
        assertTrue(fetch(team.getAxpic()).length > 0);
    }

    @Test
    public void teamsWithoutTimesOrUnreadCountsSortAsEqual() {
        // Both beans have no fields set; the test passes as long as their comparison lets sort
        // return without throwing.
        List<TeamBean> teams = new ArrayList<>(Arrays.asList(new TeamBean(), new TeamBean()));
        Collections.sort(teams);
        assertEquals(2, teams.size());
    }

    @Test
    public void quickJoinPutsNearbyUsersWithTheSameDigitsInOneTeam() throws Exception {
        // place() runs before the quick-join screen is built, so that screen's location fix is
        // this test's spot.
        String lat = place();
        newTeam(me(), "旧队");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView list = (ListView) home.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        shadowOf(home).clickMenuItem(R.id.action_quick_add);
        ActivityController<QuicklyAddTeamActivity> controller = Robolectric.buildActivity(QuicklyAddTeamActivity.class,
                started(home, QuicklyAddTeamActivity.class)).setup();
        QuicklyAddTeamActivity quick = controller.get();
        for (int id : new int[] {R.id.num_2, R.id.num_4, R.id.num_6, R.id.num_8}) {
            quick.findViewById(id).performClick();
        }
        // The result line shows the four digits, then longitude 120.15 and the latitude string
        // that place() returned.
        assertEquals("2468\n经度：120.15   纬度:" + lat, text(quick.getWindow().getDecorView(), R.id.numResult));
        final GridView grid = (GridView) quick.findViewById(R.id.grid_memberShow);
        // At first only me is listed for these digits at this spot.
        TestSupport.waitUntil(() -> grid.getChildCount() == 1);
        assertTrue(grid.isShown());
        JSONObject other = user("组员");
        // A second user sending the same digits at the same spot must show up in the grid, which
        // grows to two without any click.
        search(other, "2468", lat);
        TestSupport.waitUntil(() -> grid.getChildCount() == 2);
        assertEquals("组员", text(grid.getChildAt(1), R.id.imge_membername));
        quick.findViewById(R.id.zhixin_btn_quick_join).performClick();
        TestSupport.waitUntil(() -> shadowOf(quick).peekNextStartedActivity() != null);
        TeamBean team = (TeamBean) started(quick, TeamShowActivity.class).getSerializableExtra("team_object");
        // The quick team is named 快速团队 followed by the digits, and its member list holds both
        // users.
        assertEquals("快速团队2468", team.getName());
        assertEquals(2, result(as(other, "group!groupMember.action", "axgid", team.getAxgid())).getJSONArray("list").length());
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        // Runs the screen's onDestroy before the test ends.
        controller.destroy();
    }

    @Test
    public void teamPageListsMessagesOpensThemAndFollowsTeamChanges() throws Exception {
        JSONObject created = newTeam(me(), "合唱团");
        String axgid = created.getString("axgid");
        // Sent to one phone number while the team has only me as a member; the row below shows 0
        // readers out of 1.
        as(me(), "groupLetterTitle!addGroupLetterTitle.action", "axgid", axgid, "title", "周五排练", "phones", "13900000001");
        // The first team in me's list is taken as the one just created, since the list is parsed
        // straight from the userGroup response.
        TeamBean bean = JsonUtil.parseTeamListJson(null, as(me(), "group!userGroup.action")).get(0);
        final TeamShowActivity show = Robolectric.buildActivity(TeamShowActivity.class,
                new Intent().putExtra("team_object", bean)).setup().get();
        assertEquals("合唱团", show.getSupportActionBar().getTitle());
        final ListView list = (ListView) show.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("周五排练", text(row, R.id.item_msg));
        assertEquals("队长", text(row, R.id.item_nickname));
        assertEquals("0/", text(row, R.id.item_msg_readed));
        assertEquals("1", text(row, R.id.item_msg_allread));
        row.performClick();
        Intent comments = started(show, TeamMsgCommentActivity.class);
        assertEquals(axgid, comments.getStringExtra("teamId"));
        assertEquals("周五排练", ((TeamMsgBean) comments.getSerializableExtra("TeamMsgBean")).getMsg_title());
        row.findViewById(R.id.item_reply_layout).performClick();
        assertEquals(axgid, started(show, TeamMsgReplyActivity.class).getStringExtra("teamId"));

        shadowOf(show).clickMenuItem(R.id.action_team_push);
        assertEquals(axgid, started(show, TeamMsgPushActivity.class).getStringExtra("team_Id"));
        // The click is repeated until the started intent carries memberStatus 2; an earlier click
        // may carry another value.
        TestSupport.waitUntil(() -> {
            shadowOf(show).clickMenuItem(R.id.action_team_member);
            return started(show, ContactListActivity.class).getIntExtra("memberStatus", 0) == 2;
        });

        as(me(), "groupLetterTitle!addGroupLetterTitle.action", "axgid", axgid, "title", "换场地", "phones", "13900000001");
        // A second title is posted on the server, and TeamMsgEvent should make the page reload,
        // giving two rows.
        EventBus.getDefault().post(new TeamMsgEvent());
        TestSupport.waitUntil(() -> list.getChildCount() == 2);
        // This broadcast carries the new name and description; the page must show the new name as
        // its title.
        show.sendBroadcast(new Intent(BaseActivity.TEAM_INFO_FRESH_TAG).putExtra("team_name", "新合唱团").putExtra("team_des", "新"));
        TestSupport.waitUntil(() -> "新合唱团".equals(show.getSupportActionBar().getTitle()));
        EventBus.getDefault().post(new QuitGroupEvent());
        // Checked right after posting, without waiting, so the page must handle QuitGroupEvent
        // before post returns.
        assertTrue(show.isFinishing());
    }

    @Test
    public void recycledTeamAndMemberRowsShowTheirOwnAvatars() throws Exception {
        TeamBean loading = new TeamBean(), local = new TeamBean();
        // Row 0 has a picture from the server and row 1 a local avatar name; the picture for row 0
        // must not end up on row 1.
        loading.setAxpic(TestSupport.newPicture());
        local.setAxpic("avatar_radio.png");
        TestSupport.recycle(new TeamListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(loading, local), 480),
                0, 1, R.id.img_team_avatar);
        UserBean member = new UserBean(), noPicture = new UserBean();
        member.setPic(TestSupport.newPicture());
        ImageView icon = TestSupport.recycle(new MemberShowAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(member, noPicture)), 0, 1, R.id.img_memberIcon);
        // A member without a picture must show user_default1, read from the ImageView's mResource
        // field, not the other member's picture.
        assertEquals(R.drawable.user_default1, (int) ReflectionHelpers.getField(icon, "mResource"));
    }

    // ---- helpers

    private JSONObject me() throws Exception {
        // The uid and token are the keys that as() sends as the caller's credentials.
        return new JSONObject().put("uid", me.getUid()).put("token", me.getToken());
    }

    private static JSONObject user(String nickname) throws Exception {
        // Registers a fresh account and returns the result object, which has the same uid and
        // token fields as me().
        return result(TestSupport.registerAndLogin(nickname));
    }

    private static String search(JSONObject who, String num, String lat) throws Exception {
        // Longitude is always 120.15, the value place() sets, so only the latitude and digits tell
        // searches apart.
        return result(as(who, "loca!search.action", "num", num, "lat", lat, "lon", "120.15")).getString("cacheKey");
    }

    private static JSONObject newTeam(JSONObject who, String name) throws Exception {
        // Each team gets size id 1, the preset avatar name and a description of its name plus 简介.
        return result(as(who, "group!addAIXINGroup.action", "name", name, "sizeid", "1", "pic", "avatar_radio.png",
                "discribe", name + "简介"));
    }

    /** A fresh spot for the location stand-in, so searches of other tests are out of reach; returns its latitude. */
    private static String place() {
        // Latitude ranges from 10 up to below 60 with at most four decimals: nextInt 123456 gives
        // 10 + 12.3456 = "22.3456", and nextInt 50000 gives "15.0".
        String lat = String.valueOf(10 + new java.util.Random().nextInt(500000) / 10000.0);
        System.setProperty("aixin.latitude", lat);
        System.setProperty("aixin.longitude", "120.15");
        return lat;
    }

    private static String qr(ImageView view) throws Exception {
        // The drawable must be a BitmapDrawable, or the cast fails.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // Pixels are read row by row with stride equal to the width, binarized and decoded; decode
        // throws if no QR code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    private static byte[] fetch(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            // Reads to the end of the stream; try-with-resources closes it even when reading
            // fails.
            return in.readAllBytes();
        }
    }

    /** A finger put down at xs[0], moved through the next ones and lifted at the last. */
    private static void drag(View view, int... xs) {
        for (int i = 0; i < xs.length; i++) {
            // With five points this gives DOWN, MOVE, MOVE, MOVE, UP, 20 ms apart at a fixed y of
            // 10, all with down time 0.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, xs[i], 10, 0));
        }
    }

    private static IntentForResult forResult(Activity from) {
        // A start for result is also recorded as a plain start; popping it here keeps a later
        // started() call from meeting it first.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }
}
