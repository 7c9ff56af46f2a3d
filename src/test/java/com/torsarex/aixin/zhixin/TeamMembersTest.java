/*
 * Robolectric tests for a team's screens: the pinyin-sorted member list with its side letter bar
 * and filter, the free-time timetable, team settings, leaving, admin changes, and inviting phone
 * contacts. setUp registers an owner and creates a team on the server. member() then registers
 * users and runs the invite-and-accept steps through server calls, so each screen loads real data.
 * Tests check the views and then read the server back through as and serverStatus. AddressBook and
 * SlowAddressBook serve phone contacts from an in-memory SQLite table, and SlowAddressBook also
 * lets a test hold each read until it chooses to release it.
 */
package com.torsarex.aixin.zhixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.torsarex.aixin.TestSupport.as;
import static com.torsarex.aixin.TestSupport.next;
import static com.torsarex.aixin.TestSupport.started;
import static com.torsarex.aixin.TestSupport.toast;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.almefen.demo.contacts.ContactListActivity;
import com.almefen.demo.group.GroupChatActivity;
import com.google.gson.Gson;
import com.torsarex.aixin.R;
import com.torsarex.aixin.TestSupport;
import com.torsarex.aixin.home.ui.HomeActivity;
import com.torsarex.aixin.login.sortlistview.SortModel;
import com.torsarex.aixin.zhixin.ui.ApplyFriendActivity;
import com.torsarex.aixin.zhixin.ui.TeamComplaintActivity;
import com.torsarex.aixin.zhixin.ui.TeamInfoSetting;
import com.torsarex.aixin.zhixin.ui.TeamManagerActivity;
import com.torsarex.aixin.zhixin.ui.TeamMemberActivity;
import com.torsarex.aixin.zhixin.ui.TeamQRCodeActivity;
import com.torsarex.aixin.zhixin.ui.TeamSettingActivity;
import com.torsarex.aixin.zhixin.ui.TeamShowActivity;
import com.torsarex.base.bean.Member_ApplyBean;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.bean.TeamMemberBean;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;

/** A small screen, so that a list of a few rows scrolls and the side letter bar's jumps show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h300dp")
public class TeamMembersTest {
    /**
     * A fresh owner and team per test, shared by every helper below.
     */
    private UserBean owner;
    private TeamBean team;

    @Before
    public void setUp() throws Exception {
        owner = TestSupport.setUp("群主");
        // The create call's response describes the new team, including the axgid used by the later
        // calls.
        team = JsonUtil.parseTeamBeanJson(as(owner, "group!addAIXINGroup.action", "name", "测试团队", "sizeid", "1",
                "pic", "group_default1.png", "discribe", "说明"));
    }

    private static UserBean register(String nickname) throws Exception {
        // registerAndLogin returns the login JSON, which is parsed into a UserBean with its token.
        return JsonUtil.parseLoginJson(RuntimeEnvironment.getApplication(), TestSupport.registerAndLogin(nickname));
    }

    /** A new user who accepted the owner's invitation to the team. */
    private UserBean member(String nickname) throws Exception {
        UserBean u = register(nickname);
        // The owner invites by phone number, which is the new user's username.
        as(owner, "group!invite.action", "axgid", team.getAxgid(), "phone", u.getUsername());
        // A freshly registered user has only this one pending invitation, so entry 0 is the one to
        // accept.
        as(u, "memberApply!applyOK.action", "maid", invitations(u).getJSONObject(0).getString("maid"));
        return u;
    }

    private static JSONArray invitations(UserBean u) throws Exception {
        return new JSONObject(as(u, "user!notice.action")).getJSONObject("result").getJSONArray("unApply");
    }

    private int serverStatus(UserBean u) throws Exception {
        // Reads the team's member list as the owner.
        JSONArray list = new JSONObject(as(owner, "group!groupMember.action", "axgid", team.getAxgid()))
                .getJSONObject("result").getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            // Matches on uid and returns that member's status: the tests expect 1 after setting
            // admin and 0 after cancelling it.
            if (list.getJSONObject(i).getJSONObject("user").getInt("uid") == u.getUid()) {
                return list.getJSONObject(i).getInt("status");
            }
        }
        // -1 means the user is not in the team's list.
        return -1;
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private ContactListActivity members(int status) {
        // memberStatus sets what the viewer may do: with 0 the add-member button is hidden, and
        // tests acting as the owner pass 2.
        return start(ContactListActivity.class, new Intent().putExtra("team_object", team).putExtra("memberStatus", status));
    }

    /**
     * The screens fill lists with different item types, so each one is reduced to the shown name.
     */
    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            // Any item that is not a SortModel, a TeamMemberBean or a Map throws
            // ClassCastException.
            names.add(o instanceof SortModel ? ((SortModel) o).getName() : o instanceof TeamMemberBean
                    ? ((TeamMemberBean) o).getUser().getNickname() : (String) ((java.util.Map<?, ?>) o).get("name"));
        }
        return names;
    }

    private static void touch(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time make a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs work the tap posted, such as a list scroll.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Touches the side letter bar (A..Z, #) at a letter. */
    private static void sideBar(View bar, char letter) {
        // The bar is split into 27 equal slots (A to Z, then #), and the touch lands in the middle
        // of the letter's slot: 'Z' is slot 25, so a bar 270 px high is touched at y = 270 × 25.5
        // / 27 = 255.
        touch(bar, 5, bar.getHeight() * (letter - 'A' + 0.5f) / 27);
    }

    /** Long-presses a member in the manager's list; returns the dialog's one item. */
    private static AlertDialog longPress(ListView list, int position) {
        // Calls the listener directly with a null view, so no row has to be laid out.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String item(AlertDialog dialog) {
        return shadowOf(dialog).getItems()[0].toString();
    }

    @Test
    public void membersAreListedByPinyinWithHeadersAndOpenAChatOrTheInvitation() throws Exception {
        member("张三");
        member("李四");
        UserBean zhao = member("赵六");
        TeamShowActivity teamShow = start(TeamShowActivity.class, new Intent().putExtra("team_object", team));
        // mMemberStatus is private, so it is read through reflection.
        java.lang.reflect.Field status = TeamShowActivity.class.getDeclaredField("mMemberStatus");
        status.setAccessible(true);
        // The status reaches 2 only after the team data loads, and the member menu is clicked only
        // once it has.
        TestSupport.waitUntil(() -> status.getInt(teamShow) == 2);
        shadowOf(teamShow).clickMenuItem(R.id.action_team_member);
        ContactListActivity page = next(teamShow, ContactListActivity.class);
        ListView list = (ListView) page.findViewById(R.id.connectslist);
        // Three members are listed; the owner is not among the rows.
        TestSupport.waitUntil(() -> list.getCount() == 3);
        // Sorted by the pinyin of each name (Li, Zhang, Zhao), not by join order.
        assertEquals(Arrays.asList("李四", "张三", "赵六"), rows(list));
        List<String> headers = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            TextView catalog = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.catalog);
            headers.add(catalog.getVisibility() == View.VISIBLE ? catalog.getText().toString() : "");
        }
        // A letter header shows only on the first row of its letter; the last two names both start
        // with Z, so the third row has none.
        assertEquals(Arrays.asList("L", "Z", ""), headers);
        View bar = page.findViewById(R.id.sidrbar);
        sideBar(bar, 'Z');
        // On the small screen, jumping to Z scrolls the first Z row to the top, and L scrolls back
        // to 0.
        assertEquals(1, list.getFirstVisiblePosition());
        sideBar(bar, 'L');
        assertEquals(0, list.getFirstVisiblePosition());

        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent chat = started(page, GroupChatActivity.class);
        // The chat is opened with the tapped member's VoIP account, uid and nickname.
        assertEquals(zhao.getVoipAccount(), chat.getStringExtra("groupId"));
        assertEquals("" + zhao.getUid(), chat.getStringExtra("key_uid"));
        assertEquals("赵六", chat.getStringExtra("key_name"));
        assertEquals("赵六", chat.getStringExtra("groupName"));

        page.findViewById(R.id.team_add_member).performClick();
        // The invitation screen receives the team id.
        assertEquals(team.getAxgid(), started(page, ApplyFriendActivity.class).getStringExtra("team_Id"));
    }

    @Test
    public void memberFilterMatchesNameOrPinyinAndPlainMembersCannotAdd() throws Exception {
        member("张三");
        member("李四");
        member("赵六");
        ContactListActivity page = members(0);
        // With status 0 the add-member button is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.team_add_member).getVisibility());
        ListView list = (ListView) page.findViewById(R.id.connectslist);
        TestSupport.waitUntil(() -> list.getCount() == 3);
        EditText search = (EditText) page.findViewById(R.id.tv_contactsearch);
        // The filter matches a Chinese character, full pinyin, or a pinyin initial; "Z" keeps both
        // Z names, and clearing it restores the full sorted list.
        search.setText("李");
        assertEquals(Arrays.asList("李四"), rows(list));
        search.setText("zhao");
        assertEquals(Arrays.asList("赵六"), rows(list));
        search.setText("Z");
        assertEquals(Arrays.asList("张三", "赵六"), rows(list));
        search.setText("六");
        assertEquals(Arrays.asList("赵六"), rows(list));
        search.setText("");
        assertEquals(Arrays.asList("李四", "张三", "赵六"), rows(list));
    }

    /** The free-time tab of a team of the owner (no courses) and two members with courses. */
    private ViewGroup freeTime() throws Exception {
        UserBean a = member("张三");
        UserBean b = member("李四");
        // Each call adds a course for one member, so the owner has no course at all.
        as(a, "clazz!addClazz.action", "cname", "高数", "ws", "1", "we", "16", "wt", "1", "cs", "1", "ce", "2");
        as(b, "clazz!addClazz.action", "cname", "物理", "ws", "2", "we", "8", "wt", "1", "cs", "1", "ce", "8");
        ContactListActivity page = members(2);
        page.findViewById(R.id.timebiao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup grid = (ViewGroup) page.findViewById(R.id.course_container);
        // Sunday's column having two children shows the grid has been filled, which happens
        // asynchronously.
        TestSupport.waitUntil(() -> ((ViewGroup) grid.findViewById(R.id.course_sunday)).getChildCount() == 2);
        return grid;
    }

    private static String count(ViewGroup grid, int day, int period) {
        int[] days = {R.id.course_monday, R.id.course_tuesday, R.id.course_wednesday, R.id.course_thursday,
                R.id.course_friday, R.id.course_saturday, R.id.course_sunday};
        // day runs 1 to 7 from Monday, and the column's second child holds the period cells; for
        // example (1, 1) is the first cell in Monday's second child.
        ViewGroup column = (ViewGroup) ((ViewGroup) grid.findViewById(days[day - 1])).getChildAt(1);
        return ((TextView) column.getChildAt(period - 1)).getText().toString();
    }

    @Test
    public void freeTimeTapOnACellListsWhoHasNoCourse() throws Exception {
        ViewGroup grid = freeTime();
        // Two people are free in Monday's first period: the owner and the one member whose course
        // does not take it.
        assertEquals("2", count(grid, 1, 1));
        int[] at = new int[2];
        grid.findViewById(R.id.no_course_1_1).getLocationOnScreen(at);
        // Taps 10 px inside the cell's top-left corner, using the cell's position on screen.
        touch(grid, at[0] + 10, at[1] + 10);
        ViewGroup names = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.course_scroll_container);
        String shown = ((TextView) names.getChildAt(0)).getText().toString();
        // The dialog lists the free people by name, and the member whose course falls in that cell
        // is left out.
        assertTrue(shown, shown.contains("群主") && shown.contains("李四") && !shown.contains("张三"));
    }

    @Test
    public void teamSettingsOpenTheTeamScreensAndSaveTheirChanges() throws Exception {
        ContactListActivity page = members(2);
        shadowOf(page).clickMenuItem(R.id.action_contractlist_more);
        TeamSettingActivity settings = next(page, TeamSettingActivity.class);

        settings.findViewById(R.id.team_setting_qrcode).performClick();
        // The QR screen shows the team's viceid.
        assertEquals(team.getViceid(), ((TextView) next(settings, TeamQRCodeActivity.class).findViewById(R.id.team_id)).getText().toString());

        settings.findViewById(R.id.team_setting_info).performClick();
        TeamInfoSetting info = next(settings, TeamInfoSetting.class);
        ((EditText) info.findViewById(R.id.ed_team_name)).setText("新名字");
        ((EditText) info.findViewById(R.id.ed_team_size)).setText("新说明");
        info.findViewById(R.id.btn_save).performClick();
        toast("已修改");
        // The owner's only team is the first entry of their group list.
        JSONObject saved = new JSONObject(as(owner, "group!userGroup.action")).getJSONObject("result").getJSONArray("list").getJSONObject(0);
        assertEquals("新名字", saved.getString("name"));
        assertEquals("新说明", saved.getString("discribe"));

        settings.findViewById(R.id.team_setting_complaint).performClick();
        TeamComplaintActivity complaint = next(settings, TeamComplaintActivity.class);
        ((RadioButton) complaint.findViewById(R.id.complaint_swindle)).setChecked(true);
        shadowOf(complaint).clickMenuItem(R.id.action_send);
        toast("投诉已经提交");
        assertTrue(complaint.isFinishing());

        settings.findViewById(R.id.team_setting_manager).performClick();
        // The manager screen is titled with the team's name.
        assertEquals("测试团队", next(settings, TeamManagerActivity.class).getSupportActionBar().getTitle());
    }

    @Test
    public void leavingTheTeamClosesItsScreensAndReloadsTheTeamTab() throws Exception {
        member("张三");
        HomeActivity home = start(HomeActivity.class, new Intent());
        ListView teams = (ListView) home.findViewById(R.id.listview);
        // The home tab lists the one team before it is left.
        TestSupport.waitUntil(() -> teams.getCount() == 1);
        ContactListActivity page = members(2);
        shadowOf(page).clickMenuItem(R.id.action_contractlist_more);
        TeamSettingActivity settings = next(page, TeamSettingActivity.class);
        settings.findViewById(R.id.team_setting_quit).performClick();
        // Quitting closes the member page and settings and reloads the home list, which then shows
        // no teams.
        TestSupport.waitUntil(() -> page.isFinishing() && settings.isFinishing() && teams.getCount() == 0);
    }

    private TeamManagerActivity manager() throws Exception {
        // TeamManagerActivity takes the team as a JSON string, not as a Serializable.
        TeamManagerActivity manager = start(TeamManagerActivity.class,
                new Intent().putExtra("teamBean", new Gson().toJson(team)));
        ListView list = (ListView) manager.findViewById(R.id.listview);
        // Waits for two rows, which fits the tests that add two members.
        TestSupport.waitUntil(() -> list.getCount() == 2);
        return manager;
    }

    @Test
    public void membersWithoutALetterKeepTheirOrderWhenSearched() throws Exception {
        member("1号");
        member("2号");
        member("李四");
        TeamManagerActivity manager = start(TeamManagerActivity.class,
                new Intent().putExtra("teamBean", new Gson().toJson(team)));
        ListView list = (ListView) manager.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> list.getCount() == 3);
        EditText search = (EditText) manager.findViewById(R.id.teammanager_search_text);
        search.setText("号");
        // Names with no pinyin letter sort after lettered ones and keep their join order, both
        // filtered and unfiltered.
        assertEquals(Arrays.asList("1号", "2号"), rows(list));
        search.setText("");
        assertEquals(Arrays.asList("李四", "1号", "2号"), rows(list));
    }

    @Test
    public void adminsAreSetAndCancelledFromTheListAndTheMemberPage() throws Exception {
        member("张三");
        UserBean li = member("李四");
        TeamManagerActivity manager = manager();
        ListView list = (ListView) manager.findViewById(R.id.listview);
        ((EditText) manager.findViewById(R.id.teammanager_search_text)).setText("li");
        assertEquals(Arrays.asList("李四"), rows(list));
        AlertDialog menu = longPress(list, 0);
        assertEquals("设置管理员", item(menu));
        shadowOf(menu).clickOnItem(0);
        toast("设置管理员成功");
        assertEquals(1, serverStatus(li));
        // The long-press menu now offers to cancel admin, since the list follows the new status.
        assertEquals("取消管理员", item(longPress(list, 0)));

        list.performItemClick(null, 0, 0);
        TeamMemberActivity page = next(manager, TeamMemberActivity.class);
        TextView button = (TextView) page.findViewById(R.id.teammember_manager);
        // The member page's button label matches the member's admin state and changes after the
        // click.
        assertEquals(page.getString(R.string.team_canclemanager), button.getText().toString());
        button.performClick();
        toast("取消管理员成功");
        assertEquals(page.getString(R.string.team_setmanager), button.getText().toString());
        assertEquals(0, serverStatus(li));
        // Cancelling on the member page also updates the manager's list.
        assertEquals("设置管理员", item(longPress(list, 0)));
    }

    /** The phone's address book: the columns ApplyFriendActivity reads from Phone.CONTENT_URI. */
    public static class AddressBook extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database, so it is lost when the provider goes away.
            db = SQLiteDatabase.create(null);
            // display_name and data1 are the column names of Phone.DISPLAY_NAME and Phone.NUMBER.
            db.execSQL("create table phones (_id integer primary key, display_name text, data1 text)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The Uri is ignored, so every query reads the one table.
            return db.query("phones", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given Uri with the new row id appended.
            return ContentUris.withAppendedId(uri, db.insert("phones", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is changed, and 0 rows are reported.
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** An address book whose reads wait for the test to let each one through. */
    public static class SlowAddressBook extends AddressBook {
        /**
         * Starts with no permits, so each query waits for one release; after 10 seconds the result
         * of tryAcquire is ignored and the read goes ahead anyway.
         */
        static final Semaphore gate = new Semaphore(0);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                gate.tryAcquire(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return super.query(uri, projection, selection, args, order);
        }
    }

    @Test
    public void addressBookStaysUsableWhileASearchIsStillReading() throws Exception {
        // Registering under ContactsContract.AUTHORITY makes Phone.CONTENT_URI resolve to this
        // provider.
        Robolectric.setupContentProvider(SlowAddressBook.class, ContactsContract.AUTHORITY);
        for (String name : new String[] {"陈晨", "李雷", "王五", "张伟", "赵敏", "周杰"}) {
            ContentValues values = new ContentValues();
            values.put("display_name", name);
            values.put("data1", "13000000001");
            RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
        }
        ApplyFriendActivity invite = start(ApplyFriendActivity.class, new Intent());
        View bar = invite.findViewById(R.id.sidrbar_apply);
        // The side bar is touched while the first read is still blocked, before the list has any
        // rows.
        sideBar(bar, 'W');
        // Lets the first read finish, which fills all six rows.
        SlowAddressBook.gate.release();
        ListView list = (ListView) invite.findViewById(R.id.apply_frends_list);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() == 6);
        ((EditText) invite.findViewById(R.id.applyt_contactsearch)).setText("王");
        // Typing starts a second read that stays blocked, so the list still holds six rows and W
        // jumps to position 2.
        sideBar(bar, 'W');
        assertEquals(2, list.getFirstVisiblePosition());
        // The row checked here is at position 2 of the unfiltered list.
        list.performItemClick(list.getChildAt(0), 2, 2);
        SlowAddressBook.gate.release();
        TestSupport.waitUntil(() -> list.getCount() == 1);
        assertEquals(Arrays.asList("王五"), rows(list));
        // The check made before the filtered read finished is still there on the one remaining
        // row.
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.choose_name)).isChecked());
    }

    @Test
    public void contactsAreInvitedAndFindTheInvitationInTheMessageTab() throws Exception {
        UserBean wang = register("王五");
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        String number = wang.getUsername();
        // The invitee's number is stored with a +86 prefix and spaces, and the contact with an
        // empty number must not be listed.
        for (String[] contact : new String[][] {{"王五", "+86 " + number.substring(0, 3) + " " + number.substring(3)},
                {"李雷", "13000000001"}, {"张伟", "13000000002"}, {"赵敏", "13000000003"}, {"陈晨", "13000000004"},
                {"周杰", "13000000005"}, {"无号码", ""}}) {
            ContentValues values = new ContentValues();
            values.put("display_name", contact[0]);
            values.put("data1", contact[1]);
            RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
        }
        ContactListActivity page = members(2);
        page.findViewById(R.id.team_add_member).performClick();
        ApplyFriendActivity invite = next(page, ApplyFriendActivity.class);
        ListView list = (ListView) invite.findViewById(R.id.apply_frends_list);
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() == 6);
        // The six contacts that have numbers, sorted by pinyin.
        assertEquals(Arrays.asList("陈晨", "李雷", "王五", "张伟", "赵敏", "周杰"), rows(list));
        sideBar(invite.findViewById(R.id.sidrbar_apply), 'W');
        assertEquals(2, list.getFirstVisiblePosition());
        EditText search = (EditText) invite.findViewById(R.id.applyt_contactsearch);
        search.setText("王");
        TestSupport.waitUntil(() -> list.getCount() == 1);
        // The row shows the number without the prefix and spaces, so it equals the registered
        // username.
        assertEquals(number, ((TextView) list.getChildAt(0).findViewById(R.id.friends_phone)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.choose_name)).isChecked());
        shadowOf(invite).clickMenuItem(R.id.action_invite);
        toast("邀请已发送，请等待对方接受");
        assertTrue(invite.isFinishing());

        // Storing the invitee as the current user makes the next HomeActivity act as that user.
        SharedPreUtil.getInstance().setUser(wang);
        HomeActivity home = start(HomeActivity.class, new Intent());
        home.findViewById(R.id.tab_rb_b).performClick();
        // The message tab loads its invitations asynchronously; the first one must name the team.
        TestSupport.waitUntil(() -> {
            ListView inbox = (ListView) home.findViewById(R.id.message_invite_list);
            return inbox != null && inbox.getCount() > 0
                    && "测试团队".equals(((Member_ApplyBean) inbox.getItemAtPosition(0)).getGroupname());
        });
    }
}
