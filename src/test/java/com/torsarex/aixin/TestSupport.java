package com.torsarex.aixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarex.base.bean.UserBean;
import com.torsarex.base.constant.Constant;
import com.torsarex.base.network.UploadFile;
import com.torsarex.base.utils.JsonUtil;
import com.torsarex.base.utils.SharedPreUtil;

import de.greenrobot.event.EventBus;

/** Starts the backend stand-in (stubs/server) once when nothing listens on server.example, and waits for replies. */
public final class TestSupport {
    public static final File LOG = new File("target/stand-in.log");

    private TestSupport() {
    }

    public static synchronized void startBackend() throws Exception {
        if (listening(443) && listening(23203)) {
            return;
        }
        LOG.getParentFile().mkdirs();
        String java = System.getProperty("java.home") + "/bin/java";
        String hosts = "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file");
        String keyStore = "-Djavax.net.ssl.keyStore=" + System.getProperty("javax.net.ssl.trustStore");
        String keyPass = "-Djavax.net.ssl.keyStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword");
        final Process server = new ProcessBuilder(java, hosts, keyStore, keyPass, "stubs/server/AiXinServer.java")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(LOG)).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long end = System.currentTimeMillis() + 60000;
        while (!(listening(443) && listening(23203))) {
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                fail("backend stand-in did not start, see " + LOG);
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(InetAddress.getByName("server.example"), port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the clock's next second (the stand-in stamps times by the second). */
    public static void nextSecond() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == now) {
            Thread.sleep(10);
        }
    }

    /** The last SMS code the stand-in logged for this phone. */
    public static String smsCode(final String phone) throws Exception {
        final String[] code = new String[1];
        waitUntil(() -> {
            List<String> lines = Files.readAllLines(LOG.toPath(), StandardCharsets.UTF_8);
            for (String line : lines) {
                if (line.startsWith("SMS " + phone + " ")) {
                    code[0] = line.substring(line.lastIndexOf(' ') + 1).trim();
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

    /** A phone number the stand-in has not seen in this run. */
    public static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** Forgets what earlier tests left in static state: the cached user and the EventBus subscribers. */
    public static void reset() throws Exception {
        SharedPreUtil.instance = null;
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** A GET to the stand-in from outside the app (test setup, or another user's side); returns the reply text. */
    public static String api(String action, String... keyValues) throws Exception {
        StringBuilder url = new StringBuilder(Constant.BASE_URL).append(action);
        for (int i = 0; i < keyValues.length; i += 2) {
            url.append(i == 0 ? '?' : '&').append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Registers a new account (password 123456, school 1, department 1) and logs it in; returns the login reply. */
    public static String registerAndLogin(String nickname) throws Exception {
        startBackend();
        String phone = newPhone();
        api("message!sendCaptcha.action", "phone", phone);
        api("user!register.action", "username", phone, "password", "123456", "nickname", nickname, "sid", "1",
                "did", "1", "schoolyear", "2014", "code", smsCode(phone));
        return api("user!login.action", "username", phone, "password", "123456");
    }

    /** Each test's set-up: forgets earlier tests' static state and starts the backend stand-in. */
    public static void setUp() throws Exception {
        reset();
        startBackend();
    }

    /** That set-up, then a new account made the app's user, stored as LoginActivity stores it after a login. */
    public static UserBean setUp(String nickname) throws Exception {
        setUp();
        UserBean user = JsonUtil.parseLoginJson(RuntimeEnvironment.getApplication(), registerAndLogin(nickname));
        SharedPreUtil.getInstance().setUser(user);
        SharedPreUtil.getInstance().setPwd(RuntimeEnvironment.getApplication(), "123456");
        return user;
    }

    /** A GET to the stand-in as the user of that login result (its uid and token); returns the reply text. */
    public static String as(JSONObject user, String action, String... keyValues) throws Exception {
        String[] all = Arrays.copyOf(new String[] {"userid", user.getString("uid"), "token", user.getString("token")},
                4 + keyValues.length);
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return api(action, all);
    }

    /** The same as that app user. */
    public static String as(UserBean user, String action, String... keyValues) throws Exception {
        return as(new JSONObject().put("uid", user.getUid()).put("token", user.getToken()), action, keyValues);
    }

    /** The result of a reply, checked to be a success. */
    public static JSONObject result(String reply) throws Exception {
        JSONObject json = new JSONObject(reply);
        assertEquals(reply, 200, json.getJSONObject("status").getInt("code"));
        return json.optJSONObject("result");
    }

    /** Waits until the latest toast shows this text. */
    public static void toast(String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The text of the TextView with this id under root, trimmed. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().trim();
    }

    /** The intent of the next activity that this one started, checked to be of that class. */
    public static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** That next activity, set up as the system starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** A new picture on the stand-in, uploaded as the app uploads one, so no cache holds it yet; returns its URL. */
    public static String newPicture() throws Exception {
        File png = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        return UploadFile.uploadFile(Constant.FILE_IMG, png.getPath(), png.getName());
    }

    /**
     * Binds row loading (its picture still on its way) into a view, then row other into that view as a list recycles
     * a row, and waits until the picture reaches a new view of loading: checks that the recycled view's image (id
     * imageId) still is the one other gave it, and returns that image view.
     */
    public static ImageView recycle(Adapter adapter, int loading, int other, int imageId) throws Exception {
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View row = adapter.getView(loading, null, parent);
        ImageView image = (ImageView) adapter.getView(other, row, parent).findViewById(imageId);
        Drawable shown = image.getDrawable();
        ImageView fresh = (ImageView) adapter.getView(loading, null, parent).findViewById(imageId);
        Drawable waiting = fresh.getDrawable();
        waitUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the loader hands out its replies in batches
            return fresh.getDrawable() != waiting;
        });
        assertSame(shown, image.getDrawable());
        return image;
    }

    /** ImageView.setImageURI(file:) decodes through a file descriptor, which Robolectric's decoder lacks: read it as a stream. */
    @Implements(value = ImageDecoder.class, isInAndroidSdk = false)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
        }
    }
}
