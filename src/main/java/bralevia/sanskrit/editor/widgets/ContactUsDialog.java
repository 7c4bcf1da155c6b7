/*
 * Collects feedback in a four-field form and sends it once the required fields pass isMissing. The
 * click handler checks name, email and message in that order and stops at the first blank one, so
 * only that field is flagged; phone is optional. sendFeedback adds app and device details and
 * enqueues the call. The Retrofit callbacks post their handling to mainHandler, where a toast
 * reports the outcome and only a success code dismisses the dialog.
 */
package bralevia.sanskrit.editor.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import bralevia.sanskrit.editor.R;
import bralevia.sanskrit.editor.common.CommonClass;
import bralevia.sanskrit.editor.ws.Response.ResponseFeedback;
import bralevia.sanskrit.editor.ws.RestApi;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The feedback form. Send checks that name, email and message are filled, then posts the form
 * through RestApi; a successful answer closes the form, any other keeps it open.
 */
public class ContactUsDialog extends Dialog {

    /**
     * The field views are taken from dialog_contact_us in the constructor; the phone value is sent
     * but never checked.
     */
    private final EditText etName, etEmail, etPhone, etMessage;
    /**
     * Supplies the blank check and the version name.
     */
    private final CommonClass CC;
    /**
     * The answer is handled on the main thread, where the dialog and its toasts live.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ContactUsDialog(Context context) {
        super(context);
        CC = new CommonClass(context);
        setTitle(R.string.feedback_title);
        // setContentView must come before the findViewById calls, which would otherwise find no
        // views.
        setContentView(R.layout.dialog_contact_us);
        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etPhone = findViewById(R.id.etPhone);
        etMessage = findViewById(R.id.etMessage);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The short-circuit || stops at the first blank field, so with both email and
                // message blank only email is flagged and focused.
                if (isMissing(etName, R.string.msg_enter_name) || isMissing(etEmail, R.string.msg_enter_email)
                        || isMissing(etMessage, R.string.msg_enter_message)) {
                    return;
                }
                sendFeedback();
            }
        });
    }

    /**
     * A blank field gets an error that says what is missing.
     */
    private boolean isMissing(EditText field, int messageResId) {
        // Whitespace-only input counts as blank, because isEmpty trims.
        if (!CC.isEmpty(field)) {
            return false;
        }
        // The error text comes from the given resource, and focus moves to the field so the user
        // lands on it.
        field.setError(getContext().getString(messageResId));
        field.requestFocus();
        return true;
    }

    private void sendFeedback() {
        Context context = getContext();
        // App name, a space and the version name; for version 1.0 this gives "Sanskrit Editor
        // 1.0", as FeedbackTest expects.
        String appInfo = context.getString(R.string.app_name) + " " + CC.getAppVersionName(context);
        // Joins manufacturer, model and OS release from android.os.Build into one line.
        String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
        // Every field is trimmed before sending, and the last argument is the fixed device type
        // "android". enqueue returns at once, so the dialog stays open while the request is in
        // flight.
        RestApi.createAPI().feedback(etName.getText().toString().trim(), etEmail.getText().toString().trim(),
                etPhone.getText().toString().trim(), etMessage.getText().toString().trim(), appInfo, deviceInfo,
                "android").enqueue(new Callback<ResponseFeedback>() {
            @Override
            public void onResponse(Call<ResponseFeedback> call, final Response<ResponseFeedback> response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Retrofit's body() is null for an error status or an empty body, and both
                        // cases report the generic failure text.
                        ResponseFeedback answer = response.body();
                        if (answer == null) {
                            showMessage(getContext().getString(R.string.msg_feedback_failed));
                            return;
                        }
                        // The server's own message is shown whatever its error code.
                        showMessage(answer.message);
                        // Only ErrorCode.SUCCESS closes the form; any other code leaves the input
                        // in place for another try.
                        if (answer.errorcode == RestApi.ErrorCode.SUCCESS) {
                            dismiss();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseFeedback> call, Throwable t) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(getContext().getString(R.string.msg_feedback_failed));
                    }
                });
            }
        });
    }

    private void showMessage(String message) {
        // Uses the dialog's context, so the posted runnables can call it as well.
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }
}
