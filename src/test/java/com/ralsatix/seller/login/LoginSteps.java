/*
 * Drives the real login screen with a phone and password, waits for it to close, checks that it
 * hands off to the main shell, and builds that shell from the handed-off intent. fillIn is the
 * shared first step, shell returns the controller, and logIn takes only its activity.
 */
package com.ralsatix.seller.login;

import android.content.Intent;
import android.widget.EditText;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.login.login.LoginActivity;
import com.ralsatix.seller.main.MainActivity;
import com.telrenex.library.tool.SharedPreferenceUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;

/** Signs in through the real login screen (rules already agreed) and opens the main shell it starts. */
public abstract class LoginSteps extends ShopTestCase {

    /**
     * Types both fields and taps the login button; the click only starts the login, so the caller
     * must wait for its result.
     */
    protected static LoginActivity fillIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.pwd_et_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_et_pwd)).setText(password);
        login.findViewById(R.id.pwd_tv_login).performClick();
        return login;
    }

    protected static MainActivity logIn(String phone, String password) {
        return shell(phone, password).get();
    }

    /** As logIn, with the shell's lifecycle in the test's hands. */
    protected static ActivityController<MainActivity> shell(String phone, String password) {
        // Set before LoginActivity is created, so the screen starts with the agreement already
        // recorded.
        SharedPreferenceUtils.getInstance().putBoolean("IS_AGREEMENT", true);
        LoginActivity login = fillIn(open(LoginActivity.class, new Intent()), phone, password);
        waitFor(login::isFinishing);
        Intent main = started(login);
        // Fails here, naming the wrong target, rather than later inside MainActivity.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // setup() runs create, start and resume, so the returned shell is already on screen.
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }
}
