/*
 * Robolectric tests of the message tab that HomeActivity shows for tab_rb_b, with its invitation,
 * letter and comment lists. A second account from other() acts through the server API with as():
 * it invites, writes and posts team messages, while me lets the test make the same calls as the
 * app's user. comeBack pauses and resumes the controller so the tab reloads, and most checks poll
 * with waitUntil because lists and badges update after replies arrive. Results are read from list
 * rows and badges, started intents, local DAO caches and the server's notice reply.
 */
package com.torsarex.aixin.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torsarex.aixin.TestSupport.as;
import static com.torsarex.aixin.TestSupport.nextSecond;
import static com.torsarex.aixin.TestSupport.result;
import static com.torsarex.aixin.TestSupport.text;
import static com.torsarex.aixin.TestSupport.toast;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.almefen.demo.group.GroupChatActivity;
import com.torsarex.aixin.R;
import com.torsarex.aixin.TestSupport;
import com.torsarex.aixin.home.ui.HomeActivity;
import com.torsarex.aixin.zhixin.adapter.MessageApplyAdapter;
import com.torsarex.aixin.zhixin.adapter.MessageCommentAdapter;
import com.torsarex.aixin.zhixin.adapter.MessagePersonAdapter;
import com.torsarex.aixin.zhixin.adapter.UserLetterAdapter;
import com.torsarex.aixin.zhixin.ui.TeamMsgCommentActivity;
import com.torsarex.aixin.zhixin.ui.TeamMsgReplyActivity;
import com.torsarex.base.bean.Member_ApplyBean;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.bean.TeamMsgBean;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.bean.User_Letter_Bean;
import com.torsarex.base.dao.LetterDao;
import com.torsarex.base.dao.Member_ApplyDao;

/** The message tab: one user (the app's) answers what another user (played through the stand-in's API) does. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest {
    private UserBean user;
    /**
     * Holds the same uid and token fields as other()'s result, so as() and write() can act for the
     * app's user too.
     */
    private JSONObject me;
    /**
     * Kept as a controller, not only the activity, so comeBack can pause and resume it.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        user = TestSupport.setUp("小明");
        me = new JSONObject().put("uid", user.getUid()).put("token", user.getToken());
    }

    /** Another user: the result object of its login reply. */
    private static JSONObject other(String nickname) throws Exception {
        return result(TestSupport.registerAndLogin(nickname));
    }

    /** who makes a team and invites the app's user; returns the team's axgid. */
    private String invite(JSONObject who, String team) throws Exception {
        // Creates the team with fixed size, picture and description, takes its axgid from the
        // reply, then invites the app's user by username.
        String axgid = result(as(who, "group!addAIXINGroup.action", "name", team, "sizeid", "1", "pic",
                "group_default1.png", "discribe", "读书")).getString("axgid");
        result(as(who, "group!invite.action", "axgid", axgid, "phone", user.getUsername()));
        return axgid;
    }

    private void write(JSONObject from, JSONObject to, String content) throws Exception {
        // The letter goes to the receiver's uid taken from its JSON.
        result(as(from, "userLetter!addUserLetter.action", "receiveid", to.getString("uid"), "content", content));
    }

    private JSONObject notice(JSONObject who) throws Exception {
        // The notice reply carries the pending lists the tests read: unApply for invitations,
        // unReadUL for letters and unReadGTL for team messages.
        return result(as(who, "user!notice.action"));
    }

    /** Starts the home screen and opens its second tab, as the user does. */
    private View messageTab() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.tab_rb_b).performClick();
        // The invite list appearing shows the tab's view has been created; the returned view is
        // the shared home_content container.
        TestSupport.waitUntil(() -> home.get().findViewById(R.id.message_invite_list) != null);
        return home.get().findViewById(R.id.home_content);
    }

    private static ListView list(View tab, int id) {
        return (ListView) tab.findViewById(id);
    }

    private static View row(final ListView list, final int i) throws Exception {
        // Polls until the list has at least i + 1 children, since rows arrive after replies are
        // handled.
        TestSupport.waitUntil(() -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    private static void waitShown(final View view, final boolean shown) throws Exception {
        // Only VISIBLE counts as shown, so both INVISIBLE and GONE count as hidden.
        TestSupport.waitUntil(() -> (view.getVisibility() == View.VISIBLE) == shown);
    }

    /** Leaves the app and comes back to it: the tab reloads in onResume. */
    private void comeBack() {
        home.pause().resume();
    }

    @Test
    public void acceptingAnInvitationMakesTheUserAMember() throws Exception {
        invite(other("小红"), "读书会");
        View tab = messageTab();
        ListView list = list(tab, R.id.message_invite_list);
        View row = row(list, 0);
        assertEquals("小红邀请加入", text(row, R.id.group_invite));
        assertEquals("读书会", text(row, R.id.group_name));
        assertTrue(row.findViewById(R.id.accept_or_refuse).isShown());
        // Accepting shows a toast and turns the row's status to "已接受"; tab a then lists exactly
        // one team.
        row.findViewById(R.id.accept_group).performClick();
        toast("接收成功");
        assertEquals("已接受", text(row(list, 0), R.id.sendandrecever));
        home.get().findViewById(R.id.tab_rb_a).performClick();
        TestSupport.waitUntil(() -> {
            ListView teams = (ListView) home.get().findViewById(R.id.listview);
            return teams != null && teams.getAdapter().getCount() == 1;
        });
    }

    @Test
    public void aStoredInvitationKeepsItsTeamsTime() throws Exception {
        invite(other("小红"), "读书会");
        row(list(messageTab(), R.id.message_invite_list), 0);
        // The cached invitation's ct must equal the team's ct from the server notice, not some
        // other time.
        String ct = notice(me).getJSONArray("unApply").getJSONObject(0).getJSONObject("group").getString("ct");
        TestSupport.waitUntil(() -> ct.equals(new Member_ApplyDao(home.get()).getMember_ApplyCache().get(0).getCt()));
    }

    @Test
    public void aRefusedInvitationStaysRefusedAndALongPressDeletesOne() throws Exception {
        JSONObject red = other("小红");
        invite(red, "读书会");
        invite(red, "足球队");
        View tab = messageTab();
        ListView list = list(tab, R.id.message_invite_list);
        assertEquals("足球队", text(row(list, 1), R.id.group_name));
        row(list, 0).findViewById(R.id.refuse_group).performClick();
        toast("已拒绝");
        assertEquals("已拒绝", text(row(list, 0), R.id.sendandrecever));
        // Refusing does not add the user to the team, so the user's group list on the server stays
        // empty.
        assertEquals(0, result(as(me, "group!userGroup.action")).getJSONArray("list").length());

        // Long-pressing row 1 opens a dialog whose item 0 deletes that invitation, leaving one row
        // here and one pending invitation on the server.
        row(list, 1).findViewById(R.id.invite_layout).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        assertEquals(1, list.getAdapter().getCount());
        TestSupport.waitUntil(() -> notice(me).getJSONArray("unApply").length() == 1);
        // After a new invitation and a reload, the new team is row 0, the refused one keeps its
        // status in row 1, and the deleted one does not come back.
        invite(red, "篮球队");
        comeBack();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("篮球队", text(row(list, 0), R.id.group_name));
        assertEquals("读书会", text(row(list, 1), R.id.group_name));
        assertEquals("已拒绝", text(row(list, 1), R.id.sendandrecever));
    }

    @Test
    public void theInvitationBadgeShowsWhilePendingOnesRemain() throws Exception {
        JSONObject red = other("小红");
        invite(red, "读书会");
        invite(red, "足球队");
        View tab = messageTab();
        View badge = tab.findViewById(R.id.groupcount);
        ListView list = list(tab, R.id.message_invite_list);
        row(list, 1);
        // The badge stays hidden while the invitation list is open and lights when the user is on
        // comments with pending invitations left.
        assertFalse(badge.isShown());
        tab.findViewById(R.id.message_comment).performClick();
        comeBack();
        waitShown(badge, true);
        tab.findViewById(R.id.message_invite).performClick();
        assertFalse(badge.isShown());
        row(list, 0).findViewById(R.id.accept_group).performClick();
        toast("接收成功");
        tab.findViewById(R.id.message_comment).performClick();
        comeBack();
        waitShown(badge, true);
        tab.findViewById(R.id.message_invite).performClick();
        // Refusing the last pending invitation means a new letter lights only the letter badge,
        // not the invitation one.
        row(list, 1).findViewById(R.id.refuse_group).performClick();
        toast("已拒绝");
        write(red, me, "你好");
        comeBack();
        waitShown(tab.findViewById(R.id.messageuserletter), true);
        assertFalse(badge.isShown());
    }

    @Test
    public void tappingALetterMarksItReadAndOpensTheChat() throws Exception {
        JSONObject red = other("小红");
        write(red, me, "你好");
        // Moves on to the next second so the reply is stamped later than the first letter; the
        // rows then show the received letter first.
        nextSecond();
        write(me, red, "在吗");
        View tab = messageTab();
        View badge = tab.findViewById(R.id.messageuserletter);
        waitShown(badge, true);
        tab.findViewById(R.id.message_userletter).performClick();
        assertFalse(badge.isShown());
        ListView list = list(tab, R.id.message_user_letter_list);
        View first = row(list, 0);
        assertEquals("你好", text(first, R.id.group_descripe));
        assertEquals("在吗", text(row(list, 1), R.id.group_descripe));
        // The unread mark shows on the received letter's row.
        assertTrue(first.findViewById(R.id.groupcount).isShown());

        // Opening the row starts GroupChatActivity with the peer's uid, its nickname as both names
        // and its voipAccount as groupId, and marks the cached letter read with status "1".
        first.findViewById(R.id.linear).performClick();
        Intent chat = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(red.getString("uid"), chat.getStringExtra("key_uid"));
        assertEquals("小红", chat.getStringExtra("key_name"));
        assertEquals("小红", chat.getStringExtra("groupName"));
        assertEquals(red.getString("voipAccount"), chat.getStringExtra("groupId"));
        assertEquals("1", new LetterDao(home.get()).getLetterCache(user.getUid() + "").get(0).getReceiverstatus());
        // The server's unread letters for the user drop to zero, and after a reload the row's mark
        // is GONE.
        TestSupport.waitUntil(() -> notice(me).getJSONArray("unReadUL").length() == 0);
        comeBack();
        TestSupport.waitUntil(() -> list.getChildAt(0).findViewById(R.id.groupcount).getVisibility() == View.GONE);
    }

    @Test
    public void onlyUnreadLettersToTheUserLightTheLetterBadge() throws Exception {
        JSONObject red = other("小红");
        invite(red, "读书会");
        // A letter the user sent leaves the badge dark; only one received lights it, and marking
        // it read on the server turns it off after a reload.
        write(me, red, "在吗");
        View tab = messageTab();
        View badge = tab.findViewById(R.id.messageuserletter);
        row(list(tab, R.id.message_invite_list), 0);
        assertFalse(badge.isShown());
        write(red, me, "你好");
        comeBack();
        waitShown(badge, true);
        result(as(me, "userLetter!read.action", "uid", red.getString("uid")));
        comeBack();
        waitShown(badge, false);
    }

    @Test
    public void theChatShowsTheLettersWithOnePeerAndSendsOne() throws Exception {
        JSONObject red = other("小红");
        // The letter from another account makes a second row, so tapping row 1 opens the
        // conversation with 小红, as the title check confirms.
        write(other("小刚"), me, "别人的信");
        write(red, me, "你好");
        nextSecond();
        View tab = messageTab();
        tab.findViewById(R.id.message_userletter).performClick();
        ListView letters = list(tab, R.id.message_user_letter_list);
        row(letters, 1).findViewById(R.id.linear).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, open).setup().get();
        assertEquals("小红", chat.getSupportActionBar().getTitle());
        ListView list = (ListView) chat.findViewById(R.id.chat_list);
        // The chat lists only letters with this peer, so it holds just one.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("你好"));
        ((EditText) chat.findViewById(R.id.chat_edit)).setText("在的");
        chat.findViewById(R.id.chat_send).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertTrue(list.getAdapter().getItem(1).toString().endsWith("在的"));
        // The sent letter reaches the peer as one unread letter with its content and the user's
        // uid as sender.
        JSONArray unread = notice(red).getJSONArray("unReadUL");
        assertEquals(1, unread.length());
        assertEquals("在的", unread.getJSONObject(0).getJSONObject("ul").getString("content"));
        assertEquals(user.getUid(), unread.getJSONObject(0).getJSONObject("ul").getJSONObject("sendUser").getInt("uid"));

        nextSecond();
        write(me, red, "那就这样");
        write(me, red, "对了带伞");
        // Rebuilding the chat from the same intent reloads the list, now 4 letters with the two
        // sent through the API last.
        ListView again = (ListView) Robolectric.buildActivity(GroupChatActivity.class, open).setup().get()
                .findViewById(R.id.chat_list);
        TestSupport.waitUntil(() -> again.getAdapter().getCount() == 4);
        assertTrue(again.getAdapter().getItem(2).toString().endsWith("那就这样"));
        assertTrue(again.getAdapter().getItem(3).toString().endsWith("对了带伞"));
    }

    /** red's team with the app's user as a member, and a message of red's with one comment; returns {axgid, gltid}. */
    private String[] commented(JSONObject red, String team) throws Exception {
        // Invites the user, accepts through applyOK using the last unApply entry's maid, then
        // posts a titled team message to the user and adds one comment to it.
        String axgid = invite(red, team);
        JSONArray applies = notice(me).getJSONArray("unApply");
        result(as(me, "memberApply!applyOK.action", "maid",
                applies.getJSONObject(applies.length() - 1).getString("maid")));
        String gltid = result(as(red, "groupLetterTitle!addGroupLetterTitle.action", "axgid", axgid, "title",
                team + "开会", "ids", me.getString("uid"))).getString("gltid");
        result(as(red, "groupLetter!addGroupLetter.action", "gltid", gltid, "content", "收到请回复"));
        return new String[] {axgid, gltid};
    }

    /** Two of 小红's teams, each with a message of hers with one comment; returns the second's {axgid, gltid}. */
    private String[] twoCommented() throws Exception {
        JSONObject red = other("小红");
        commented(red, "读书会");
        return commented(red, "足球队");
    }

    /** Starts the message tab and opens its comments; returns their list. */
    private ListView commentList() throws Exception {
        View tab = messageTab();
        tab.findViewById(R.id.message_comment).performClick();
        return list(tab, R.id.message_comment_list);
    }

    @Test
    public void tappingACommentRowOpensThatMessageAndMarksItRead() throws Exception {
        // Tapping row 1 opens that message's TeamMsgBean with its team id, removes the row, and
        // leaves only the other team's message unread on the server.
        String[] second = twoCommented();
        ListView list = commentList();
        View row = row(list, 1);
        assertEquals("足球队", text(row, R.id.comment_group_name));
        list.performItemClick(row, 1, 1);
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        TeamMsgBean msg = (TeamMsgBean) open.getSerializableExtra("TeamMsgBean");
        assertEquals(second[1], msg.getMsg_id());
        assertEquals("足球队开会", msg.getMsg_title());
        assertEquals(second[0], open.getStringExtra("teamId"));
        assertEquals(1, list.getAdapter().getCount());
        TestSupport.waitUntil(() -> notice(me).getJSONArray("unReadGTL").length() == 1);
        assertEquals("读书会", notice(me).getJSONArray("unReadGTL").getJSONObject(0).getJSONObject("group").getString("name"));

        // In the comment screen, the reply area starts TeamMsgReplyActivity with the same team id.
        TeamMsgCommentActivity comments = Robolectric.buildActivity(TeamMsgCommentActivity.class, open).setup().get();
        comments.findViewById(R.id.item_reply_layout).performClick();
        Intent reply = shadowOf(comments).getNextStartedActivity();
        assertEquals(TeamMsgReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(second[0], reply.getStringExtra("teamId"));
    }

    private static User_Letter_Bean letter(String pic) {
        User_Letter_Bean letter = new User_Letter_Bean();
        letter.setPic(pic);
        // Status "1" makes each letter a read one.
        letter.setReceiverstatus("1");
        return letter;
    }

    @Test
    public void recycledRowsOfTheMessageListsShowTheirOwnAvatars() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each adapter gets a first item with a picture from TestSupport.newPicture and a second
        // with a local file name or null; recycle receives positions 0 and 1 and the avatar view
        // id.
        TestSupport.recycle(new UserLetterAdapter(app, Arrays.asList(letter(TestSupport.newPicture()),
                letter("avatar_radio.png")), 480), 0, 1, R.id.comment_group_avatar);
        // The second person row has a null picture, so its avatar must end with no drawable rather
        // than the first row's.
        assertNull(TestSupport.recycle(new MessagePersonAdapter(Arrays.asList(letter(TestSupport.newPicture()),
                letter(null))), 0, 1, R.id.item_msg_avatar).getDrawable());
        TeamBean loading = new TeamBean(), local = new TeamBean();
        loading.setAxpic(TestSupport.newPicture());
        local.setAxpic("avatar_radio.png");
        TestSupport.recycle(new MessageCommentAdapter(app, Arrays.asList(loading, local), 480), 0, 1,
                R.id.comment_group_avatar);
        Member_ApplyBean apply = new Member_ApplyBean(), localApply = new Member_ApplyBean();
        apply.setGrouppic(TestSupport.newPicture());
        localApply.setGrouppic("avatar_radio.png");
        TestSupport.recycle(new MessageApplyAdapter(app, Arrays.asList(apply, localApply), null, 480), 0, 1,
                R.id.group_avatar);
    }

    @Test
    public void aSecondTapBeforeTheReloadOpensTheRowLeft() throws Exception {
        // The first tap removes row 0, so a second tap on position 0 before any reload opens the
        // row that moved up, the second team's message.
        String[] second = twoCommented();
        ListView list = commentList();
        row(list, 1);
        list.performItemClick(row(list, 0), 0, 0);
        shadowOf(home.get()).getNextStartedActivity();
        list.performItemClick(row(list, 0), 0, 0);
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(second[1], ((TeamMsgBean) open.getSerializableExtra("TeamMsgBean")).getMsg_id());
    }

    @Test
    public void aCommentRowTappedWhileTheReloadIsSavedDoesNotCrash() throws Exception {
        JSONObject red = other("小红");
        commented(red, "读书会");
        ListView list = commentList();
        View first = row(list, 0);
        // Locking the fragment's applydao holds back the thread that saves invitations and updates
        // the lists, so the tap lands while the list has just grown to 2; the test passes if
        // nothing throws.
        Object dao = ReflectionHelpers.getField(
                home.get().getSupportFragmentManager().findFragmentById(R.id.home_content), "applydao");
        synchronized (dao) { // holds back the thread that saves the invitations and then updates the lists
            commented(red, "足球队");
            comeBack();
            TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
            // The tap point is the middle of the row that was first before the reload, sent as a
            // raw DOWN and UP pair.
            float y = first.getTop() + first.getHeight() / 2f;
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        }
    }

    @Test
    public void refreshAndComingBackReloadAllThreeLists() throws Exception {
        JSONObject red = other("小红");
        View tab = messageTab();
        ListView invites = list(tab, R.id.message_invite_list);
        ListView letters = list(tab, R.id.message_user_letter_list);
        ListView comments = list(tab, R.id.message_comment_list);
        commented(red, "读书会");
        invite(red, "足球队");
        write(red, me, "你好");
        MenuItem refresh = shadowOf(home.get()).getOptionsMenu().findItem(R.id.action_refresh);
        // Selecting refresh sets an action view on the item while loading; it is cleared once all
        // three lists have reloaded with 2 invitations, 1 letter and 1 comment.
        home.get().onMenuItemSelected(0, refresh);
        assertTrue(refresh.getActionView() != null);
        TestSupport.waitUntil(() -> refresh.getActionView() == null && invites.getAdapter().getCount() == 2
                && letters.getAdapter().getCount() == 1 && comments.getAdapter().getCount() == 1);

        write(red, me, "再见");
        // Switching to tab c and back to tab b reloads the letters, picking up the new one.
        home.get().findViewById(R.id.tab_rb_c).performClick();
        home.get().findViewById(R.id.tab_rb_b).performClick();
        TestSupport.waitUntil(() -> letters.getAdapter().getCount() == 2);
    }
}
