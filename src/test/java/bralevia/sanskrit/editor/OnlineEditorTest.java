package bralevia.sanskrit.editor;

import static bralevia.sanskrit.editor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The online editor's jobs: transliteration through the stand-in, the first start, the
 * notification, and the drawer entries that need the network.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineEditorTest {

    @Before
    public void startStandIn() throws Exception {
        standIn();
    }

    @Test
    public void aFinishedWordIsReplacedByTheFirstCandidate() {
        OnlineEditorActivity activity = start(OnlineEditorActivity.class);

        type(activity, "ram ");

        assertEquals("\u0930\u092E ", text(activity));
    }

    @Test
    public void wordsGoOnConvertingAfterFiveHundredConversions() {
        OnlineEditorActivity activity = start(OnlineEditorActivity.class);

        type(activity, "ram ".repeat(501));

        assertEquals("\u0930\u092E ".repeat(501), text(activity));
    }

    @Test
    public void aWordConvertedBeforeOtherTextLeavesTheCursorRightAfterIt() {
        OnlineEditorActivity activity = start(OnlineEditorActivity.class);
        editor(activity).setText("abc");
        editor(activity).setSelection(0);

        type(activity, "ram ");

        assertEquals("\u0930\u092E abc", text(activity));
        assertEquals(3, editor(activity).getSelectionStart());
    }

    @Test
    public void deletingIntoAConvertedWordOffersTheCandidates() {
        OnlineEditorActivity activity = start(OnlineEditorActivity.class);
        type(activity, "ram ");

        editor(activity).getText().delete(2, 3);
        assertEquals("ram", text(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popupdata).getVisibility());
        ListView candidates = activity.findViewById(R.id.lvdata);
        assertEquals(4, candidates.getAdapter().getCount());
        View row = candidates.getAdapter().getView(2, null, candidates);
        assertEquals("\u0930\u093E\u092E", ((TextView) row.findViewById(R.id.tvCatDataId)).getText().toString());
        candidates.performItemClick(row, 2, 2);

        assertEquals("\u0930\u093E\u092E ", text(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.popupdata).getVisibility());
    }

    @Test
    public void aFailedLookupKeepsTheTypedWord() throws Exception {
        OnlineEditorActivity activity = start(OnlineEditorActivity.class);
        stopStandIn();
        try {
            type(activity, "ram ");
        } finally {
            standIn();
        }

        assertEquals("ram ", text(activity));
    }

    @Test
    public void theHowToDialogShowsOnTheFirstStartOnly() {
        Robolectric.buildActivity(OnlineEditorActivity.class).setup();
        assertEquals(app().getString(R.string.how_to_work_text), alertMessage());

        ShadowAlertDialog.reset();
        Robolectric.buildActivity(OnlineEditorActivity.class).setup();
        assertNull(alert());
    }

    @Test
    public void aPendingNotificationIsShownOnce() {
        app().getSharedPreferences("MyPref", 0).edit().putString("PendingNotification", "New words added").apply();
        start(OnlineEditorActivity.class);
        assertEquals("New words added", alertMessage());

        ShadowAlertDialog.reset();
        start(OnlineEditorActivity.class);
        assertNull(alert());
    }

    @Test
    public void appInfoAndAboutUsShowTheirTextAndTheDrawerShowsTheVersion() {
        OnlineEditorActivity activity = start(OnlineEditorActivity.class);
        assertEquals("Version - 1.0", ((TextView) activity.findViewById(R.id.tv_appversion)).getText().toString());

        clickDrawer(activity, 4);
        assertTrue(alertMessage().startsWith("Sanskrit Editor, version 1.0."));
        clickDrawer(activity, 5);
        assertEquals(app().getString(R.string.about_us_text), alertMessage());
    }

    @Test
    public void rateAndMoreAppsOpenTheStorePages() {
        for (Class<? extends Activity> screen : EDITORS) {
            Activity activity = start(screen);
            int rate = screen == OnlineEditorActivity.class ? 7 : 8;

            clickDrawer(activity, rate);
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=bralevia.sanskrit.editor", store.getDataString());
            clickDrawer(activity, rate + 1);
            assertEquals("market://search?q=pub:SampleStudio", shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void withoutNetworkFeedbackRateAndMoreAppsOnlyToast() {
        for (Class<? extends Activity> screen : EDITORS) {
            Activity activity = start(screen);
            shadowOf(activity).clearNextStartedActivities();
            goOffline();
            int feedback = screen == OnlineEditorActivity.class ? 6 : 7;

            for (int position = feedback; position <= feedback + 2; position++) {
                ShadowAlertDialog.reset();
                clickDrawer(activity, position);
                assertToast(R.string.msg_no_internet);
                assertNull(shadowOf(activity).getNextStartedActivity());
                assertNull(ShadowDialog.getLatestDialog());
            }
        }
    }
}
