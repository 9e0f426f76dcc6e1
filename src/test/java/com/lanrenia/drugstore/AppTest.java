package com.lanrenia.drugstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrenia.drugstore.stubs.server.ShopServer;
import com.lanrenia.drugstore.ui.MainActivity;
import com.lanrenia.drugstore.ui.login.LoginActivity;
import com.lanrenia.drugstore.ui.login.RegisterActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens under Robolectric against the stand-in shop server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String MOBILE = "13800000000";
    protected static final String PASSWORD = "123456";

    protected static ShopServer server;

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    @Before
    public void pointAppAtServer() throws IOException {
        controllers.clear();
        if (server == null) {
            server = ShopServer.start(0);
        }
        System.setProperty("shop.base_url", server.baseUrl());
    }

    /** Runs the main looper until the condition holds, letting replies from the server arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Lets every request in flight finish: runs the main looper until the server has been quiet for 200 ms. */
    protected static void settle() {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 10000
                && (System.currentTimeMillis() - start < 100 || server.idleMillis() < 200)) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper one task at a time until the condition holds, so a reply that comes later stays queued. */
    protected static void stepUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Starts the app as a launcher does, from the manifest's MAIN/LAUNCHER intent. */
    protected static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Launches the app, agrees to the terms and opens the main tabs when the splash's timer fires. */
    protected static MainActivity enterMain() throws ClassNotFoundException {
        Activity splash = launch();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rightTv));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, MainActivity.class);
    }

    protected static <T extends Activity> T open(Class<T> activity) {
        return open(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        controllers.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Brings an opened activity back to the front, as returning to it from the screen it started does. */
    protected static void back(Activity activity) {
        controllers.get(activity).pause().stop().restart().start().resume();
        settle();
    }

    /** Opens the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return open(expected, intent);
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        assertTrue("view is not shown", view != null && view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs the seeded user in with the password, as the login screen does. */
    protected static void login() {
        login(MOBILE);
    }

    protected static void login(String mobile) {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.clRight);
        type(login, R.id.etLoginPhone, mobile);
        type(login, R.id.etLoginWord, PASSWORD);
        ((CheckBox) login.findViewById(R.id.cbSelect)).setChecked(true);
        click(login, R.id.tvLogin);
        waitFor(login::isFinishing);
    }

    /** Fills the register screen for a new number and submits it; returns the number. */
    protected static String register(RegisterActivity register) {
        String mobile = newMobile();
        type(register, R.id.etRegisterPhone, mobile);
        sendCode(register);
        type(register, R.id.etRegisterCode, server.smsCode(mobile, "register"));
        type(register, R.id.etRegisterWord, PASSWORD);
        ((CheckBox) register.findViewById(R.id.cbSelect)).setChecked(true);
        click(register, R.id.tvRegister);
        waitFor(register::isFinishing);
        return mobile;
    }

    /** Taps 获取验证码 and waits until the app is told that the code was sent. */
    protected static void sendCode(Activity activity) {
        int shown = ShadowToast.shownToastCount();
        click(activity, R.id.tvCode);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("验证码发送成功", toast());
    }

    protected static String newMobile() {
        return "137" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** The gallery's reply, as PictureSelector v2 hands back the picked picture. */
    protected static Intent picked(File picture) {
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setRealPath(picture.getPath());
        return PictureSelector.putIntentResult(new ArrayList<>(List.of(media)));
    }

    /**
     * Points the app at a gate before the stand-in server that holds back each request whose address
     * holds one of the texts until the latch is counted down. Stop it at the end.
     */
    protected static HttpServer gate(CountDownLatch release, String... held) throws IOException {
        HttpServer gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gate.setExecutor(Executors.newCachedThreadPool());
        gate.createContext("/", exchange -> {
            for (String text : held) {
                if (exchange.getRequestURI().toString().contains(text)) {
                    try {
                        release.await();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
            exchange.getResponseHeaders().set("Location", server.baseUrl() + exchange.getRequestURI().toString().substring(1));
            exchange.sendResponseHeaders(307, -1);
            exchange.close();
        });
        gate.start();
        System.setProperty("shop.base_url", "http://127.0.0.1:" + gate.getAddress().getPort() + "/");
        return gate;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
