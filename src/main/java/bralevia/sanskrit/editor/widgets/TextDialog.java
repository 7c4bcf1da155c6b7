/*
 * Package-private base that the three info dialogs extend; each one passes a title resource and a
 * ready-made text.
 */
package bralevia.sanskrit.editor.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a title, a text and an OK button that closes it: the base of the info dialogs.
 */
class TextDialog extends AlertDialog {

    TextDialog(Context context, int titleResId, CharSequence text) {
        super(context);
        setTitle(titleResId);
        setMessage(text);
        // The null listener means the button only dismisses the dialog, and the cast picks the
        // listener overload of setButton.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface.OnClickListener) null);
    }
}
