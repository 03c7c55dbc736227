/*
 * Checks that the Application subclass sets up the shared libraries at start-up, and that a
 * library web page is laid out beneath its title bar. The first test compares the Robolectric
 * Application with the context held by BaseApplication and by JLibrary, then writes and reads back
 * a preference. The second test opens NetworkPageActivity on the server's agreement address and
 * walks the page's view tree.
 */
package com.ralsatix.seller;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvonix.library.kotlin.JLibrary;
import com.telrenex.library.base.BaseApplication;
import com.telrenex.library.common.NetworkPageActivity;
import com.telrenex.library.tool.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MyApplicationTest extends ShopTestCase {

    @Test
    public void startsTheLibrariesBeforeAnyScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // assertSame requires one and the same instance, not merely an equal one, so the app and
        // each library share a single context.
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getContext());
        assertSame(BaseApplication.getContext(), JLibrary.Companion.context());
        // Writing "isFirst" and reading it back shows the preference store already has a working
        // context before any screen has been opened.
        SharedPreferenceUtils.getInstance().putBoolean("isFirst", true);
        assertTrue(SharedPreferenceUtils.getInstance().getBoolean("isFirst"));
    }

    @Test
    public void aBasePageSitsUnderItsTitleBar() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkPageActivity.class)
                .putExtra("url", server().baseUrl() + "agreement")
                .putExtra("title", "声明协议");
        NetworkPageActivity page = Robolectric.buildActivity(NetworkPageActivity.class, intent).setup().get();

        // The "title" extra ends up in the title bar view from the seller library's layout.
        assertEquals("声明协议", ((TextView) page.findViewById(com.ralsatix.seller.library.R.id.actionbar_tv_title)).getText().toString());
        ViewGroup content = page.findViewById(com.alvonix.net.R.id.layout_content);
        ViewGroup frame = content.findViewById(com.ralsatix.seller.library.R.id.fl_content);
        // The page's contentView field must be the fl_content frame nested inside layout_content,
        // which places the page content under the title bar.
        assertSame(frame, page.contentView);
        assertTrue(frame.getChildAt(0) instanceof WebView);
        // Once setup has run, MyApplication.getActivity must return the page that was just built.
        assertSame(page, MyApplication.getActivity());
    }
}
