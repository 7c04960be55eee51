/*
 * Collects static helpers used across the app: a centered short toast, opening a link in another
 * app, a blocking progress dialog, three date-string reformatters, the device identifier, and
 * typed getters and setters for values kept in the private shared-preferences file
 * "TMPPreference1". Every getter and setter opens that same file by name, so a value written
 * through one setter is read back by its paired getter under the same key from anywhere that has a
 * Context. Getters return "" or false when their key has never been written.
 */
package com.taltelio.helper;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TMPUtils {

    /**
     * Server addresses, each read from a Java system property whose default is the production
     * address: the TrackMe service, the Firebase users tree and the Firebase chat messages.
     */
    public static final String SERVICE_URL = System.getProperty("service.url", "http://203.0.113.10/TrackMeplusService/Service1.svc/");
    public static final String USERS_URL = System.getProperty("users.url", "https://app-project.example/users");
    public static final String CHAT_URL = System.getProperty("chat.url", "https://chat-project.firebaseio.example/messages/");

    public static boolean deleteStatus = false;
    static ConnectionDetector cd;
    private static Context mContext;

    /**
     * Shows the message for the short duration in the middle of the screen instead of the default
     * position near the bottom; the zero offsets keep it exactly centered.
     */
    public static void showToastShort(Context ctx, String msg) {

        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void openURL(Context context, String url) {
        URL validated = null;

        // java.net.URL serves only as a check: a string with no recognised protocol, such as a
        // bare host name without a scheme, throws here, is logged, and nothing is opened.
        try {
            validated = new URL(url);
        } catch (MalformedURLException e) {
            Log.v("myApp", "bad url entered");
        }
        if (validated != null) {
            // The unchanged input string, not the parsed URL object, becomes the intent data, and
            // the system chooses an app able to view it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    public static ProgressDialog initializeProgressDialog(Context cx) {
        // Builds but does not show the dialog; the caller must call show() and later dismiss(). It
        // cannot be cancelled by back press or by touching outside, so only code can close it.
        ProgressDialog pg = new ProgressDialog(cx);
        pg.setCancelable(false);
        pg.setCanceledOnTouchOutside(false);
        pg.setMessage("Please wait");
        return pg;
    }

    //date format change
    public static String getFormattedDates_new(String isodateparse) {

        // Turns a day-month-name-year string into year-month-day order, e.g. "05-Mar-2021" parses
        // as 5 March 2021 and becomes "2021-03-05". Strings of six characters or fewer come back
        // unchanged, an unparseable longer string comes back as "", and null fails on this length
        // check with a NullPointerException.
        if (isodateparse.length() > 6) {


            // Month names are read in English whatever the device locale. SimpleDateFormat is
            // lenient by default, so an out-of-range day such as "32-Jan-2021" rolls over to 1
            // February instead of failing.
            SimpleDateFormat inputFormat = new SimpleDateFormat(
                    "dd-MMM-yyyy",Locale.ENGLISH);
            SimpleDateFormat outputFormat = new SimpleDateFormat(
                    "yyyy-MM-dd");
            Date date;
            try {
                // parse(String) needs only the start of the text to match, so trailing text after
                // the year, such as a time, is ignored.
                date = inputFormat.parse(isodateparse);
                String output = outputFormat.format(date);
                isodateparse = output;
            } catch (ParseException e) {
                e.printStackTrace();

                isodateparse = "";
            }
        }
        return isodateparse;
    }

    public static String getFormattedDOB(String isodateparse) {

        // Converts the other way round: numeric day-month-year in, abbreviated month out, e.g.
        // "07-08-1990" becomes "07-Aug-1990". Six or fewer characters pass through unchanged and a
        // parse failure yields "".
        if (isodateparse.length() > 6) {


            SimpleDateFormat inputFormat = new SimpleDateFormat(
                    "dd-MM-yyyy",Locale.ENGLISH);
            // This format has no locale argument, so the month abbreviation follows the device's
            // default locale; "Aug" appears only under an English locale.
            SimpleDateFormat outputFormat = new SimpleDateFormat(
                    "dd-MMM-yyyy");
            Date date;
            try {
                date = inputFormat.parse(isodateparse);
                String output = outputFormat.format(date);
                isodateparse = output;
            } catch (ParseException e) {
                e.printStackTrace();

                isodateparse = "";
            }
        }
        return isodateparse;

    }

    public static String getFormattedDiffer(String isodateparse) {

        // Performs the same numeric-to-abbreviated-month conversion as getFormattedDOB, with the
        // same pass-through and empty-string rules; the two are separate copies, so changing one
        // does not change the other.
        if (isodateparse.length() > 6) {


            SimpleDateFormat inputFormat = new SimpleDateFormat(
                    "dd-MM-yyyy",Locale.ENGLISH);
            SimpleDateFormat outputFormat = new SimpleDateFormat(
                    "dd-MMM-yyyy");
            Date date;
            try {
                date = inputFormat.parse(isodateparse);
                String output = outputFormat.format(date);
                isodateparse = output;
            } catch (ParseException e) {
                e.printStackTrace();

                isodateparse = "";
            }
        }
        return isodateparse;

    }

    /**
     * Returns the telephony device id, or "0" when there is none. If reading it throws, for example a SecurityException when
     * READ_PHONE_STATE is not granted, the Android id is returned instead. The lint warning for
     * that permission is suppressed here.
     */
    @SuppressLint("MissingPermission")
    public static String getdeviceid(Context cx) {

        TelephonyManager tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = "";
        try {
            deviceid = tm.getDeviceId();

            // A null result becomes "0"; only a thrown exception, not a null, leads to the Android
            // id fallback.
            if (deviceid == null) {
                deviceid = "0";
            }
        } catch (Exception e) {
            // No telephony device id available, fall back to the Android id
            deviceid = android.provider.Settings.Secure.getString(cx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        }
        return deviceid;

    }

    /**
     * Login-verified flag under the key "isVerified"; it stays false until
     * setLoginVerifyPreferences stores true.
     */
    public static boolean getLoginVerifyPreferences(Context ctx)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        boolean isverified = check_in_verify.getBoolean("isVerified", false);
        return isverified;
    }

    public static void setLoginVerifyPreferences(Context ctx, boolean check)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_in_verify.edit();
        edit.putBoolean("isVerified", check);
        // commit() writes synchronously on the calling thread and returns a success flag that is
        // ignored here; every setter in this class follows this pattern except
        // setGenericPreferences.
        edit.commit();
    }

    /**
     * Reads the free-form "msg" string written by setGenericPreferences, or "" when it was never
     * set.
     */
    public static String  getGenericPreferences(Context ctx)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        String  msg = check_in_verify.getString("msg", "");
        return msg;
    }

    public static void setGenericPreferences(Context ctx, String check)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_in_verify.edit();
        edit.putString("msg", check);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getGenericPreferences sees the new value immediately even if the disk write has not
        // finished.
        edit.apply();
    }

    /**
     * Call start and end times are stored as whatever strings the caller passes, with no format
     * check; their getters return them unchanged, or "" when unset.
     */
    public static void setCallingStartTime(Context ctx, String start_time)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_in_verify.edit();
        edit.putString("call_start_time", start_time);
        edit.commit();
    }

    public static String getCallingStartTime(Context ctx)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        String  start_time = check_in_verify.getString("call_start_time", "");
        return start_time;
    }


    public static void setCallingEndTime(Context ctx, String end_time)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_in_verify.edit();
        edit.putString("call_end_time", end_time);
        edit.commit();
    }

    public static String getCallingEndTime(Context ctx)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        String  end_time = check_in_verify.getString("call_end_time", "");
        return end_time;
    }

    /**
     * Member id, department id and dealer id each live under their own key as plain strings and
     * read back as "" when absent.
     */
    public static void set_mem_IdPreference(Context ctx, String mem_id)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_in_verify.edit();
        edit.putString("mem_id", mem_id);
        edit.commit();
    }

    public static String get_mem_IdPreference(Context ctx)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        String  mem_id = check_in_verify.getString("mem_id", "");
        return mem_id;
    }

    public static void set_mem_Dept_IDPreference(Context ctx, String dept_id)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_in_verify.edit();
        edit.putString("dept_id", dept_id);
        edit.commit();
    }

    public static String get_mem_Dept_IDPreference(Context ctx)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        String  dept_id = check_in_verify.getString("dept_id", "");
        return dept_id;
    }

    public static void set_Dealer_IdPreference(Context ctx, String dealer_id)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_in_verify.edit();
        edit.putString("dealer_id", dealer_id);
        edit.commit();
    }

    public static String get_Dealer_IdPreference(Context ctx)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        String  dealer_id = check_in_verify.getString("dealer_id", "");
        return dealer_id;
    }

    /**
     * Task-updated flag under "isUpdated", separate from the login and check-in flags; it defaults
     * to false.
     */
    public static void setTaskUpdateVerifyPreferences(Context ctx, boolean check)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_in_verify.edit();
        edit.putBoolean("isUpdated", check);
        edit.commit();
    }

    public static boolean getTaskUpdateVerifyPreferences(Context ctx)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        boolean isverified = check_in_verify.getBoolean("isUpdated", false);
        return isverified;
    }

    /**
     * The check-in date uses the bare key "date", so any other value written under that key in
     * this file would overwrite it; the attendance date below uses its own key, "atten_date".
     */
    public static void set_check_INDatePreference(Context ctx, String date)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_in_verify.edit();
        edit.putString("date", date);
        edit.commit();
    }

    public static String get_check_INDatePreference(Context ctx)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        String  date = check_in_verify.getString("date", "");
        return date;
    }

    /**
     * User id under "user_id", kept apart from the member id stored under "mem_id".
     */
    public static void set_user_id_Preference(Context ctx, String user_id)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_in_verify.edit();
        edit.putString("user_id", user_id);
        edit.commit();
    }

    public static String get_user_id_Preference(Context ctx)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        String  user_id = check_in_verify.getString("user_id", "");
        return user_id;
    }

    public static void set_Atten_Date_Preference(Context ctx, String date)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_in_verify.edit();
        edit.putString("atten_date", date);
        edit.commit();
    }

    public static String get_Atten_Date_Preference(Context ctx)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        String  date = check_in_verify.getString("atten_date", "");
        return date;
    }

    /**
     * Check-in flag under "isCheckIn", false until set; nothing here keeps it in step with the
     * check-in date stored under "date", so callers must update both.
     */
    public static boolean getCheckInVerifyPreferences(Context ctx)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        boolean isverified = check_in_verify.getBoolean("isCheckIn", false);
        return isverified;
    }

    public static void setCheckInVerifyPreferences(Context ctx, boolean check)
    {
        SharedPreferences check_in_verify;
        check_in_verify = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_in_verify.edit();
        edit.putBoolean("isCheckIn", check);
        edit.commit();
    }

    /**
     * Latitude and longitude are kept as separate strings, so callers must parse them back to
     * numbers and write both together; reading one that was never set yields "".
     */
    public static void set_lat_Preference(Context ctx, String latitude)
    {
        SharedPreferences check_location;
        check_location = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_location.edit();
        edit.putString("latitude", latitude);
        edit.commit();
    }

    public static String get_lat_Preference(Context ctx)
    {
        SharedPreferences check_location;
        check_location = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        String  lat = check_location.getString("latitude", "");
        return lat;
    }

    public static void set_lng_Preference(Context ctx, String longitude)
    {
        SharedPreferences check_location;
        check_location = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_location.edit();
        edit.putString("longitude", longitude);
        edit.commit();
    }

    public static String get_lng_Preference(Context ctx)
    {
        SharedPreferences check_location;
        check_location = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        String  lon = check_location.getString("longitude", "");
        return lon;
    }

    /**
     * Member name under "mem_name", read back as "" until a name has been stored.
     */
    public static void set_mem_NamePreference(Context ctx, String mem_name)
    {
        SharedPreferences check_location;
        check_location = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_location.edit();
        edit.putString("mem_name", mem_name);
        edit.commit();
    }

    public static String get_mem_NamePreference(Context ctx)
    {
        SharedPreferences check_location;
        check_location = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        String  mem_name = check_location.getString("mem_name", "");
        return mem_name;
    }

    /**
     * Selected name under "selected_name", separate from "mem_name"; "" is returned when nothing
     * has been selected.
     */
    public static void set_Selected_Name_Preference(Context ctx, String name)
    {
        SharedPreferences check_location;
        check_location = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = check_location.edit();
        edit.putString("selected_name", name);
        edit.commit();
    }

    public static String get_Selected_Name_Preference(Context ctx)
    {
        SharedPreferences check_location;
        check_location = ctx.getSharedPreferences("TMPPreference1", Context.MODE_PRIVATE);
        String  name = check_location.getString("selected_name", "");
        return name;
    }
}
