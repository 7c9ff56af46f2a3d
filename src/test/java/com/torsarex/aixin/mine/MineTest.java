/*
 * Robolectric tests for the profile tab of HomeActivity and the settings screens reached from it,
 * checking what the views show, what SharedPreUtil stores, and what the server holds through
 * TestSupport.api. openMine sets the home and controller fields, and crop, progressDialog and
 * openSettings all read those fields, so each of them opens the tab first or must run after it.
 * restartedUser checks what was persisted. The avatar tests send activity results back into
 * HomeActivity by hand, so the gallery, default-avatar and crop screens run as separate
 * activities.
 */
package com.torsarex.aixin.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torsarex.aixin.TestSupport.next;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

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
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.makeramen.RoundedDrawable;
import com.soundcloud.android.crop.CropImageActivity;
import com.torsarex.aixin.R;
import com.torsarex.aixin.TestSupport;
import com.torsarex.aixin.home.ui.HomeActivity;
import com.torsarex.aixin.login.ui.ChooseSchoolActivity;
import com.torsarex.aixin.login.ui.LoginActivity;
import com.torsarex.aixin.mine.ui.FeedBackActivity;
import com.torsarex.aixin.mine.ui.MineFragment;
import com.torsarex.aixin.mine.ui.ReSetSchoolActivity;
import com.torsarex.aixin.mine.ui.SettingActivity;
import com.torsarex.aixin.zhixin.ui.DefaultAvatarPickActivity;
import com.torsarex.aixin.zhixin.ui.ProvinceChooseActivity;
import com.torsarex.aixin.zhixin.ui.TeamShowActivity;
import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.bean.UserBean;
import com.torsarex.base.utils.SharedPreUtil;

/**
 * Every test in the class runs with the TestSupport.FileImageDecoder shadow installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.FileImageDecoder.class)
public class MineTest {
    /**
     * The logged-in user created in setUp; its username is used to log in again and read the
     * server's copy of the profile.
     */
    private UserBean user;
    /**
     * Each openMine call replaces this and controller, so views taken from an earlier call belong
     * to the older activity.
     */
    private HomeActivity home;
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The tests below expect this nickname in the name field and a stored gender of 0.
        user = TestSupport.setUp("小明");
    }

    /** Starts HomeActivity as LoginActivity does and opens the fourth tab. */
    private MineFragment openMine() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is clicked.
        controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home = controller.get();
        home.findViewById(R.id.tab_rb_d).performClick();
        // Idling the main looper runs the fragment transaction posted by the tab switch, so
        // findFragmentById can find the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails if the content area holds some other fragment.
        return (MineFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
    }

    /** The stored user as the next app start reads it. */
    private static UserBean restartedUser() {
        // Clearing the cached instance makes getInstance build a new one, so the user is read back
        // from what was stored, as on a new app start.
        SharedPreUtil.instance = null;
        return SharedPreUtil.getInstance().getUser();
    }

    private static void clickItem(ListView list, int position) {
        // getView builds a fresh row view for the position to pass as the clicked view, and the
        // row id is set equal to the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static IntentForResult chooseAvatar(MineFragment mine, int item) {
        mine.getView().findViewById(R.id.person_img).performClick();
        // In the avatar dialog, item 0 starts a gallery pick (ACTION_GET_CONTENT) and item 1
        // starts DefaultAvatarPickActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Takes the started intent off the shadow's queue, so a later call returns the next one.
        return shadowOf(mine.getActivity()).getNextStartedActivityForResult();
    }

    /** Runs the crop screen for real on the intent MineFragment built and hands its result back. */
    private void crop(Uri picked) {
        // Opens a new tab each time, which replaces home and controller.
        IntentForResult pick = chooseAvatar(openMine(), 0);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Delivers the picked Uri as the gallery result, and MineFragment then starts the crop
        // screen for result.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent cropIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        // setup() runs the crop screen through its whole start, and it finishes there, so its
        // result code and intent are ready to deliver.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        assertTrue(crop.isFinishing());
        shadowOf(home).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** MineFragment's upload progress dialog, once its pending show has run. */
    private Dialog progressDialog() {
        // A DialogFragment shown through a commit is not attached until pending transactions run,
        // so without this step the tag lookup could miss it.
        home.getSupportFragmentManager().executePendingTransactions();
        DialogFragment f = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("UploadPicture");
        // Null means no upload dialog was ever shown.
        return f == null ? null : f.getDialog();
    }

    @Test
    public void profileShowsStoredUserAndKeepsEditedNameAndGender() throws Exception {
        MineFragment mine = openMine();
        EditText name = (EditText) mine.getView().findViewById(R.id.person_name);
        TextView gender = (TextView) mine.getView().findViewById(R.id.mine_genter_text);
        assertEquals("小明", name.getText().toString());
        // Stored gender 0 shows as this label, and item 1 of the gender dialog stores gender 1.
        assertEquals("女", gender.getText().toString());
        assertNotNull(((ImageView) mine.getView().findViewById(R.id.person_img)).getDrawable());

        name.setText("大明");
        // Taking focus and then dropping it triggers the name save; waitUntil then polls storage
        // until the new name appears.
        name.requestFocus();
        name.clearFocus();
        TestSupport.waitUntil(() -> "大明".equals(restartedUser().getNickname()));
        mine.getView().findViewById(R.id.person_sex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("男", gender.getText().toString());
        TestSupport.waitUntil(() -> restartedUser().getGender() == 1);

        // A fresh activity has to show the saved values from storage.
        mine = openMine();
        assertEquals("大明", ((EditText) mine.getView().findViewById(R.id.person_name)).getText().toString());
        assertEquals("男", ((TextView) mine.getView().findViewById(R.id.mine_genter_text)).getText().toString());
        // Logging in again returns the server's user record, so the substring checks prove the
        // server kept both edits.
        String server = TestSupport.api("user!login.action", "username", user.getUsername(), "password", "123456");
        assertTrue(server, server.contains("\"nickname\":\"大明\"") && server.contains("\"gender\":1"));
    }

    @Test
    public void failedSaveShowsTheErrorAndStoresNothing() throws Exception {
        MineFragment mine = openMine();
        // Logging the session out on the server first makes the gender save fail with the server's
        // message.
        TestSupport.as(user, "user!logout.action");
        mine.getView().findViewById(R.id.person_sex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.toast("用户未登录或token已失效");
        // The gender picked in the dialog was not stored and stays 0.
        assertEquals(0, restartedUser().getGender());
    }

    @Test
    public void defaultAvatarIsShownAndSavedAsPngName() throws Exception {
        MineFragment mine = openMine();
        IntentForResult pick = chooseAvatar(mine, 1);
        // Request codes started from a fragment carry the fragment's index in their upper bits, so
        // masking to the low 16 bits gives back MineFragment's own code.
        assertEquals(MineFragment.DefaultPick, pick.requestCode & 0xffff);
        Activity grid = Robolectric.buildActivity(DefaultAvatarPickActivity.class, pick.intent).setup().get();
        AdapterView<?> gridView = (AdapterView<?>) grid.findViewById(R.id.gridview);
        // Picks grid position 1 with no view, and the grid screen finishes with that avatar as its
        // result.
        gridView.performItemClick(null, 1, 1);
        shadowOf(home).receiveResult(pick.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        ImageView img = (ImageView) mine.getView().findViewById(R.id.person_img);
        // ImageView keeps the id from setImageResource in its private mResource field, so this
        // checks a drawable resource was set rather than a bitmap.
        assertEquals(R.drawable.avatar_radio, (int) ReflectionHelpers.getField(img, "mResource"));
        // The default avatar is stored as a resource name plus .png, not as a URL.
        TestSupport.waitUntil(() -> "avatar_radio.png".equals(restartedUser().getPic()));

        mine = openMine(); // after a restart, a later save keeps the name with its extension
        assertNotNull(((ImageView) mine.getView().findViewById(R.id.person_img)).getDrawable());
        mine.getView().findViewById(R.id.person_sex).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Changing the gender saves the whole user again, and the picture name must survive that
        // save unchanged.
        TestSupport.waitUntil(() -> restartedUser().getGender() == 1);
        assertEquals("avatar_radio.png", restartedUser().getPic());
        String server = TestSupport.api("user!login.action", "username", user.getUsername(), "password", "123456");
        assertTrue(server, server.contains("\"pic\":\"avatar_radio.png\""));
    }

    /** A 400x300 picture in the app's cache, as the gallery hands it over. */
    private static Uri picture() throws Exception {
        // The file goes in the app's cache dir so the app can read it through a file Uri.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the bytes.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(picked);
    }

    @Test
    public void galleryAvatarIsCroppedUploadedSavedAndLoadedFromItsUrl() throws Exception {
        crop(picture());
        Dialog progress = progressDialog();
        // The dialog is up while the upload is still running.
        assertTrue(progress.isShowing());
        // Waits for both the stored URL and the dismissed dialog, so the checks below run after
        // the upload ends.
        TestSupport.waitUntil(() -> !restartedUser().getPic().isEmpty() && !progress.isShowing());
        String url = restartedUser().getPic();
        assertTrue(url, url.startsWith("https://server.example:23203/"));
        // The crop screen writes its output to this cache file, and it is the file that was
        // uploaded.
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop");
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to one char, so equal strings mean equal bytes and a
            // failure still prints readable text.
            assertEquals(new String(Files.readAllBytes(cropped.toPath()), "ISO-8859-1"),
                    new String(in.readAllBytes(), "ISO-8859-1"));
        }

        // A new tab loads the avatar from the stored URL asynchronously, so the drawable is polled
        // for.
        ImageView img = (ImageView) openMine().getView().findViewById(R.id.person_img);
        TestSupport.waitUntil(() -> img.getDrawable() != null);
        Bitmap loaded = ((RoundedDrawable) img.getDrawable()).toBitmap(); // the 240 px crop within the request's 300x200
        // The loaded bitmap must be 200 by 200.
        assertEquals(200, loaded.getWidth());
        assertEquals(200, loaded.getHeight());
    }

    @Test
    public void theUploadDialogKeepsItsMessageWhenTheScreenIsRecreated() throws Exception {
        crop(picture());
        assertTrue(progressDialog().isShowing());
        // recreate destroys and rebuilds the activity while the upload runs, the fragment manager
        // restores the DialogFragment, and home is updated so progressDialog searches the new
        // activity.
        home = controller.recreate().get();
        assertEquals("上传图片中...", shadowOf((ProgressDialog) progressDialog()).getMessage().toString());
        // The upload still completes after the recreate.
        TestSupport.waitUntil(() -> !restartedUser().getPic().isEmpty());
    }

    @Test
    public void cropErrorIsToastedAndNothingIsUploaded() throws Exception {
        // This file does not exist, so the crop screen finishes with an error instead of an image.
        crop(Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png")));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast != null && toast.contains("missing.png"));
        // No upload dialog was added, so nothing was sent.
        assertNull(progressDialog());
    }

    @Test
    public void myTeamsAreListedAndOpenTeamShow() throws Exception {
        // Creates the team on the server before the tab opens, so the list loads it.
        TestSupport.as(user, "group!addAIXINGroup.action", "name", "篮球队", "discribe", "打球", "pic", "team1.png", "sizeid", "1");
        ListView list = (ListView) openMine().getView().findViewById(R.id.person_list);
        // The adapter is set only after the list loads asynchronously.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // Each list item is the team's name string.
        assertEquals("篮球队", list.getAdapter().getItem(0));
        clickItem(list, 0);
        Intent show = shadowOf(home).getNextStartedActivity();
        assertEquals(TeamShowActivity.class.getName(), show.getComponent().getClassName());
        // TeamShowActivity receives the whole TeamBean under the team_object extra.
        assertEquals("篮球队", ((TeamBean) show.getSerializableExtra("team_object")).getName());
    }

    private SettingActivity openSettings() {
        openMine();
        // The action_mine menu item on HomeActivity opens SettingActivity, which next returns.
        shadowOf(home).clickMenuItem(R.id.action_mine);
        return next(home, SettingActivity.class);
    }

    @Test
    public void feedbackIsSentAndClosesTheScreen() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_feedback).performClick();
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.feed_edit)).setText("很好用");
        shadowOf(feedback).clickMenuItem(R.id.action_send);
        TestSupport.waitUntil(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeSchoolSavesAndClosesTheChainBackToSettings() throws Exception {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_school).performClick();
        ProvinceChooseActivity province = next(settings, ProvinceChooseActivity.class);
        ListView provinces = (ListView) province.findViewById(R.id.listview);
        // The province list loads asynchronously, and position 2 needs more than just the header
        // row.
        TestSupport.waitUntil(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 1);
        clickItem(provinces, 2); // 北京市 (0 is the located-province header)
        ChooseSchoolActivity school = next(province, ChooseSchoolActivity.class);
        ListView list = (ListView) school.findViewById(R.id.choose_school);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals("北京大学", list.getAdapter().getItem(0));
        clickItem(list, 0);
        // Choosing a school reloads the same list with that school's departments.
        TestSupport.waitUntil(() -> "信息科学技术学院".equals(list.getAdapter().getItem(0)));
        clickItem(list, 0);
        ReSetSchoolActivity reset = next(school, ReSetSchoolActivity.class);
        assertEquals("北京大学", ((TextView) reset.findViewById(R.id.school_name)).getText().toString());
        reset.findViewById(R.id.school_info_sure).performClick();
        TestSupport.waitUntil(reset::isFinishing);
        assertEquals("修改完成", ShadowToast.getTextOfLatestToast());
        // Saving closes the province and school screens too, but not settings.
        assertTrue(school.isFinishing() && province.isFinishing());
        assertFalse(settings.isFinishing());
        String server = TestSupport.api("user!login.action", "username", user.getUsername(), "password", "123456");
        // Checks the school and department ids the server now holds for the user.
        assertTrue(server, server.contains("\"sid\":\"4\"") && server.contains("\"did\":\"10\""));
    }

    @Test
    public void aUserSetToNullStaysLoggedOutAfterARestart() {
        SharedPreUtil.getInstance().setUser(null);
        // After a null user is stored, a fresh read still returns a user object, but with no
        // token.
        assertNull(restartedUser().getToken());
    }

    @Test
    public void logoutClearsLoginAndTheNextStartShowsTheLoginForm() throws Exception {
        // Kept so it can be replayed after logout.
        String token = user.getToken();
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.setting_logout).performClick();
        TestSupport.waitUntil(settings::isFinishing);
        // Logging out closes both settings and the home screen and starts LoginActivity.
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        String again = TestSupport.api("group!userGroup.action", "userid", "" + user.getUid(), "token", token);
        // Replaying the old token after logout must get a response containing 1022.
        assertTrue(again, again.contains("1022"));

        // Simulates a new app start; no token may survive it.
        TestSupport.reset();
        assertNull(SharedPreUtil.getInstance().getUserToken());
        Activity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
        Thread.sleep(1200); // LoginActivity's splash timer
        TestSupport.waitUntil(() -> !login.findViewById(R.id.login_anim).isShown());
        // The password field starts empty, and LoginActivity does not move on to HomeActivity on
        // its own.
        assertEquals("", ((EditText) login.findViewById(R.id.edit_userpwd)).getText().toString());
        Intent started = shadowOf(login).getNextStartedActivity();
        assertNotEquals(HomeActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
    }
}
