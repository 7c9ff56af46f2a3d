/*
 * Robolectric tests of the course timetable tab of HomeActivity. Each test first stores courses on
 * the server with addCourse, then builds HomeActivity with openCourseTab and reads the day columns
 * back as text through shown(). The helpers share the home field set by openCourseTab, so column,
 * shown, title, weekPopup and openAddScreen's later steps depend on it having run first. Synthetic
 * touches through touch() check that a tap on a column opens that day's dialog and that a drag
 * moves the grid within bounds. Other tests change the shown week through the title popup,
 * CourseWeekActivity or CourseAddActivity and check that the tab redraws.
 */
package com.torsarex.aixin.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torsarex.aixin.R;
import com.torsarex.aixin.TestSupport;
import com.torsarex.aixin.course.ui.CourseAddActivity;
import com.torsarex.aixin.course.ui.CourseWeekActivity;
import com.torsarex.aixin.home.ui.HomeActivity;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.utils.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    /**
     * The account from TestSupport.setUp that addCourse posts as and that the home screen shows.
     */
    UserBean user;
    /**
     * Set only by openCourseTab and replaced on each call, so every helper reading it needs a
     * prior openCourseTab or it throws NullPointerException.
     */
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test gets the user that TestSupport.setUp returns, and
        // addCourse acts as that user.
        user = TestSupport.setUp("课表");
    }

    /**
     * As the tests below show, wt picks the day column (1 = first column) and ws..we is the week
     * range printed under the name, e.g. (1, 16) shows as "1 ~ 16 周"; cs..ce sets the block's top
     * and height in periods.
     */
    void addCourse(String name, int ws, int we, int wt, int cs, int ce) throws Exception {
        // Goes straight to the server action rather than through the add screen; each int becomes
        // a string with "" + n because as() takes name/value pairs of strings.
        TestSupport.as(user, "clazz!addClazz.action", "ws", "" + ws, "we", "" + we, "wt", "" + wt, "cs", "" + cs,
                "ce", "" + ce, "cname", name);
    }

    /** Opens HomeActivity's course tab; returns the grid once the course reply is in. */
    View openCourseTab() throws Exception {
        // setup() drives the activity to the resumed, visible state; the result is kept in home
        // for the other helpers.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_rb_c).performClick();
        // The course container only exists once the tab's course reply has been handled, so the
        // test polls for it instead of reading it right after the click.
        TestSupport.waitUntil(() -> home.findViewById(R.id.course_container) != null);
        return home.findViewById(R.id.course_container);
    }

    /**
     * day is 1-based in the ids order, so 1 maps to course_monday and 7 to course_sunday; 0 or 8
     * throws ArrayIndexOutOfBoundsException.
     */
    ViewGroup column(int day) {
        int[] ids = {R.id.course_monday, R.id.course_tuesday, R.id.course_wednesday, R.id.course_thursday,
                R.id.course_friday, R.id.course_saturday, R.id.course_sunday};
        return (ViewGroup) home.findViewById(ids[day - 1]);
    }

    /** The course texts drawn in a day column (each course is a LinearLayout of blank, course, blank). */
    String shown(int day) {
        // Texts are joined with no separator, so a column with nothing drawn yields "", which the
        // tests use to assert an empty day.
        StringBuilder sb = new StringBuilder();
        ViewGroup col = column(day);
        for (int i = 0; i < col.getChildCount(); i++) {
            // Each child is cast to ViewGroup and each grandchild to TextView, so any other view
            // type there throws ClassCastException; the blanks add empty text, so two courses give
            // e.g. "高数 \n1 ~ 16 周英语 \n1 ~ 16 周".
            ViewGroup course = (ViewGroup) col.getChildAt(i);
            for (int j = 0; j < course.getChildCount(); j++) {
                sb.append(((TextView) course.getChildAt(j)).getText());
            }
        }
        return sb.toString();
    }

    /**
     * Down time and event time are both the current uptime and metaState is 0; x and y are taken
     * in v's own coordinates.
     */
    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void weekViewDrawsCoursesAndOpensTheDayDialogAndDrags() throws Exception {
        // Both courses sit in column 2 for weeks 1 to 16, one in periods 3 to 4 and one in periods
        // 7 to 8.
        addCourse("高数", 1, 16, 2, 3, 4);
        addCourse("英语", 1, 16, 2, 7, 8);
        View grid = openCourseTab();
        // Both courses appear in column 2 in period order, each as name, space, newline and week
        // range.
        TestSupport.waitUntil(() -> shown(2).equals("高数 \n1 ~ 16 周英语 \n1 ~ 16 周"));

        // A DOWN and UP at the same point 10 px inside column 2's window position count as a tap,
        // which opens the dialog for that day.
        int[] at = new int[2];
        column(2).getLocationInWindow(at);
        touch(grid, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
        touch(grid, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup list = (ViewGroup) dialog.findViewById(R.id.course_scroll_container);
        // One dialog row per course of the day; row 1 is the later course, and its text has no
        // space before the newline, unlike the grid.
        assertEquals(2, list.getChildCount());
        assertEquals("英语\n1 ~ 16 周", ((TextView) list.getChildAt(1)).getText().toString());
        dialog.dismiss();

        // The finger moves from (200, 200) to (150, 120), a delta of (-50, -80), so a grid
        // starting at (0, 0) ends at left -50 and top -80.
        touch(grid, MotionEvent.ACTION_DOWN, 200, 200);
        touch(grid, MotionEvent.ACTION_MOVE, 150, 120);
        touch(grid, MotionEvent.ACTION_UP, 150, 120);
        assertEquals(-50, grid.getLeft());
        assertEquals(-80, grid.getTop());
    }

    TextView title() {
        // The title text view sits in the action bar's custom view and shows the shown week, e.g.
        // "第1周(本周)" when that is the current week.
        return (TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.show_popupwindow);
    }

    static PopupWindow popup() {
        // Reads the latest PopupWindow recorded for the application, so it works without home and
        // always returns the most recently shown one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the week popup from the title; returns its list once the rows are laid out. */
    ListView weekPopup() throws Exception {
        title().performClick();
        assertTrue(popup().isShowing());
        ListView weeks = (ListView) popup().getContentView().findViewById(R.id.zhoushu);
        // Waits for more than two rows because row() is later read at index 2.
        TestSupport.waitUntil(() -> weeks.getChildCount() > 2);
        return weeks;
    }

    /**
     * pos is an index among laid-out children; with the list at its top, row 0 is week 1 and row 2
     * is week 3, as the assertions below show.
     */
    static String row(ListView weeks, int pos) {
        return ((TextView) weeks.getChildAt(pos).findViewById(R.id.popup_item)).getText().toString();
    }

    @Test
    public void popupRowLoadsThatWeekWhichStaysOnReturnToTheTab() throws Exception {
        // One course on day 1 in weeks 1 to 2 and one on day 3 in weeks 3 to 4, so each week shows
        // only one of them.
        addCourse("高数", 1, 2, 1, 1, 2);
        addCourse("物理", 3, 4, 3, 5, 6);
        openCourseTab();
        TestSupport.waitUntil(() -> shown(1).equals("高数 \n1 ~ 2 周"));
        // Week 1 is the current week here, so the title carries the (本周) suffix.
        assertEquals("第1周(本周)", title().getText().toString());
        ListView weeks = weekPopup();
        assertEquals(" 第1周 (本周)", row(weeks, 0));
        assertEquals(" 第3周 ", row(weeks, 2));
        // Picking row 2 closes the popup and reloads the grid for week 3: the day-3 course
        // appears, the day-1 course (weeks 1 to 2) disappears, and the title drops (本周).
        weeks.getChildAt(2).findViewById(R.id.popup_item).performClick();
        assertFalse(popup().isShowing());
        TestSupport.waitUntil(() -> shown(3).equals("物理 \n3 ~ 4 周"));
        assertEquals("", shown(1));
        assertEquals("第3周", title().getText().toString());
        // Leaving to tab a and waiting for the container to go, then back to tab c and waiting for
        // it to return, checks that the chosen week 3 survives the tab being rebuilt.
        home.findViewById(R.id.tab_rb_a).performClick();
        TestSupport.waitUntil(() -> home.findViewById(R.id.course_container) == null);
        home.findViewById(R.id.tab_rb_c).performClick();
        TestSupport.waitUntil(() -> home.findViewById(R.id.course_container) != null);
        assertEquals("物理 \n3 ~ 4 周", shown(3));
        assertEquals("第3周", title().getText().toString());
    }

    @Test
    public void savedCurrentWeekIsShownAsThisWeek() throws Exception {
        // The only course runs in weeks 3 to 4, so nothing is drawn until week 3 is shown.
        addCourse("物理", 3, 4, 3, 5, 6);
        openCourseTab();
        weekPopup();
        // The popup's xiugai button closes the popup and starts CourseWeekActivity; Robolectric
        // only records that start, so the next statement builds the screen from the recorded
        // intent.
        popup().getContentView().findViewById(R.id.xiugai).performClick();
        assertFalse(popup().isShowing());
        CourseWeekActivity weekScreen = Robolectric.buildActivity(CourseWeekActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView weeks = (ListView) weekScreen.findViewById(R.id.week);
        TestSupport.waitUntil(() -> weeks.getChildCount() > 3);
        // Position 2 in this list is week 3, as the choose_nowweek label confirms.
        weeks.performItemClick(weeks.getChildAt(2), 2, 2);
        assertEquals("第3周", ((TextView) weekScreen.findViewById(R.id.choose_nowweek)).getText().toString());
        // Saving finishes the screen with a success toast; the home tab then treats week 3 as the
        // current week, so both the title and popup row 2 carry (本周) and row 0 loses it.
        shadowOf(weekScreen).clickMenuItem(R.id.action_save);
        TestSupport.waitUntil(() -> weekScreen.isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        TestSupport.waitUntil(() -> shown(3).equals("物理 \n3 ~ 4 周"));
        assertEquals("第3周(本周)", title().getText().toString());
        ListView popupWeeks = weekPopup();
        assertEquals(" 第3周 (本周)", row(popupWeeks, 2));
        assertEquals(" 第1周 ", row(popupWeeks, 0));
        // Builds a new HomeActivity, so the saved current week is checked on a fresh screen, not
        // only on the one already open.
        openCourseTab();
        TestSupport.waitUntil(() -> shown(3).equals("物理 \n3 ~ 4 周"));
        assertEquals("第3周(本周)", title().getText().toString());
    }

    /** Fills one row of the add screen through its name field, its week grid dialog and its time pickers. */
    static void fillRow(ListView rows, int pos, String name, int ws, int we, int wt, int cs, int ce) throws Exception {
        ((EditText) rows.getChildAt(pos).findViewById(R.id.courseadd_name)).setText(name);
        // Opens the week dialog; its grid has 24 cells, and cell week - 1 is clicked for the start
        // and then the end week to select the range.
        rows.getChildAt(pos).findViewById(R.id.courseadd_week).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.courseweek_grid);
        for (int week : new int[] {ws, we}) {
            // Waits for all 24 cells before each click, since getChildAt(week - 1) needs the cell
            // laid out.
            TestSupport.waitUntil(() -> grid.getChildCount() == 24);
            grid.getChildAt(week - 1).performClick();
        }
        // The end cell's selected mark becoming visible shows the range was taken before the
        // dialog is confirmed.
        TestSupport.waitUntil(() -> grid.getChildAt(we - 1).findViewById(R.id.courseweek_selected).isShown());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rows.getChildAt(pos).findViewById(R.id.courseadd_time).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The three pickers take the day, the first period and the last period in that order; the
        // confirmed row then reads e.g. "周一 1~2节" for (1, 1, 2).
        NumberPicker day = (NumberPicker) dialog.findViewById(R.id.courseadd_pick_week);
        day.setValue(wt);
        ((NumberPicker) dialog.findViewById(R.id.courseadd_pick_startweek)).setValue(cs);
        ((NumberPicker) dialog.findViewById(R.id.courseadd_pick_endweek)).setValue(ce);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirmation fills the time field, so a non-empty text marks the row as done.
        TestSupport.waitUntil(() -> ((TextView) rows.getChildAt(pos).findViewById(R.id.courseadd_time)).length() > 0);
    }

    /** Opens the add screen from the course tab's action bar, with its first row laid out. */
    CourseAddActivity openAddScreen() throws Exception {
        openCourseTab();
        // course_add lives in the action bar's custom view; its click only records a start of
        // CourseAddActivity, which is built from that intent.
        home.getSupportActionBar().getCustomView().findViewById(R.id.course_add).performClick();
        CourseAddActivity add = Robolectric.buildActivity(CourseAddActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) add.findViewById(R.id.courseadd_list);
        // The list has two children with one course row; the add test sees a third child after
        // courseadd_add.
        TestSupport.waitUntil(() -> rows.getChildCount() == 2);
        return add;
    }

    @Test
    public void addedCoursesShowInTheWeeksTheyRun() throws Exception {
        CourseAddActivity add = openAddScreen();
        ListView rows = (ListView) add.findViewById(R.id.courseadd_list);
        // A course on day 1, weeks 1 to 2, periods 1 to 2, which the row shows as "1-2周" and "周一
        // 1~2节".
        fillRow(rows, 0, "高数", 1, 2, 1, 1, 2);
        assertEquals("1-2周", ((TextView) rows.getChildAt(0).findViewById(R.id.courseadd_week)).getText().toString());
        assertEquals("周一 1~2节", ((TextView) rows.getChildAt(0).findViewById(R.id.courseadd_time)).getText().toString());
        // Adds a second empty row, raising the child count from 2 to 3.
        add.findViewById(R.id.courseadd_add).performClick();
        TestSupport.waitUntil(() -> rows.getChildCount() == 3);
        fillRow(rows, 1, "物理", 3, 4, 3, 5, 6);
        // Saving both rows finishes the add screen; the tab shows week 1 first, so only the day-1
        // course is drawn until row 2 (week 3) is picked in the popup.
        shadowOf(add).clickMenuItem(R.id.action_save);
        TestSupport.waitUntil(() -> add.isFinishing());
        TestSupport.waitUntil(() -> shown(1).equals("高数 \n1 ~ 2 周"));
        assertEquals("", shown(3));
        weekPopup().getChildAt(2).findViewById(R.id.popup_item).performClick();
        TestSupport.waitUntil(() -> shown(3).equals("物理 \n3 ~ 4 周"));
        assertEquals("", shown(1));
    }

    @Test
    public void drawingFollowsDayAndPeriodsAndTapsAndDragsStayInBounds() throws Exception {
        // A day-7 course in week 1 only, periods 2 to 4, and a day-1 course in weeks 2 to 3,
        // period 8, which week 1 does not show.
        addCourse("体育", 1, 1, 7, 2, 4);
        addCourse("晚课", 2, 3, 1, 8, 8);
        View grid = openCourseTab();
        TestSupport.waitUntil(() -> shown(7).equals("体育 \n1 ~ 1 周"));
        // Columns 1 to 6 stay empty, including day 1, whose course starts in week 2.
        for (int day = 1; day < 7; day++) {
            assertEquals("", shown(day));
        }
        // Child 1 of the first course layout is the course view between its two blanks.
        View course = ((ViewGroup) column(7).getChildAt(0)).getChildAt(1);
        TestSupport.waitUntil(() -> course.getHeight() > 0);
        // One period is 100 dp, so periods 2 to 4 give a top of (2 - 1) × 100 dp and a height of
        // (4 - 2 + 1) × 100 dp = 3 periods.
        int period = DisplayUtils.dip2px(home, 100);
        assertEquals(period, course.getTop());
        assertEquals(3 * period, course.getHeight());

        int[] at = new int[2];
        column(1).getLocationInWindow(at);
        // A tap on day 1, which has no course in this week, opens no dialog.
        touch(grid, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
        touch(grid, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
        assertNull(ShadowDialog.getLatestDialog());

        DisplayMetrics screen = home.getResources().getDisplayMetrics();
        // A drag far past the edge clamps the grid: left stops at screen width minus 580 dp, e.g.
        // 480 - 580 = -100 on a 480 px screen at density 1, and top at 7.5/10 of the screen height
        // minus 820 dp.
        touch(grid, MotionEvent.ACTION_DOWN, 100, 100);
        touch(grid, MotionEvent.ACTION_MOVE, -20000, -20000);
        assertEquals(screen.widthPixels - DisplayUtils.dip2px(home, 580), grid.getLeft());
        assertEquals((int) (screen.heightPixels * 7.5 / 10) - DisplayUtils.dip2px(home, 820), grid.getTop());
        // Dragging far the other way clamps at left 0 and top 0.
        touch(grid, MotionEvent.ACTION_MOVE, 20000, 20000);
        touch(grid, MotionEvent.ACTION_UP, 20000, 20000);
        assertEquals(0, grid.getLeft());
        assertEquals(0, grid.getTop());
        // Ending a drag opens no day dialog, unlike the tap earlier.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
