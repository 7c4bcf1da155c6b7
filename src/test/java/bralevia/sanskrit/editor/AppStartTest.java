/*
 * Robolectric tests that find the launcher activity from the manifest and start it as the system
 * would. The first test checks that, with a network, it is the online editor with the expected
 * title and drawer entries, and prints what the screen shows. The second test goes offline and
 * checks the handover to the offline editor. launcherActivity resolves the class by name, so the
 * tests follow whatever activity the manifest marks as the launcher.
 */
package bralevia.sanskrit.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import bralevia.sanskrit.editor.widgets.DrawerItem;

/**
 * Starts the app as its launcher does; with -Dtest=AppStartTest it is the README's start command
 * and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensOnlineEditorWithTitleAndDrawer() throws Exception {
        // setup() runs the activity through create, start, resume and visible, so the screen is
        // fully built before it is inspected.
        Activity activity = Robolectric.buildActivity(launcherActivity(), null).setup().get();

        assertTrue(activity instanceof OnlineEditorActivity);
        // The cast relies on the instanceof assertion above; a different launcher would fail that
        // assertion first.
        String title = ((OnlineEditorActivity) activity).getSupportActionBar().getTitle().toString();
        ListView drawer = activity.findViewById(R.id.drawer_list_left);
        List<String> entries = new ArrayList<>();
        // Reads the entries through the adapter rather than the row views, so no rows need to be
        // laid out; each item is a DrawerItem.
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            entries.add(((DrawerItem) drawer.getAdapter().getItem(i)).getItemName());
        }
        // The printed lines are the run's visible output; only the assertions below decide pass or
        // fail.
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        System.out.println("Title: " + title);
        System.out.println("Drawer: " + entries);
        System.out.println("Drawer footer: " + ((TextView) activity.findViewById(R.id.tv_appversion)).getText());
        System.out.println("Editor text: \"" + ((EditText) activity.findViewById(R.id.editor_view)).getText() + "\"");
        assertEquals("Sanskrit Editor", title);
        // Other tests click drawer entries by index, so this order is what those indices refer to
        // in the online editor.
        assertEquals("[Offline, New, Open, Clear, App Info, About Us, Feedback, Rate this App, More Apps]", entries.toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheLauncherHandsOverToTheOfflineEditor() throws Exception {
        // Runs before the activity is built, so its start-up sees no network.
        TestSupport.goOffline();
        Activity activity = Robolectric.buildActivity(launcherActivity(), null).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(OfflineEditorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // contains rather than equals keeps the check independent of the rest of the toast's
        // wording.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Offline"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherActivity() throws ClassNotFoundException {
        // setPackage limits the lookup to this app, so no other package's launcher activity can be
        // picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // Class.forName turns the manifest's activity name into the class that
        // Robolectric.buildActivity needs.
        return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
    }
}
