/*
 * Passes the how-to-work title and text resources to TextDialog, which supplies the OK button that
 * closes it.
 */
package bralevia.sanskrit.editor.widgets;

import android.content.Context;

import bralevia.sanskrit.editor.R;

/**
 * How the online editor is used; shown on the first start.
 */
public class HowToWorkDialog extends TextDialog {

    public HowToWorkDialog(Context context) {
        super(context, R.string.how_to_work_title, context.getString(R.string.how_to_work_text));
    }
}
