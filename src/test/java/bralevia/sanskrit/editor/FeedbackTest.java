/*
 * Robolectric tests of the feedback dialog against the web API reached through standIn(). openForm
 * opens the form from the offline editor's drawer before each test, and fill sets the four fields.
 * waitFor then pumps the main looper until the asynchronous answer has been handled. The tests
 * cover a successful send, a blank message caught before any request, and a connection failure.
 * The last test stops standIn and restarts it in a finally block, so later tests still have it.
 */
package bralevia.sanskrit.editor;

import static bralevia.sanskrit.editor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import bralevia.sanskrit.editor.widgets.ContactUsDialog;

/**
 * The drawer's Feedback form, sent to the web API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * The dialog opened in openForm; every helper reads its views from here.
     */
    private Dialog form;

    @Before
    public void openForm() throws Exception {
        // Called first so that the web API is running before the form can send anything.
        standIn();
        // Index 7 of the offline editor's drawer is the Feedback entry; the instanceof check below
        // fails the setup if that order changes.
        clickDrawer(start(OfflineEditorActivity.class), 7);
        // getLatestDialog returns the dialog that the click has just shown.
        form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof ContactUsDialog);
    }

    @Test
    public void sentFeedbackReachesTheWebApiAndClosesTheForm() throws Exception {
        // Counting first lets the test find its own entry even if earlier tests already sent
        // feedback, because the new entry sits at index before.
        int before = standIn().feedbacks().size();
        // A non-ASCII message checks that the text reaches the server unchanged.
        fill("Asha", "asha@example.org", "98765", "\u0936\u0941\u092D\u092E\u094D");

        send();

        Map<String, String> received = standIn().feedbacks().get(before);
        assertEquals("Asha", received.get("user_name"));
        assertEquals("asha@example.org", received.get("user_email"));
        assertEquals("98765", received.get("user_phone"));
        assertEquals("\u0936\u0941\u092D\u092E\u094D", received.get("user_message"));
        // app_info is the app name, a space and the version name, as built in sendFeedback.
        assertEquals("Sanskrit Editor 1.0", received.get("app_info"));
        assertEquals("android", received.get("device_type"));
        // The toast shows the server's message, which is displayed before the form is dismissed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you"));
    }

    @Test
    public void anEmptyMessageIsRefusedBeforeAnythingIsSent() throws Exception {
        int before = standIn().feedbacks().size();
        // A message of one space is not empty, but it is blank once trimmed; the optional phone is
        // left empty.
        fill("Asha", "asha@example.org", "", " ");

        form.findViewById(R.id.btnSend).performClick();
        // idle() is called so that any work the click posted would have run before the checks.
        idle();

        // Name and email are filled, so validation reaches the message field and flags it.
        assertEquals(app().getString(R.string.msg_enter_message), ((EditText) form.findViewById(R.id.etMessage)).getError().toString());
        assertTrue(form.isShowing());
        // An unchanged count shows that no feedback reached the server.
        assertEquals(before, standIn().feedbacks().size());
    }

    @Test
    public void aFailedConnectionSaysSoAndKeepsTheForm() throws Exception {
        // Phone stays empty, which validation accepts, so the click does try to send.
        fill("Asha", "asha@example.org", "", "\u0936\u0941\u092D\u092E\u094D");
        // With standIn stopped the request cannot connect, which leads to onFailure.
        stopStandIn();
        try {
            form.findViewById(R.id.btnSend).performClick();
            // Waits for any toast, since the failure path shows one and does not close the form.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // Restarting in finally keeps the shared server up for later tests even if the click
            // or the wait throws.
            standIn();
        }

        assertToast(R.string.msg_feedback_failed);
        assertTrue(form.isShowing());
    }

    /**
     * Sets all four fields; an empty string leaves a field blank for validation.
     */
    private void fill(String name, String email, String phone, String message) {
        ((EditText) form.findViewById(R.id.etName)).setText(name);
        ((EditText) form.findViewById(R.id.etEmail)).setText(email);
        ((EditText) form.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) form.findViewById(R.id.etMessage)).setText(message);
    }

    private void send() throws InterruptedException {
        form.findViewById(R.id.btnSend).performClick();
        // A success closes the form, so its closing signals that the answer was handled; the
        // assertion fails if all the tries run out first.
        waitFor(() -> !form.isShowing());
        assertFalse(form.isShowing());
    }

    /**
     * Runs the main looper until the answer, which arrives on another thread, has been handled.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Tries at most 200 rounds of 50 ms, about ten seconds, and then returns without failing,
        // so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The sleep lets the other thread deliver its answer, and idle then runs what was
            // posted to the main looper.
            idle();
        }
    }
}
