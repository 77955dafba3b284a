/*
 * Opens the orders screen by its link while no user is logged in, and drives the login gate by
 * hand through Robolectric shadows. On create, the orders screen starts LoginActivity for a
 * result. One test logs in on that login screen and hands its real result code and intent back.
 * The other hands back RESULT_CANCELED. The orders screen must stay open in the first case and
 * finish in the second.
 */
package com.velrono.android.home;

import android.app.Activity;
import android.content.Intent;

import com.velrono.android.AppHost;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.OrdersActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen that needs a login (needlogin) asks for one first, and closes when the user declines. */
@RunWith(RobolectricTestRunner.class)
public class LoginGateTest {

    @Test
    public void aScreenThatNeedsALoginOpensOnlyAfterTheUserLoggedIn() {
        Activity orders = openOrders();
        // The login request carries REQUEST_CODE_GO_LOGIN, the code the base activity uses to
        // recognise the login result.
        ShadowActivity.IntentForResult login = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(BaseSherlockActivity.REQUEST_CODE_GO_LOGIN, login.requestCode);

        // The login screen is launched from the exact intent the gate sent, so it sees the same
        // extras.
        Activity loginScreen = AppHost.launch(LoginActivity.class, login.intent);
        AppHost.logInAsDemo(loginScreen);
        assertTrue(Utils.isUserOAuthValid());

        // The result is whatever LoginActivity set after the demo login, so the gate's decision
        // rests on the real login outcome.
        shadowOf(orders).receiveResult(login.intent, shadowOf(loginScreen).getResultCode(), shadowOf(loginScreen).getResultIntent());
        assertFalse(orders.isFinishing());
    }

    @Test
    public void aScreenThatNeedsALoginClosesWhenTheUserDeclines() {
        Activity orders = openOrders();
        ShadowActivity.IntentForResult login = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // A cancel with null data is what the screen receives when the user leaves the login
        // screen without logging in.
        shadowOf(orders).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertTrue(orders.isFinishing());
    }

    /** The orders screen, opened by its link while nobody is logged in. */
    private static Activity openOrders() {
        AppHost.backend();
        AppHost.clearStarted();
        Utils.openVelronoScheme(AppHost.app(), "ifanli://m.velrono.com/app/show/native?name=order");
        // reached gives the intent without launching it, so the logged-out precondition can be
        // checked before the screen's onCreate runs.
        Intent intent = AppHost.reached();
        assertEquals(OrdersActivity.class.getName(), intent.getComponent().getClassName());
        // With a valid login already present the gate would not ask, and both tests would lose
        // their point.
        assertFalse(Utils.isUserOAuthValid());
        return AppHost.launch(OrdersActivity.class, intent);
    }
}
