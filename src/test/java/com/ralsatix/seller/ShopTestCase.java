package com.ralsatix.seller;

import com.telrenex.library.base.BaseApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import shopbackend.ShopServer;

import static org.junit.Assert.fail;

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

    protected static ShopServer server() {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.baseUrl", server.baseUrl());
        }
        return server;
    }

    @Before
    public void resetServer() {
        server().reset();
    }

    /** Signs the seeded shop in, as the login screen leaves it: the token in the app's store. */
    protected String signIn() {
        String token = server().state().login(SHOP_PHONE, SHOP_PASSWORD);
        UserUtils.getInstance(BaseApplication.getContext()).setAccessToken(token);
        return token;
    }

    /** Runs the main looper until the condition holds (replies arrive on a background thread). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in time");
    }
}
