package bralevia.sanskrit.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import bralevia.sanskrit.editor.database.DatabaseHelper;
import standin.WebApiStandIn;

/**
 * What the tests share: starting screens as the app does, the drawer, the menu, dialogs, typing,
 * the network switch and the web API stand-in.
 */
final class TestSupport {

    /**
     * Both editors, for the jobs that they share.
     */
    static final List<Class<? extends Activity>> EDITORS = List.of(OfflineEditorActivity.class, OnlineEditorActivity.class);

    private static WebApiStandIn standIn;

    private TestSupport() {
    }

    /**
     * Starts an editor that has shown its first-start how-to dialog before.
     */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        app().getSharedPreferences("MyPref", 0).edit().putInt("WorkOnFirstLoad", 1).apply();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static DatabaseHelper db() {
        return new DatabaseHelper(app());
    }

    static EditText editor(Activity activity) {
        return activity.findViewById(R.id.editor_view);
    }

    static String text(Activity activity) {
        return editor(activity).getText().toString();
    }

    /**
     * Types each key at the cursor, as the soft keyboard does.
     */
    static void type(Activity activity, String keys) {
        EditText editText = editor(activity);
        for (char key : keys.toCharArray()) {
            editText.getText().insert(editText.getSelectionStart(), String.valueOf(key));
            idle();
        }
    }

    static void clickDrawer(Activity activity, int position) {
        ListView drawer = activity.findViewById(R.id.drawer_list_left);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        idle();
    }

    static void menu(Activity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String alertMessage() {
        return shadowOf(alert()).getMessage().toString();
    }

    /**
     * Presses a button (AlertDialog.BUTTON_POSITIVE, NEGATIVE or NEUTRAL) of the latest alert.
     */
    static void press(int which) {
        alert().getButton(which).performClick();
        idle();
    }

    static void assertToast(int messageResId) {
        assertEquals(app().getString(messageResId), ShadowToast.getTextOfLatestToast());
    }

    /**
     * No network until the test ends; each test starts connected.
     */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The web API stand-in on the port that the build points the app at; started once.
     */
    static synchronized WebApiStandIn standIn() throws IOException {
        if (standIn == null) {
            standIn = new WebApiStandIn(Integer.getInteger("standin.port", WebApiStandIn.DEFAULT_PORT));
            standIn.start();
        }
        return standIn;
    }

    static synchronized void stopStandIn() {
        if (standIn != null) {
            standIn.stop();
            standIn = null;
        }
    }
}
