/*
 * Starts ShopServer on a free port and resolves the launcher activity through the package manager.
 * It then loops: each pass builds a screen from the Intent the previous screen started, advances
 * the main looper, prints the visible texts of the screen and of any showing dialog, and chooses
 * the next Intent. Only WelcomeActivity, through its skip button, and LoginActivity, when an
 * account property is set, lead to another screen. Any other screen ends the loop. run advances
 * the looper in real time, and print and collect gather TextView texts depth-first.
 */
package com.ralsatix.seller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import shopbackend.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start (README): the backend stand-in, then the manifest's MAIN/LAUNCHER
 * Activity under Robolectric, printing each screen that comes to the front with its visible texts.
 * With -Dstart.account and -Dstart.password it signs in through the login screen. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server pick a free port. The base URL property is set before the first
        // screen is built, so its requests reach this server.
        System.setProperty("shop.baseUrl", ShopServer.start(0).baseUrl());
        String account = System.getProperty("start.account");
        // The Intent matches MAIN/LAUNCHER inside the app's own package, so resolveActivity finds
        // the manifest's launcher entry. setClassName then makes it explicit, which the loop needs
        // in order to load the class by name.
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        next.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0).activityInfo.name);
        // Each pass sets next to null before choosing. A screen without a known action therefore
        // ends the run, and so does a tap that started nothing.
        while (next != null) {
            // The class named in the Intent is loaded by reflection and narrowed with asSubclass.
            // setup drives the activity through create, start and resume.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Two seconds of looper time lets server replies, which arrive on a background thread,
            // reach the screen before it is printed.
            run(2000);
            print(screen.getClass().getName(), screen.getWindow().getDecorView());
            // getLatestDialog is not tied to this screen, and it may return a dialog that is
            // already closed. The isShowing checks leave such dialogs out.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) print("  dialog", dialog.getWindow().getDecorView());
            next = null;
            if (screen.getClass().getSimpleName().equals("WelcomeActivity")) {
                screen.findViewById(R.id.tv_guide_skip).performClick();
                // getNextStartedActivity returns the Intent the skip tap started and removes it
                // from the record. A null result ends the loop.
                next = shadowOf(screen).getNextStartedActivity();
            } else if (screen.getClass().getSimpleName().equals("LoginActivity") && account != null) {
                // A dialog showing on the login screen is handled first. Tapping yes starts the
                // agreement screen, which is built by hand, printed and agreed to. Its result code
                // is then handed back to the login screen, as a return from that screen would do.
                if (dialog != null && dialog.isShowing()) {
                    dialog.findViewById(com.ralsatix.seller.R.id.yes).performClick();
                    Intent read = shadowOf(screen).getNextStartedActivity();
                    Activity rules = Robolectric.buildActivity(com.ralsatix.seller.login.LoginAgreementActivity.class, read).setup().get();
                    print(rules.getClass().getName(), rules.getWindow().getDecorView());
                    rules.findViewById(R.id.tv_agree).performClick();
                    // Only the agreement screen's result code is passed on; its result data is
                    // replaced by an empty Intent.
                    shadowOf(screen).receiveResult(read, shadowOf(rules).getResultCode(), new Intent());
                }
                ((EditText) screen.findViewById(R.id.pwd_et_phone_num)).setText(account);
                ((EditText) screen.findViewById(R.id.pwd_et_pwd)).setText(System.getProperty("start.password", ""));
                // When start.password is not set, an empty password is typed.
                screen.findViewById(R.id.pwd_tv_login).performClick();
                // Three seconds gives the login reply time to arrive. Whatever screen login then
                // started becomes the next one, and a null ends the loop.
                run(3000);
                next = shadowOf(screen).getNextStartedActivity();
            }
        }
    }

    /**
     * Alternates between advancing the main looper by 20 ms and sleeping 20 ms of real time, until
     * millis have passed on the wall clock. This gives both queued UI work and background replies
     * time to run.
     */
    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Prints one line such as "[front] name | first text | second text". A screen with no texts
     * prints only its title.
     */
    private static void print(String title, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[front] " + title + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // isShown is false when this view or any of its ancestors is hidden, so a hidden branch
        // adds nothing.
        if (!view.isShown()) return;
        // Empty TextViews are skipped, and newlines become spaces so that each screen stays on a
        // single output line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
