/*
 * Bundles small UI, system and preference helpers behind one object built from a Context. The
 * constructor opens the private preferences once, and the pending-notification methods share them:
 * checkPendingNotification tells whether a message waits, and displayNotification shows it and
 * removes it, so callers check first and then display. Alerts use the context given at
 * construction, so that context must be able to host a dialog. showToast, viewInBrowser and
 * getAppVersionName take their own context instead.
 */
package bralevia.sanskrit.editor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import bralevia.sanskrit.editor.R;

/**
 * Helpers that both editors share: alerts, toasts, the keyboard, the network, store links and the
 * values kept in the preferences "MyPref".
 */
public class CommonClass {

    /**
     * Preference key whose value getSessionPushKey returns, or null when it was never stored.
     */
    private static final String KEY_SESSION_PUSH = "SessionPushKey";
    /**
     * The text of a notification that is still to be shown; absent when none is pending.
     */
    private static final String KEY_PENDING_NOTIFICATION = "PendingNotification";
    /**
     * Search query appended to the store search link by getMoreAppsIntent.
     */
    private static final String PUBLISHER_QUERY = "pub:SampleStudio";

    private final Context context;
    private final SharedPreferences myPref;

    public CommonClass(Context context) {
        this.context = context;
        this.myPref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /**
     * Hides the soft keyboard through the focused view's window token; when nothing has focus
     * there is no token to pass, so the call does nothing.
     */
    public void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Resolves the string resource and shows it in an app-titled dialog whose OK button has a null
     * listener and so only closes it.
     */
    public void displayAlert(int messageResId) {
        displayAlert(context.getString(messageResId));
    }

    private void displayAlert(String message) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The length is taken after trimming, so a field holding only spaces counts as empty; for
     * example, " " gives 0.
     */
    public boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().length() == 0;
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both lead to false
        // rather than an exception; an active network must also report connected.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * This app's page in the store app.
     */
    public Intent getRateNowIntent() {
        // Builds the details link from the running package name, so it follows whatever
        // application id the app is built with.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    /**
     * The publisher's apps in the store app.
     */
    public Intent getMoreAppsIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + PUBLISHER_QUERY));
    }

    /**
     * Starts a VIEW intent for the parsed url from the given context.
     */
    public void viewInBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Reads the version name from the installed package info; if the package can't be found, the
     * result is an empty string instead of an exception.
     */
    public String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getSessionPushKey() {
        // Null when the key was never stored.
        return myPref.getString(KEY_SESSION_PUSH, null);
    }

    public boolean checkPendingNotification() {
        // Only presence matters: any stored value counts as pending, whatever its text.
        return myPref.getString(KEY_PENDING_NOTIFICATION, null) != null;
    }

    /**
     * Shows the pending notification's text; after that it is no longer pending.
     */
    public void displayNotification() {
        // The key is removed before the alert shows, so the message appears only once.
        // displayAlert receives null when nothing was pending, so callers check
        // checkPendingNotification first.
        String message = myPref.getString(KEY_PENDING_NOTIFICATION, null);
        myPref.edit().remove(KEY_PENDING_NOTIFICATION).apply();
        displayAlert(message);
    }

    /**
     * Holds the value the offline editor puts in the "page" extra when it opens the online editor,
     * together with the test for it.
     */
    public static class ScreenType {
        public static final String PAGE_OFFLINE = "page_offline";

        /**
         * True for the page extra that the offline editor sends when it opens the online one.
         */
        public static boolean isOfflineScreen(String pageType) {
            // Calling equals on the constant makes a null pageType, meaning no extra, return false
            // instead of throwing.
            return PAGE_OFFLINE.equals(pageType);
        }
    }
}
