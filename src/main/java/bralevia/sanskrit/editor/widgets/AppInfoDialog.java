/*
 * Formats app_info_text with two arguments, the app name and the installed version name, and
 * passes the result to TextDialog under the app-info title.
 */
package bralevia.sanskrit.editor.widgets;

import android.content.Context;

import bralevia.sanskrit.editor.R;
import bralevia.sanskrit.editor.common.CommonClass;

/**
 * What the app does, with its name and version.
 */
public class AppInfoDialog extends TextDialog {

    public AppInfoDialog(Context context) {
        super(context, R.string.app_info_title, context.getString(R.string.app_info_text,
                context.getString(R.string.app_name), new CommonClass(context).getAppVersionName(context)));
    }
}
