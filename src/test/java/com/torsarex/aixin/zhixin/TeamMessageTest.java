/*
 * Robolectric tests that drive the team-message screens through requests sent by TestSupport.as on
 * behalf of a given user. Before each test, setUp logs in an owner and creates a team. join brings
 * in members by invitation. message sends a team message directly. The tests cover sending from
 * the team page, the member chooser merging team members with address-book contacts, validation on
 * the push screen, comment threads, and read receipts split into tabs. The list helpers idle the
 * main looper until rows are laid out and then read or tap them by row index, not counting
 * headers.
 */
package com.torsarex.aixin.zhixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.torsarex.aixin.TestSupport.as;
import static com.torsarex.aixin.TestSupport.result;
import static com.torsarex.aixin.TestSupport.text;
import static com.torsarex.aixin.TestSupport.toast;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.torsarex.aixin.R;
import com.torsarex.aixin.TestSupport;
import com.torsarex.aixin.zhixin.adapter.TeamCommentAdapter;
import com.torsarex.aixin.zhixin.adapter.TeamMsgAdapter;
import com.torsarex.aixin.zhixin.ui.ApplyFriendActivity;
import com.torsarex.aixin.zhixin.ui.MemberChooseActivity;
import com.torsarex.aixin.zhixin.ui.TeamMsgCommentActivity;
import com.torsarex.aixin.zhixin.ui.TeamMsgPushActivity;
import com.torsarex.aixin.zhixin.ui.TeamMsgReplyActivity;
import com.torsarex.aixin.zhixin.ui.TeamShowActivity;
import com.torsarex.base.bean.LetterMessage;
import com.torsarex.base.bean.MemberChooseBean;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.bean.TeamMsgBean;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.utils.JsonUtil;

@RunWith(RobolectricTestRunner.class)
public class TeamMessageTest {
    /**
     * The team owner logged in by setUp. Invites, messages and the team page all act as this user.
     */
    UserBean me;
    TeamBean team;

    @Before
    public void setUp() throws Exception {
        me = TestSupport.setUp("群主");
        // Each test creates its own team here, so the row counts the tests expect cover only the
        // members that test joins.
        team = JsonUtil.parseTeamBeanJson(as(me, "group!addAIXINGroup.action", "name", "消息组", "sizeid", "1",
                "pic", "group_default1.png", "discribe", "测试"));
    }

    /** A new user who accepts the owner's invitation into the team; the login reply's user. */
    JSONObject join(String nickname) throws Exception {
        // result unwraps the reply of the registration and login, and its fields are used below as
        // the new member's uid, username and nickname.
        JSONObject u = result(TestSupport.registerAndLogin(nickname));
        // The invitation must come before the notice request; otherwise unApply is empty and
        // getJSONObject(0) throws.
        as(me, "group!invite.action", "phone", u.getString("username"), "axgid", team.getAxgid());
        String maid = result(as(u, "user!notice.action")).getJSONArray("unApply").getJSONObject(0).getString("maid");
        as(u, "memberApply!applyOK.action", "maid", maid);
        return u;
    }

    /**
     * Sends a message as the owner, with recipients given as comma-separated uids and phones, for
     * example uid + "," + uid and one phone. Returns the gltid that later comment and read
     * requests refer to.
     */
    String message(String title, String ids, String phones) throws Exception {
        return result(as(me, "groupLetterTitle!addGroupLetterTitle.action", "axgid", team.getAxgid(), "title", title,
                "ids", ids, "phones", phones)).getString("gltid");
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Checks that the intent targets cls before building, so a wrong target screen fails here
        // instead of starting anyway.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the looper's clock run so the list lays out its rows, until it holds n rows besides its headers. */
    static void rows(final ListView list, final int n) throws Exception {
        TestSupport.waitUntil(() -> {
            // Each round advances the main looper clock by 50 ms so that pending layout and posted
            // work can run.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // getCount includes headers, so with one header and n = 2 this waits for 3.
            // getChildCount > 0 ensures layout has happened, which row's getChildAt depends on.
            return list.getCount() == n + list.getHeaderViewsCount() && list.getChildCount() > 0;
        });
    }

    /** Row i (after the headers): the laid-out view, or for a row below the screen the adapter's. */
    static View row(ListView list, int i) {
        int pos = i + list.getHeaderViewsCount();
        // getChildAt counts from the first visible row. For example, with one header, i = 0 and
        // the list scrolled to the top, this gives child 1.
        View v = list.getChildAt(pos - list.getFirstVisiblePosition());
        // When the row is off screen, the adapter builds a fresh view that is not attached to the
        // list.
        return v != null ? v : list.getAdapter().getView(pos, null, list);
    }

    static void tap(ListView list, int i) {
        int pos = i + list.getHeaderViewsCount();
        // Passes the header-adjusted position as both position and id, as the list would for a
        // real tap.
        list.performItemClick(row(list, i), pos, pos);
    }

    TeamShowActivity teamPage() {
        // Opens the team page directly with the team as its "team_object" extra, the way the tests
        // enter it without a launching screen.
        return Robolectric.buildActivity(TeamShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeamShowActivity.class).putExtra("team_object", team))
                .setup().get();
    }

    MemberChooseActivity chooser(TeamMsgPushActivity push) {
        push.findViewById(R.id.btn_chooseMore).performClick();
        // The chooser is opened for a result, and it must receive the push screen's team id to
        // list that team's members.
        Intent intent = shadowOf(push).getNextStartedActivityForResult().intent;
        assertEquals(team.getAxgid(), intent.getStringExtra("team_Id"));
        return start(MemberChooseActivity.class, intent);
    }

    static void confirm(MemberChooseActivity chooser, TeamMsgPushActivity push) {
        // Confirming must finish the chooser. Its result code and intent are then handed to the
        // push screen through receiveResult, as onActivityResult would be.
        shadowOf(chooser).clickMenuItem(R.id.action_confirm);
        assertTrue(chooser.isFinishing());
        shadowOf(push).receiveResult(new Intent(push, MemberChooseActivity.class), shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
    }

    @Test
    public void sendFromTheTeamPageReachesTheChosenAndShowsThere() throws Exception {
        join("成员乙");
        TeamShowActivity page = teamPage();
        shadowOf(page).clickMenuItem(R.id.action_team_push);
        TeamMsgPushActivity push = start(TeamMsgPushActivity.class, shadowOf(page).getNextStartedActivity());
        MemberChooseActivity chooser = chooser(push);
        // With no taps, confirming still yields the one member, because members start ticked; this
        // is why the name shows below.
        rows((ListView) chooser.findViewById(R.id.listview), 1);
        confirm(chooser, push);
        assertEquals("成员乙", text(push.getWindow().getDecorView(), R.id.tv_menmberName));
        ((EditText) push.findViewById(R.id.edit_msgComment)).setText(" 周五 下午 开会 ");
        push.findViewById(R.id.btn_sendMsg).performClick();
        // The send completes asynchronously, so the test waits for the push screen to finish
        // before reading the toast.
        TestSupport.waitUntil(push::isFinishing);
        assertEquals("消息发送成功", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) page.findViewById(R.id.listview);
        rows(list, 1);
        assertEquals("周五 下午 开会", text(row(list, 0), R.id.item_msg));
        // The read-count view and the total view together read 0/1: none of the one recipient has
        // read the message yet.
        assertEquals("0/1", text(row(list, 0), R.id.item_msg_readed) + text(row(list, 0), R.id.item_msg_allread));
    }

    @Test
    public void equalPicksFindEachOtherInAHashSet() {
        MemberChooseBean picked = new MemberChooseBean(MemberChooseBean.UserType);
        MemberChooseBean again = new MemberChooseBean(MemberChooseBean.UserType);
        picked.setUser_Id("7");
        again.setUser_Id("7");
        // HashSet.contains uses hashCode and then equals, so this passes only if both methods
        // agree on two separate picks with the same type and user id.
        assertTrue(new HashSet<>(Arrays.asList(picked)).contains(again));
    }

    @Test
    public void chooserTicksMembersAndAddsAddressBookPicksAsPhones() throws Exception {
        JSONObject b = join("成员乙"), c = join("成员丙");
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER, Phone._ID));
        // One number carries a country code and spaces, to exercise the normalisation checked
        // later.
        contacts.setResults(new Object[][] {{"张三", "+86 138 0000 1111", 7}, {"李四", "13800002222", 8}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
        TeamMsgPushActivity push = Robolectric.buildActivity(TeamMsgPushActivity.class,
                new Intent().putExtra("team_Id", team.getAxgid())).setup().get();
        MemberChooseActivity chooser = chooser(push);
        ListView members = (ListView) chooser.findViewById(R.id.listview);
        rows(members, 2);
        // Members are listed in join order, so b comes first.
        assertEquals(b.getString("nickname"), text(row(members, 0), R.id.frends_name));
        tap(members, 0);
        rows(members, 2);
        // Members start ticked, so this tap unticks b and leaves only c among the team members.
        assertFalse(((CheckBox) row(members, 0).findViewById(R.id.choose_name)).isChecked());

        chooser.findViewById(R.id.memberchoose_address).performClick();
        Intent address = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ApplyFriendActivity.DirectSendType, address.getIntExtra(ApplyFriendActivity.TYPEEXTRA, -1));
        ApplyFriendActivity book = start(ApplyFriendActivity.class, address);
        ListView people = (ListView) book.findViewById(R.id.apply_frends_list);
        rows(people, 2);
        // The order of the contacts rows is not fixed, so the test finds the row for 张三.
        int zhang = "张三".equals(text(row(people, 0), R.id.frends_name)) ? 0 : 1;
        tap(people, zhang);
        assertTrue(((CheckBox) row(people, zhang).findViewById(R.id.choose_name)).isChecked());
        shadowOf(book).clickMenuItem(R.id.action_confirm);
        assertTrue(book.isFinishing());

        rows(members, 3);
        // The picked contact is appended after the two members, labelled with a suffix. Its number
        // drops the country code and spaces: "+86 138 0000 1111" becomes "13800001111".
        assertEquals("张三--通讯录", text(row(members, 2), R.id.frends_name));
        assertEquals("13800001111", text(row(members, 2), R.id.friends_phone));
        confirm(chooser, push);
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Names join the ticked member and then the contact. MemberId holds only c's uid, and the
        // phone extra holds only the contact's number.
        assertEquals("成员丙,张三", result.getStringExtra("MemberName"));
        assertEquals(c.getString("uid"), result.getStringExtra("MemberId"));
        assertEquals("13800001111", result.getStringExtra(TeamMsgPushActivity.PHONE_EXTRA));
        assertEquals("成员丙,张三", text(push.getWindow().getDecorView(), R.id.tv_menmberName));
    }

    @Test
    public void pushChecksTextThenRecipientsAndReportsAFailedSend() throws Exception {
        join("成员乙");
        TeamMsgPushActivity push = Robolectric.buildActivity(TeamMsgPushActivity.class,
                new Intent().putExtra("team_Id", team.getAxgid())).setup().get();
        View send = push.findViewById(R.id.btn_sendMsg);
        send.performClick();
        // Text is checked before recipients, and a failed check leaves the push screen open.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) push.findViewById(R.id.edit_msgComment)).setText("通知");
        send.performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        assertFalse(push.isFinishing());

        MemberChooseActivity chooser = chooser(push);
        rows((ListView) chooser.findViewById(R.id.listview), 1);
        confirm(chooser, push);
        // The owner's exit request is sent after choosing recipients so that the next send fails.
        as(me, "group!EXIT.action", "axgid", team.getAxgid());
        send.performClick();
        toast("消息发送失败");
        assertFalse(push.isFinishing());
    }

    @Test
    public void commentsShowSendAndReloadOnPullDown() throws Exception {
        JSONObject b = join("成员乙");
        String gltid = message("周五聚餐", b.getString("uid"), "");
        // b comments before the page opens, so the comment list starts with exactly one row.
        as(b, "groupLetter!addGroupLetter.action", "gltid", gltid, "content", "我去");
        TeamShowActivity page = teamPage();
        ListView msgs = (ListView) page.findViewById(R.id.listview);
        rows(msgs, 1);
        row(msgs, 0).performClick();
        TeamMsgCommentActivity comment = start(TeamMsgCommentActivity.class, shadowOf(page).getNextStartedActivity());
        assertEquals("周五聚餐", comment.getSupportActionBar().getTitle());
        ListView list = (ListView) comment.findViewById(R.id.lv_comment);
        rows(list, 1);
        // Another user's comment shows in the left bubble, and the user's own comment shows in the
        // right bubble.
        assertEquals("我去", text(row(list, 0), R.id.chat_left));

        ((EditText) comment.findViewById(R.id.edit_comment)).setText("好 的 呀 ");
        comment.findViewById(R.id.btn_send).performClick();
        rows(list, 2);
        assertEquals("好 的 呀", text(row(list, 1), R.id.chat_right));
        // After a send the input is cleared, and the shown comment is trimmed.
        assertEquals("", text(comment.getWindow().getDecorView(), R.id.edit_comment));

        // This comment arrives after the list loaded, so it appears only after the pull-down
        // below.
        as(b, "groupLetter!addGroupLetter.action", "gltid", gltid, "content", "几点");
        long t = SystemClock.uptimeMillis();
        // These events share the down time t and drag from y 10 to 400, a 390 px pull from the top
        // that the list treats as a refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 50, 30, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
        // The wrapped adapter's count excludes headers: 3 rows means 我去, the sent comment and 几点.
        TestSupport.waitUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
    }

    @Test
    public void receiptsSplitAfterOneHasReadThenRemindDialAndSms() throws Exception {
        JSONObject b = join("成员乙"), c = join("成员丙");
        String phone = TestSupport.newPhone();
        // Recipients are two members plus a phone number that belongs to no member.
        String gltid = message("交作业", b.getString("uid") + "," + c.getString("uid"), phone);
        // Only b reads, so the unread tab should hold c and the phone, and the read tab should
        // hold b.
        as(b, "groupLetter!read.action", "gltid", gltid);
        TeamShowActivity page = teamPage();
        ListView msgs = (ListView) page.findViewById(R.id.listview);
        rows(msgs, 1);
        row(msgs, 0).findViewById(R.id.item_reply_layout).performClick();
        TeamMsgReplyActivity reply = start(TeamMsgReplyActivity.class, shadowOf(page).getNextStartedActivity());
        // Pager fragments and their views appear only after the looper runs, so the test waits for
        // the read tab and the unread tab's resend button.
        TestSupport.waitUntil(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return tab(reply, 1) != null && tab(reply, 0).findViewById(R.id.msgreply_again).getVisibility() == View.VISIBLE;
        });
        View unread = tab(reply, 0), read = tab(reply, 1);
        ListView unreadList = (ListView) unread.findViewById(R.id.listview), readList = (ListView) read.findViewById(R.id.listview);
        rows(unreadList, 2);
        assertEquals(c.getString("nickname"), text(row(unreadList, 0), R.id.listitem_teammsg_name));
        // A recipient given only by phone is listed under its number.
        assertEquals(phone, text(row(unreadList, 1), R.id.listitem_teammsg_name));
        rows(readList, 1);
        View row = row(readList, 0);
        assertEquals(b.getString("nickname"), text(row, R.id.listitem_teammsg_name));

        ShadowActivity shadow = shadowOf(reply);
        row.findViewById(R.id.listitem_teammsg_phone).performClick();
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial and SMS buttons use the member's username, which here is the phone number given
        // at invitation.
        assertEquals("tel:" + b.getString("username"), dial.getDataString());
        row.findViewById(R.id.listitem_teammsg_msn).performClick();
        Intent sms = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        assertTrue(sms.getDataString().endsWith(b.getString("username")));

        unread.findViewById(R.id.msgreply_again).performClick();
        toast("重新发送成功");
        String log = new String(Files.readAllBytes(TestSupport.LOG.toPath()), "UTF-8");
        // The trailing space keeps one number from matching the start of a longer one. Only unread
        // recipients are reminded, so b is absent from the log.
        assertTrue(log.contains("REMIND " + c.getString("username") + " "));
        assertTrue(log.contains("REMIND " + phone + " "));
        assertFalse(log.contains("REMIND " + b.getString("username")));
    }

    @Test
    public void recycledMessageAndCommentRowsShowTheirOwnSendersAvatars() throws Exception {
        TeamMsgBean loading = new TeamMsgBean(), local = new TeamMsgBean();
        // One avatar is a new picture and the other a local asset, so a reused row would show the
        // wrong image if the earlier row's image stayed.
        loading.setUser_icon(TestSupport.newPicture());
        local.setUser_icon("avatar_radio.png");
        TestSupport.recycle(new TeamMsgAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(loading, local),
                team.getAxgid()), 0, 1, R.id.item_icon);
        LetterMessage comment = new LetterMessage(), other = new LetterMessage();
        comment.setSendid("1");
        comment.setLeft_icon(TestSupport.newPicture());
        other.setSendid("2");
        other.setLeft_icon("avatar_radio.png");
        TestSupport.recycle(new TeamCommentAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(comment, other)),
                0, 1, R.id.head_reciver);
    }

    static View tab(AppCompatActivity activity, int position) {
        // A ViewPager's fragment adapter tags each page "android:switcher:" + pager id + ":" +
        // position. The result is null until that page is created.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return f == null ? null : f.getView();
    }
}
