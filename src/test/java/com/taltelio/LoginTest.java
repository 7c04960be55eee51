/*
 * Exercises sign-in against a stub server. Login checks the mobile number and opens OTP, and OTP
 * verifies the code and saves the employee in TMPPreference1. After that, a new Login skips
 * straight to TaskDetails until logout clears it. issueOtp gets a code from the server directly
 * and reads it back with otpFor, so OTP tests need not go through the sign-in screen. Faults
 * injected per endpoint must surface as the generic toast, start no screen and leave the user
 * unverified.
 */
package com.taltelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.taltelio.activity.Login;
import com.taltelio.activity.OTP;
import com.taltelio.activity.TaskDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Log in with a mobile number, verify the OTP (and stay verified until logout), ask for a new OTP. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Ten digits and known to the server; wrongInputIsRefused uses a nine-digit number and an
     * unknown one to reach the other branches.
     */
    private static final String MOBILE = "9876543210";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stub.start();
    }

    /**
     * Returns right after the click; any server reply arrives later, so callers wait for a started
     * activity or a toast.
     */
    private Login signIn(String mobile) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile_number)).setText(mobile);
        login.findViewById(R.id.tv_signin).performClick();
        return login;
    }

    private OTP otpScreen() {
        // Starts OTP directly with the number in the "mobile" extra, skipping Login.
        return Robolectric.buildActivity(OTP.class, new Intent().putExtra("mobile", MOBILE)).setup().get();
    }

    private void enterOtp(OTP screen, String otp) {
        ((EditText) screen.findViewById(R.id.et_otp)).setText(otp);
        screen.findViewById(R.id.tv_verify_otp).performClick();
    }

    private String issueOtp() {
        JsonObject request = new JsonObject();
        request.addProperty("MobileNo", MOBILE);
        // Calling EmployeeLogin makes the server issue a code for this number; its reply is
        // ignored and the code is read back through otpFor.
        server.call("EmployeeLogin", request);
        return server.otpFor(MOBILE);
    }

    @Test
    public void knownNumberOpensTheOtpScreen() throws Exception {
        Login login = signIn(MOBILE);
        Stub.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(OTP.class.getName(), next.getComponent().getClassName());
        OTP screen = Robolectric.buildActivity(OTP.class, next).setup().get();
        assertEquals(MOBILE, ((TextView) screen.findViewById(R.id.tv_mobile_number)).getText().toString());
    }

    @Test
    public void issuedOtpLogsTheEmployeeIn() throws Exception {
        String otp = issueOtp();
        OTP screen = otpScreen();
        enterOtp(screen, otp);
        Stub.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        assertEquals(TaskDetails.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Verification writes the employee into TMPPreference1; isVerified being true is what lets
        // the next Login launch below skip ahead.
        SharedPreferences prefs = screen.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        assertEquals("1", prefs.getString("dept_id", ""));
        assertEquals("5", prefs.getString("Device_id", ""));
        assertEquals("5", prefs.getString("mem_id", ""));
        assertEquals("Ravi", prefs.getString("mem_name", ""));
        assertEquals(true, prefs.getBoolean("isVerified", false));
        // The server also gets a role for this user, which may arrive after the screen change, so
        // the test waits for it.
        Stub.waitFor(() -> !server.get("users", "Ravi", "role").isJsonNull());

        Login again = Robolectric.buildActivity(Login.class).setup().get();
        // Already verified, Login finishes itself during setup and starts TaskDetails without
        // showing the form.
        assertTrue(again.isFinishing());
        Intent tasks = shadowOf(again).getNextStartedActivity();
        assertEquals(TaskDetails.class.getName(), tasks.getComponent().getClassName());
        TaskDetails tasksScreen = Robolectric.buildActivity(TaskDetails.class, tasks).setup().get();
        Stub.selectDrawerItem(tasksScreen, R.id.nav_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Login is built from the intent that logout started, and must now stay open with its
        // sign-in button.
        Login afterLogout = Robolectric.buildActivity(Login.class, shadowOf(tasksScreen).getNextStartedActivity()).setup().get();
        assertFalse(afterLogout.isFinishing());
        assertNotNull(afterLogout.findViewById(R.id.tv_signin));
    }

    @Test
    public void newOtpReplacesTheOldOne() throws Exception {
        String old = issueOtp();
        OTP screen = otpScreen();
        screen.findViewById(R.id.tv_new_otp).performClick();
        // The new-code button's confirmation toast marks when the server has issued the
        // replacement.
        Stub.waitFor(() -> "OTP has been send to your registered mobile number".equals(ShadowToast.getTextOfLatestToast()));

        String fresh = server.otpFor(MOBILE);
        assertNotEquals(old, fresh);
        JsonObject request = new JsonObject();
        request.addProperty("OTP", old);
        // The old code is refused with an empty Data array rather than an error, and checking it
        // does not change the current code.
        assertEquals("[]", server.call("VarifyOTP", request).get("Data").toString());
        assertEquals(fresh, server.otpFor(MOBILE));
    }

    @Test
    public void wrongInputIsRefused() throws Exception {
        Login login = signIn("987654321");
        // A nine-digit number is rejected on the field itself with an error message.
        assertEquals("Enter valid mobile number", ((EditText) login.findViewById(R.id.et_mobile_number)).getError().toString());

        signIn("9000000000");
        // A well-formed number the server does not know gets the "not existing" toast.
        Stub.waitFor(() -> "Mobile number not existing".equals(ShadowToast.getTextOfLatestToast()));

        issueOtp();
        OTP screen = otpScreen();
        enterOtp(screen, "123");
        assertEquals("Enter valid OTP", ((EditText) screen.findViewById(R.id.et_otp)).getError().toString());
        // Picks a six-digit code that is sure to be wrong: 000001 if the issued code is 000000,
        // otherwise 000000; the server's refusal gives the generic toast.
        enterOtp(screen, "000000".equals(server.otpFor(MOBILE)) ? "000001" : "000000");
        Stub.waitFor(() -> "Something getting wrong. Please try again !!!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void firstLaunchAsksForLocationThenSignsIn() {
        // With both location permissions denied, Login requests them under request code 1 and
        // stays open.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<Login> launch = Robolectric.buildActivity(Login.class).setup();
        assertEquals(1, shadowOf(launch.get()).getLastRequestedPermission().requestCode);
        assertFalse(launch.get().isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result is delivered by hand with the same code 1; after the looper runs, the sign-in
        // button must be present.
        launch.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(launch.get().findViewById(R.id.tv_signin));
    }

    @Test
    public void serverFaultsAreReported() throws Exception {
        // An HTTP 500 with an empty body on EmployeeLogin must give the generic toast and no next
        // screen.
        Stub.fault("EmployeeLogin", 500, "");
        Login login = signIn(MOBILE);
        Stub.waitFor(() -> "Something getting wrong. Please try again !!!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        // Cleared so the wait below can only be satisfied by a toast from the OTP step.
        ShadowToast.reset();
        // A 200 reply whose Data is a string instead of an array must count as a failure too.
        Stub.fault("VarifyOTP", 200, "{\"Data\": \"Invalid OTP\", \"Alert\": \"\", \"Error\": \"\", \"status\": \"\"}");
        OTP screen = otpScreen();
        enterOtp(screen, "123456");
        Stub.waitFor(() -> "Something getting wrong. Please try again !!!".equals(ShadowToast.getTextOfLatestToast()));
        // Extra idle time lets late callbacks run before asserting that nothing started and
        // isVerified stayed false.
        Stub.idle(1000);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE).getBoolean("isVerified", false));
    }
}
