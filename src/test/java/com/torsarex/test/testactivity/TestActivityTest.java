package com.torsarex.test.testactivity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;

import com.torsarex.aixin.R;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void eachDaoButtonStoresARowAndToastsWhatItReadsBack() {
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Object[][] buttons = {
                {R.id.user_btn, "1222"}, {R.id.ax_group_btn, "45"}, {R.id.school_btn, "hehe"},
                {R.id.department_btn, "清华大学"}, {R.id.Group_letter_title_btn, "1"}, {R.id.members_btn, "清华大学"},
                {R.id.Group_letter_btn, "heryey"}, {R.id.class_btn, "5"}, {R.id.ax_scorce_btn, "1"},
                {R.id.dataversion_btn, "0"}, {R.id.group_size, "0"}, {R.id.member_apply_btn, "111"},
                {R.id.User_letter_btn, "heryey"}, {R.id.feedback_btn, "12345"}};
        for (Object[] button : buttons) {
            activity.findViewById((Integer) button[0]).performClick();
            assertEquals(button[1], ShadowToast.getTextOfLatestToast());
        }
    }
}
