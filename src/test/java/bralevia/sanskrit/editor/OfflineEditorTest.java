/*
 * Robolectric tests that drive the editors through their menus, drawers and dialogs, and check the
 * text, the database and the intents they start. Tests that loop over EDITORS run the same steps
 * on each editor class, to show the behaviour is shared; the rest target the offline editor. Each
 * test starts fresh activities with start, and db() reads the same database the screens write, so
 * a record saved in one step is seen by the next. Dialogs are answered with press or read through
 * alert and alertMessage right after the action that opened them.
 */
package bralevia.sanskrit.editor;

import static bralevia.sanskrit.editor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import bralevia.sanskrit.editor.object.Editor;

/**
 * The offline editor's jobs, and those that both editors share.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineEditorTest {

    @Test
    public void keysTurnIntoDevanagariAsTheyAreTyped() {
        // Typing goes in key by key through type, so the conversion must happen as each key
        // arrives, not on the whole text at the end.
        OfflineEditorActivity activity = start(OfflineEditorActivity.class);

        // a letter, a delimiter, a two-key letter with a vowel sign, a consonant with a vowel sign
        type(activity, "a kha ki|");

        assertEquals("\u0905 \u0916\u093E \u0915\u093F\u0964", text(activity));
    }

    @Test
    public void deletingAKeyBreaksThePendingCombination() {
        OfflineEditorActivity activity = start(OfflineEditorActivity.class);
        type(activity, "a k");

        // Removes the third character, the one produced for k; this must end the pending
        // combination, so the next h is converted on its own instead of joining a two-key letter.
        editor(activity).getText().delete(2, 3);
        type(activity, "h");

        assertEquals("\u0905 \u0939", text(activity));
    }

    @Test
    public void formatMenusApplyTheChoiceAndRememberIt() {
        OfflineEditorActivity activity = start(OfflineEditorActivity.class);

        // Each format menu opens a dialog, and alert() returns the latest one.
        menu(activity, R.id.menu_text_size);
        SeekBar seek = (SeekBar) shadowOf(alert()).getView();
        seek.setProgress(30);
        seek.setProgress(10); // below the range: ignored
        assertEquals(30f, editor(activity).getTextSize(), 0.01f);
        menu(activity, R.id.menu_text_alignment);
        // Item 1 of each list gives centre alignment, double line spacing and bold, as the checks
        // on the restarted editor show.
        shadowOf(alert()).clickOnItem(1);
        menu(activity, R.id.menu_text_line_spacing);
        shadowOf(alert()).clickOnItem(1);
        menu(activity, R.id.menu_text_style);
        shadowOf(alert()).clickOnItem(1);

        // A new activity has to read the choices back from storage, so these checks prove the
        // choices were saved and not just applied.
        EditText restarted = editor(start(OfflineEditorActivity.class));
        assertEquals(30f, restarted.getTextSize(), 0.01f);
        // The mask keeps only the horizontal part of the gravity and drops any vertical flags.
        assertEquals(Gravity.CENTER_HORIZONTAL, restarted.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(2f, restarted.getLineSpacingMultiplier(), 0.01f);
        assertEquals(Typeface.BOLD, restarted.getTypeface().getStyle());
    }

    @Test
    public void shareSendsTheTextToAChooserAndRefusesAnEmptyText() {
        for (Class<? extends Activity> screen : EDITORS) {
            Activity activity = start(screen);
            editor(activity).setText("\u0930\u093E\u092E ");

            menu(activity, R.id.action_share);
            // The share goes through a chooser, so the actual share intent sits inside its
            // EXTRA_INTENT.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The text's trailing space is gone, so the shared text is trimmed.
            assertEquals("\u0930\u093E\u092E", share.getStringExtra(Intent.EXTRA_TEXT));

            editor(activity).setText("");
            menu(activity, R.id.action_share);
            // An empty text starts nothing, and a toast says why.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertToast(R.string.msg_write_something_share);
        }
    }

    @Test
    public void clearEmptiesTheTextAfterTheConfirmation() {
        for (Class<? extends Activity> screen : EDITORS) {
            Activity activity = start(screen);
            editor(activity).setText("\u0930\u093E\u092E");
            menu(activity, R.id.action_clear);
            assertEquals(app().getString(R.string.msg_clear_confirm), alertMessage());
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals("", text(activity));

            editor(activity).setText("\u0930\u093E\u092E");
            // Drawer index 3 is Clear in both editors and asks for the same confirmation; only
            // this path is checked for the msg_clear toast.
            clickDrawer(activity, 3);
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals("", text(activity));
            assertToast(R.string.msg_clear);
        }
    }

    @Test
    public void saveStoresThenUpdatesTheSameRecordAndRefusesABlankText() {
        OfflineEditorActivity activity = start(OfflineEditorActivity.class);
        // With an empty editor, save shows an alert instead of storing anything.
        menu(activity, R.id.action_save);
        assertEquals(app().getString(R.string.msg_write_something_save), alertMessage());

        editor(activity).setText("\u0930\u093E\u092E");
        menu(activity, R.id.action_save);
        assertToast(R.string.msg_save_success);
        editor(activity).setText("\u0930\u093E\u092E\u0903");
        // The second save updates rather than inserts because the editor kept the id from the
        // first save; a single row holding the newer text proves it.
        menu(activity, R.id.action_save);
        assertToast(R.string.msg_update_success);

        List<Editor> saved = db().getAllData();
        assertEquals(1, saved.size());
        assertEquals("\u0930\u093E\u092E\u0903", saved.get(0).getData());
    }

    @Test
    public void savingARecordThatIsGoneStoresTheTextAnew() {
        OfflineEditorActivity activity = start(OfflineEditorActivity.class);
        editor(activity).setText("\u0930\u093E\u092E");
        menu(activity, R.id.action_save);
        // Deleting every row leaves the editor holding an id that no row has, so the next save
        // must insert again.
        db().getWritableDatabase().delete("editor_data", null, null);

        editor(activity).setText("\u0938\u0940\u0924\u093E");
        menu(activity, R.id.action_save);

        // A save-success toast, not an update toast, shows that the insert path was taken.
        assertToast(R.string.msg_save_success);
        assertEquals("\u0938\u0940\u0924\u093E", db().getAllData().get(0).getData());
    }

    @Test
    public void openPutsThePickedTextInTheEditorAfterAskingAboutUnsavedText() {
        Editor saved = new Editor();
        saved.setData("\u092A\u0941\u0938\u094D\u0924\u0915\u092E\u094D");
        // Stored once before the loop, so both editors find the same record at list position 0.
        db().saveData(saved);
        for (Class<? extends Activity> screen : EDITORS) {
            Activity activity = start(screen);
            editor(activity).setText("\u0928\u0935");

            clickDrawer(activity, 2);
            // Open is started for a result; the test runs OpenListActivity itself with that intent
            // and feeds its result back.
            ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
            Activity list = Robolectric.buildActivity(OpenListActivity.class, open.intent).setup().get();
            ListView listView = list.findViewById(R.id.lvOpenList);
            assertEquals(saved.getData(), listView.getAdapter().getItem(0));
            listView.performItemClick(null, 0, 0);
            assertTrue(list.isFinishing());
            // receiveResult hands the list's RESULT_OK and page_status id to the editor's
            // onActivityResult.
            shadowOf(activity).receiveResult(open.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
            idle();

            // The editor still holds unsaved text, so it asks before loading; neutral drops that
            // text and loads the picked record.
            assertEquals(app().getString(R.string.msg_exit_without_save), alertMessage());
            press(AlertDialog.BUTTON_NEUTRAL);
            assertEquals(saved.getData(), text(activity));
        }
    }

    @Test
    public void newAsksAboutUnsavedTextThenSavesItAndStartsAnEmptyText() {
        OfflineEditorActivity activity = start(OfflineEditorActivity.class);
        editor(activity).setText("\u0930\u093E\u092E");

        // Drawer index 1 is New; positive saves the unsaved text before the editor empties.
        clickDrawer(activity, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", text(activity));
        editor(activity).setText("\u0938\u0940\u0924\u093E");
        menu(activity, R.id.action_save);

        // The second save inserts a new row, so New also let go of the first record's id.
        assertEquals(2, db().getAllData().size());
    }

    @Test
    public void aFailedSaveKeepsTheUnsavedTextOnNewOpenAndSwitching() {
        Editor saved = new Editor();
        saved.setData("\u092A\u0941\u0938\u094D\u0924\u0915\u092E\u094D");
        // The picked intent carries the id of a record stored before inserts start failing.
        Intent picked = new Intent().putExtra("page_status", db().saveData(saved));
        // From here the database stores no new text, as on a full disk.
        db().getWritableDatabase().execSQL("CREATE TRIGGER refuse BEFORE INSERT ON editor_data BEGIN SELECT RAISE(ABORT, 'full'); END");
        for (Class<? extends Activity> screen : EDITORS) {
            Activity activity = start(screen);
            editor(activity).setText("\u0928\u0935");

            // New with positive tries to save, fails, and must keep the text instead of emptying
            // the editor.
            clickDrawer(activity, 1);
            press(AlertDialog.BUTTON_POSITIVE);
            assertToast(R.string.msg_save_unsuccess);
            assertEquals("\u0928\u0935", text(activity));

            clickDrawer(activity, 2);
            // The Open result is fed straight back with the stored id, skipping the list screen.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
            idle();
            // Choosing save fails again, so the text stays and the picked record is not loaded.
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals("\u0928\u0935", text(activity));

            // Index 0 switches editors; after a failed save no editor is started and this screen
            // stays open.
            clickDrawer(activity, 0);
            press(AlertDialog.BUTTON_POSITIVE);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void backAsksAboutUnsavedTextThenSavesOrDropsIt() {
        OfflineEditorActivity saving = start(OfflineEditorActivity.class);
        editor(saving).setText("\u0930\u093E\u092E");
        // Back with unsaved text asks first; positive saves the text and then finishes.
        saving.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(saving.isFinishing());

        OfflineEditorActivity dropping = start(OfflineEditorActivity.class);
        editor(dropping).setText("\u0938\u0940\u0924\u093E");
        dropping.onBackPressed();
        // Neutral finishes without saving, so only the first text ends up in the database.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(dropping.isFinishing());

        List<Editor> saved = db().getAllData();
        assertEquals(1, saved.size());
        assertEquals("\u0930\u093E\u092E", saved.get(0).getData());
    }

    @Test
    public void switchingEditorsKeepsTheSavedText() {
        OnlineEditorActivity online = start(OnlineEditorActivity.class);
        editor(online).setText("\u0930\u093E\u092E");
        // The text is saved before the switch; each next editor must show it after starting from
        // the intent the drawer produced.
        menu(online, R.id.action_save);

        clickDrawer(online, 0);
        Intent toOffline = shadowOf(online).getNextStartedActivity();
        // Building the activity from the captured intent mirrors what the system does on the
        // switch.
        OfflineEditorActivity offline = start(OfflineEditorActivity.class, toOffline);
        assertEquals("\u0930\u093E\u092E", text(offline));
        clickDrawer(offline, 0);
        Intent toOnline = shadowOf(offline).getNextStartedActivity();

        // The page extra tells the online editor that the offline one opened it.
        assertEquals("page_offline", toOnline.getStringExtra("page"));
        assertEquals("\u0930\u093E\u092E", text(start(OnlineEditorActivity.class, toOnline)));
    }

    @Test
    public void drawerListsEachEntryWithItsIconAndHelpOpensTheKeyTable() {
        for (Class<? extends Activity> screen : EDITORS) {
            Activity activity = start(screen);
            ListView drawer = activity.findViewById(R.id.drawer_list_left);
            for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
                // getView with a null convertView inflates a fresh row for every entry, so each
                // entry's icon resource is loaded and checked.
                View row = drawer.getAdapter().getView(i, null, drawer);
                assertNotNull(((ImageView) row.findViewById(R.id.drawer_itemIcon)).getDrawable());
            }
        }
        OfflineEditorActivity activity = start(OfflineEditorActivity.class);
        // Index 4 opens Help in the offline editor.
        clickDrawer(activity, 4);
        Intent help = shadowOf(activity).getNextStartedActivity();
        Activity helpScreen = start(HelpOfflineActivity.class, help);

        String table = ((TextView) helpScreen.findViewById(R.id.tvHelpOffline)).getText().toString();
        // A key sequence followed by its letter shows that the table text is present on the Help
        // screen.
        assertTrue(table.contains("kh \u0916"));
    }
}
