/*
 * Walks one AttendanceActivity through its navigation drawer. Share starts a chooser around a
 * plain-text send intent, and the web link opens a view intent only while a network is active. The
 * current screen's item starts nothing, and logout asks for confirmation. The steps depend on
 * order: the network is switched off midway, and the login flag is checked after cancelling and
 * again after confirming.
 */
package com.taltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.taltelio.activity.AttendanceActivity;
import com.taltelio.activity.Login;
import com.taltelio.activity.TaskDetails;
import com.taltelio.helper.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The drawer's share, web link, logout and screen items. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Test
    public void drawerItemsFromAScreen() throws Exception {
        Stub.start();
        Stub.logIn("5", "Ravi");
        AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class).setup().get();

        Stub.selectDrawerItem(screen, R.id.nav_share_app);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual share intent sits inside the chooser's EXTRA_INTENT and has to be unpacked
        // before its action, type and text are checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Download it, now!"));

        Stub.selectDrawerItem(screen, R.id.nav_skylabs);
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // With no active network, the next web-link selection only shows the internet toast.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Stub.selectDrawerItem(screen, R.id.nav_skylabs);
        assertEquals(screen.getString(R.string.internet_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Choosing the screen already shown starts nothing; another screen's item starts that
        // activity.
        Stub.selectDrawerItem(screen, R.id.nav_attendance);
        assertNull(shadowOf(screen).getNextStartedActivity());
        Stub.selectDrawerItem(screen, R.id.nav_task_list);
        assertEquals(TaskDetails.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        Stub.selectDrawerItem(screen, R.id.nav_logout);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper lets the dialog's queued work run; after cancel, nothing starts
        // and the user stays verified.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(CommonActivity.getLoginVerifyPreferences(screen));

        Stub.selectDrawerItem(screen, R.id.nav_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming starts Login, finishes this screen and empties the whole TMPPreference1 file,
        // which also clears the login flag.
        assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(CommonActivity.getLoginVerifyPreferences(screen));
        assertTrue(screen.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
