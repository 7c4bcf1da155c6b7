/*
 * Adapts a string array to rows inflated from popup_item, putting each string into its TextView
 * tvCatDataId; nothing else about the rows is customised.
 */
package bralevia.sanskrit.editor.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import bralevia.sanskrit.editor.R;

/**
 * The rows of the online editor's candidate popup: one TextView tvCatDataId a string.
 */
public class PopUpAdapter extends ArrayAdapter<String> {

    public PopUpAdapter(Context context, String[] words) {
        super(context, R.layout.popup_item, R.id.tvCatDataId, words);
    }
}
