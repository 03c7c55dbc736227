/*
 * Drives BasePresenterImp against a local MockWebServer through a fake view that records each
 * callback as a string. It also listens on EventBus for logout events. Each test queues one reply,
 * makes a request, waits for the view's dismiss or first callback, and then checks the callbacks,
 * the request path, the events or the latest toast. Together the tests cover which status codes
 * reach onSuccess, which post a LoginoutEvent, which only show a toast, and how unreadable replies
 * and HTTP failures are reported.
 */
package com.alvonix.net;

import com.alvonix.net.base.event.LoginoutEvent;
import com.alvonix.net.base.imp.BasePresenterImp;
import com.alvonix.net.base.mvp.BaseModel;
import com.alvonix.net.base.port.BaseViewImp;
import com.ralsatix.seller.ShopTestCase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BasePresenterImpTest extends ShopTestCase {
    /**
     * Callbacks in arrival order, for example "show", "success <url> <name>", "dismiss".
     */
    private final List<String> calls = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();
    private MockWebServer web;
    private BasePresenterImp presenter;

    /**
     * A minimal data type for parsing. Its one field is read in onSuccess.
     */
    public static class Item {
        String name;
    }

    private final BaseViewImp view = new BaseViewImp() {
        @Override
        public void showDialog() {
            calls.add("show");
        }

        @Override
        public void dismissDialog() {
            calls.add("dismiss");
        }

        @Override
        public void onError(String msg) {
        }

        @Override
        public void notLogin() {
        }

        @Override
        public void onError(String str, String url) {
            calls.add("error " + url);
        }

        @Override
        public void parseError(String url) {
            calls.add("parseError " + url);
        }

        @Override
        public void onSuccess(BaseModel<?> model, String url) {
            // The cast assumes the request was made with Item.class. Tests that pass Object.class
            // must never reach this line.
            calls.add("success " + url + " " + ((Item) model.getData()).name);
        }
    };

    @Subscribe
    public void onLoginout(LoginoutEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        web = new MockWebServer();
        web.start();
        presenter = new BasePresenterImp();
        presenter.attachView(view);
        // The test object subscribes so onLoginout can count posted events. tearDown unregisters
        // it so later tests do not see stale subscribers.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        web.shutdown();
    }

    /**
     * Runs one paged request and waits until the view is dismissed. It then checks that page 0
     * adds no query and that page 2 adds "?page=2". It returns the base URL the view should
     * receive.
     */
    private String request(String body, int page, Class<?> type) throws Exception {
        // calls is cleared first, so a test that makes two requests only sees the callbacks from
        // the second.
        calls.clear();
        web.enqueue(new MockResponse().setBody(body));
        String url = web.url("/api/v1/list").toString();
        presenter.getHttpDataResultPagerEntity(new HashMap<String, Object>(), "t", url, page, type, true);
        waitFor(() -> calls.contains("dismiss"));
        // takeRequest runs after the reply has been handled, so the request is already recorded.
        assertEquals("/api/v1/list" + (page == 0 ? "" : "?page=" + page), web.takeRequest().getPath());
        return url;
    }

    @Test
    public void successGoesToTheViewWithTheUrlWithoutPage() throws Exception {
        // The page goes into the request path, but onSuccess must get the URL without "?page=2".
        String url = request("{\"status_code\":0,\"message\":\"\",\"data\":{\"name\":\"王\"}}", 2, Item.class);
        assertEquals("show", calls.get(0));
        assertTrue(calls.contains("success " + url + " 王"));
    }

    @Test
    public void expiredLoginPostsTheLogoutEvent() throws Exception {
        // Both 1000 and 2000 post one LoginoutEvent each. Neither reaches onSuccess or onError,
        // which leaves only show and dismiss.
        request("{\"status_code\":1000,\"message\":\"请先登录\",\"data\":null}", 0, Object.class);
        assertEquals(1, events.size());
        request("{\"status_code\":2000,\"message\":\"x\",\"data\":null}", 0, Object.class);
        assertEquals(2, events.size());
        assertEquals("[show, dismiss]", calls.toString());
    }

    @Test
    public void otherCodesToastTheMessageAndData() throws Exception {
        request("{\"status_code\":1,\"message\":\"密码错误\",\"data\":null}", 0, Object.class);
        // With null data only the message is shown. A string in data is appended after a space,
        // giving "失败 库存不足".
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        request("{\"status_code\":5,\"message\":\"失败\",\"data\":\"库存不足\"}", 0, Object.class);
        assertEquals("失败 库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("[show, dismiss]", calls.toString());
    }

    @Test
    public void anUnreadableReplyIsAParseError() throws Exception {
        // A 200 reply that is not JSON goes to parseError with the base URL.
        String url = request("<html>502</html>", 0, Object.class);
        assertTrue(calls.contains("parseError " + url));
    }

    @Test
    public void anHttpFailureIsAnError() throws Exception {
        web.enqueue(new MockResponse().setResponseCode(500).setBody("x"));
        String url = web.url("/api/v1/list").toString();
        // With the last argument false, the first recorded call is the error itself, so no show
        // comes before it.
        presenter.getHttpDataResultEntity(new HashMap<String, Object>(), "t", url, Item.class, false);
        // This waits for any callback, because dismiss may not be sent on this path.
        waitFor(() -> !calls.isEmpty());
        assertEquals("error " + url, calls.get(0));
    }
}
