/*
 * Static helpers that screens call directly, sharing no state beyond the FCM preference file and
 * the country_name_en field. The intent helpers each try a preferred target and then fall back:
 * WhatsApp before the dialer, the store app before its web page. The others check connectivity and
 * the storage permission, read assets, save images to the cache, store the push token and hide the
 * soft keyboard.
 */
package com.tornetia.education.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tornetia.education.BuildConfig;
import com.tornetia.education.R;
import com.tornetia.education.TornetiaApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * Static helpers shared by the screens: outbound intents, device checks, assets and the keyboard.
 */
public class CommonUtils {
    private static final String LOG_TAG = CommonUtils.class.getSimpleName();
    private static final String LIFE_SKILLS_PACKAGE = "com.tornetia.lifeskills";
    private static final String FCM_PREFS = "fcm";
    private static final String FCM_TOKEN = "token";

    // English name of the country chosen last in CountryFragment.
    public static String country_name_en;

    /**
     * Opens a WhatsApp chat with the support number when WhatsApp is installed, else the dialer.
     */
    public static void clickSupportPhone(Activity activity) {
        String phone = activity.getString(R.string.core_support_phone);
        Intent intent;
        try {
            // getPackageInfo throws NameNotFoundException when WhatsApp is not installed, which
            // sends control to the dialer branch.
            activity.getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + phone));
            intent.setPackage("com.whatsapp");
        } catch (PackageManager.NameNotFoundException e) {
            intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        }
        activity.startActivity(intent);
    }

    public static void openTornetiaLifeSkillsOnStore(Activity activity) {
        openStorePage(activity, LIFE_SKILLS_PACKAGE);
    }

    public static void openPlayStore(Context context) {
        openStorePage(context, context.getPackageName());
    }

    // The store app when present, else its web page.
    private static void openStorePage(Context context, String packageName) {
        try {
            // The market: scheme fails with ActivityNotFoundException when no app handles it, so
            // the same package id is then opened as a web page.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the app's share string followed by the app's own store link. The
        // chooser lets the user pick the target app.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.core_share_text)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.core_share_title)));
    }

    public static void launchURL(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and a network that is
        // still connecting reports false, so both count as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when writing to external storage is allowed. Otherwise it asks for the permission and
     * returns false; the caller has to try again once it is granted.
     */
    public static boolean isStoragePermissionGranted(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return true;
        // Request code 1 is what the activity's onRequestPermissionsResult receives. Before
        // Android 6.0 the permission is granted at install time, hence the early true.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    /**
     * The asset's text, or null when it cannot be read.
     */
    public static String loadJSONFromAsset(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            // available() sizes the buffer to the asset's length. The loop keeps reading because
            // one read may return fewer bytes than asked; for example, a 10-byte buffer may be
            // filled by reads of 6 and then 4. It stops at end of stream (-1), and only the bytes
            // actually read are decoded as UTF-8.
            byte[] buffer = new byte[in.available()];
            int read = 0;
            while (read < buffer.length) {
                int n = in.read(buffer, read, buffer.length - read);
                if (n < 0) break;
                read += n;
            }
            in.close();
            return new String(buffer, 0, read, "UTF-8");
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error " + e);
            return null;
        }
    }

    public static String getVersion(Context context) {
        // The context is unused; the version comes from the build config.
        return BuildConfig.VERSION_NAME;
    }

    // 1 = January .. 12 = December.
    public static int getMonth() {
        // Calendar.MONTH counts from 0, so adding 1 turns 0..11 into 1..12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * The push token saved by the messaging service, or "" before one has arrived.
     */
    public static String getFcmToken() {
        // Reads through the application context, so callers pass no context. Callers get the empty
        // default until saveFcmToken has run.
        return TornetiaApp.getAppContext().getSharedPreferences(FCM_PREFS, Context.MODE_PRIVATE)
                .getString(FCM_TOKEN, "");
    }

    public static void saveFcmToken(Context context, String token) {
        context.getSharedPreferences(FCM_PREFS, Context.MODE_PRIVATE).edit().putString(FCM_TOKEN, token).apply();
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null)
            hideKeyboard(activity, view);
    }

    /**
     * Writes the bitmap as a JPEG into the app's cache and returns that file.
     */
    public static File persistImage(Bitmap bitmap, String name, Activity activity) {
        // The same name maps to the same cache file, which gets overwritten. The file is returned
        // even when writing failed, so it may be missing or only partly written.
        File file = new File(activity.getCacheDir(), name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error " + e);
        }
        return file;
    }
}
