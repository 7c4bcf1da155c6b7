/*
 * Fills TextDialog with the about-us title and text resources; showing and closing the dialog are
 * left to TextDialog.
 */
package bralevia.sanskrit.editor.widgets;

import android.content.Context;

import bralevia.sanskrit.editor.R;

/**
 * Who makes the app.
 */
public class AboutUsDialog extends TextDialog {

    public AboutUsDialog(Context context) {
        super(context, R.string.about_us_title, context.getString(R.string.about_us_text));
    }
}
