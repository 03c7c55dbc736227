package com.ralsatix.seller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvonix.net.base.base.BaseActivity;
import com.telrenex.library.base.BaseApplication;
import com.telrenex.library.tool.TokenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import shopbackend.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend stand-in runs in this JVM (started once, before RequestPath
 * reads its address) and is reset to its seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
    /** Seeded shop account (usertype "1") with elders, relatives and applications. */
    protected static final String SHOP_PHONE = "13800000001";
    protected static final String SHOP_PASSWORD = "123456";

    private static ShopServer server;

    /**
     * Starts the server at most once per JVM and sets "shop.baseUrl", so call server() before
     * building any screen that sends requests.
     */
    protected static ShopServer server() {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.baseUrl", server.baseUrl());
        }
        return server;
    }

    @Before
    public void resetServer() throws ReflectiveOperationException {
        // Each test starts from the seeded data, whatever an earlier test changed.
        server().reset();
        // The token stores keep the settings of the Application they first met: each test gets its own.
        for (Class<?> store : new Class<?>[]{TokenUtils.class, UserUtils.class}) {
            // Clears the private static field "instance" by reflection, so the next getInstance
            // builds a new store; renaming that field breaks every test here.
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Signs the seeded shop in, as the login screen leaves it: the token in the app's store. */
    protected String signIn() {
        // The token comes from the server's own login and goes straight into the app's store,
        // without the login screen.
        String token = server().state().login(SHOP_PHONE, SHOP_PASSWORD);
        UserUtils.getInstance(BaseApplication.getContext()).setAccessToken(token);
        return token;
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on a background thread). A
     * condition that throws, such as on a list whose adapter the reply has not set yet, holds not
     * yet; the last such exception is reported if time runs out.
     */
    protected static void waitFor(Callable<Boolean> condition) {
        // The wait gives up after 30 s; each round runs 16 ms of main-looper time, then sleeps 10
        // ms so background replies can arrive.
        long end = System.currentTimeMillis() + 30000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            try {
                // A false result or an exception means try again.
                if (condition.call()) return;
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not reached in time", last);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Static, so it lives across tests; closeScreens empties it after each one.
     */
    private static final List<ActivityController<?>> closedAfterTheTest = new ArrayList<>();

    /** As open, and the screen is destroyed after the test, which ends what it registered on the event bus. */
    protected static <T extends Activity> T openForTheTest(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        closedAfterTheTest.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        // Each screen goes through pause, stop and destroy, in that order.
        for (ActivityController<?> controller : closedAfterTheTest) controller.pause().stop().destroy();
        closedAfterTheTest.clear();
    }

    /** The Intent the screen started last (and drops it from the record). */
    protected static Intent started(Activity activity) {
        // Returns null when the screen started nothing, or when the record is already used up.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first view in the tree that shows this text. */
    protected static View withText(View root, String text) {
        // Depth first, a parent before its children; returns null on no match, so a chained
        // performClick fails with NullPointerException.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the right-hand button of the page's title bar (保存, 确定...). */
    protected static void clickTitleRight(BaseActivity page) {
        page.getTitleBar().findViewById(com.ralsatix.seller.library.R.id.actionbar_layout_right).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
