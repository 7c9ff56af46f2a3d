/*
 * Robolectric tests for TestActivity, whose buttons each store a row through one DAO and toast a
 * value they read back, and for some DAO methods called directly. clickEachButton pairs each of 14
 * buttons with its expected toast. One test first closes a new instance of each of 15 DAO classes,
 * then checks that the buttons and a LetterDao made earlier still work. Another test checks that
 * Member_ApplyDao sets a status by uid and that CommentDao keeps the time and department of a
 * comment.
 */
package com.torsarex.test.testactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.torsarex.aixin.R;
import com.torsarex.base.bean.Member_ApplyBean;
import com.torsarex.base.bean.User_Letter_Bean;
import com.torsarex.base.dao.Ax_GroupDao;
import com.torsarex.base.dao.Ax_ScoreDao;
import com.torsarex.base.dao.CommentDao;
import com.torsarex.base.dao.CourseDao;
import com.torsarex.base.dao.DataversionDao;
import com.torsarex.base.dao.DepartmentDao;
import com.torsarex.base.dao.FeedBackDao;
import com.torsarex.base.dao.Group_SizeDao;
import com.torsarex.base.dao.Group_letterDao;
import com.torsarex.base.dao.Group_letter_titleDao;
import com.torsarex.base.dao.LetterDao;
import com.torsarex.base.dao.LoginDao;
import com.torsarex.base.dao.MemberDao;
import com.torsarex.base.dao.Member_ApplyDao;
import com.torsarex.base.dao.SchoolDao;
import com.torsarex.base.dao.User_letterDao;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private static void clickEachButton(Activity activity) {
        // Each pair is a button id and the exact text that the latest toast must show after that
        // button is clicked.
        Object[][] buttons = {
                {R.id.user_btn, "1222"}, {R.id.ax_group_btn, "45"}, {R.id.school_btn, "hehe"},
                {R.id.department_btn, "清华大学"}, {R.id.Group_letter_title_btn, "1"}, {R.id.members_btn, "清华大学"},
                {R.id.Group_letter_btn, "heryey"}, {R.id.class_btn, "5"}, {R.id.ax_scorce_btn, "1"},
                {R.id.dataversion_btn, "0"}, {R.id.group_size, "0"}, {R.id.member_apply_btn, "111"},
                {R.id.User_letter_btn, "heryey"}, {R.id.feedback_btn, "12345"}};
        for (Object[] button : buttons) {
            activity.findViewById((Integer) button[0]).performClick();
            // Read right after the click, so each button must store, read back and toast before
            // performClick returns.
            assertEquals(button[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void eachDaoButtonStoresARowAndToastsWhatItReadsBack() {
        clickEachButton(Robolectric.buildActivity(TestActivity.class).setup().get());
    }

    @Test
    public void closingAnotherDaoOfATableLeavesTheButtonsAndLettersWorking() throws Exception {
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Made before the other instances are closed and used after, to show that closing one DAO
        // does not stop another on the same table.
        LetterDao letters = new LetterDao(activity);
        for (Class<?> dao : new Class<?>[] {LetterDao.class, LoginDao.class, Ax_GroupDao.class, SchoolDao.class,
                DepartmentDao.class, MemberDao.class, Group_letterDao.class, Group_letter_titleDao.class,
                User_letterDao.class, CourseDao.class, FeedBackDao.class, Ax_ScoreDao.class, Member_ApplyDao.class,
                DataversionDao.class, Group_SizeDao.class}) {
            // Each class must have a public constructor taking a Context and a public no-argument
            // close(), or reflection throws and the test fails.
            dao.getMethod("close").invoke(dao.getConstructor(Context.class).newInstance(activity));
        }
        clickEachButton(activity);
        User_Letter_Bean letter = new User_Letter_Bean();
        letter.setUserid("1");
        letter.setUid("2");
        letters.updateAll(letter);
        // The letter stored for user id "1" is read back from the cache with its uid "2".
        assertEquals("2", letters.getLetterCache("1").get(0).getUid());
    }

    @Test
    public void anApplyStatusIsSetByUidAndACommentKeepsItsTimeAndDepartment() {
        Context context = RuntimeEnvironment.getApplication();
        Member_ApplyDao applies = new Member_ApplyDao(context);
        // Two applies with maid and uid both 7, then both 8.
        for (String uid : new String[] {"7", "8"}) {
            Member_ApplyBean apply = new Member_ApplyBean();
            apply.setMaid(uid);
            apply.setUid(uid);
            applies.updateAll(apply);
        }
        // update(7, "1") sets the status of the apply with uid 7 to 1 and must return true.
        assertTrue(applies.update(7, "1"));
        List<Member_ApplyBean> newestFirst = applies.getMember_ApplyCache();
        // Newest first puts uid 8, still at status 0, before uid 7, now at status 1.
        assertEquals(0, newestFirst.get(0).getStatus());
        assertEquals(1, newestFirst.get(1).getStatus());

        CommentDao comments = new CommentDao(context);
        ContentValues comment = new ContentValues();
        comment.put("userid", "7");
        comment.put("ct", "2020-01-01 08:00:00");
        comment.put("did", "3");
        comments.insert(comment);
        // Counting rows where both ct and did match gives 1, so the insert kept both values.
        assertEquals(1, comments.count("ct=? and did=?", new String[] {"2020-01-01 08:00:00", "3"}));
    }
}
