/*
 * Binds DrawerItem rows into the layout passed at construction, which must contain the views
 * drawer_itemIcon and drawer_itemName. getView reuses a recycled row when the list offers one and
 * inflates a new one otherwise, then sets that row's icon and name from the item.
 */
package bralevia.sanskrit.editor.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import bralevia.sanskrit.editor.R;

/**
 * Shows each DrawerItem in the given row layout, its icon beside its name.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * Kept because getView inflates this layout itself instead of leaving that to ArrayAdapter.
     */
    private final int layoutResID;

    public CustomDrawerAdapter(Context context, int layoutResID, List<DrawerItem> listItems) {
        super(context, layoutResID, listItems);
        this.layoutResID = layoutResID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false lets the ListView add the row itself while the
        // parent's layout params are still applied.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutResID, parent, false);
        DrawerItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.drawer_itemIcon)).setImageResource(item.getImgResID());
        ((TextView) view.findViewById(R.id.drawer_itemName)).setText(item.getItemName());
        return view;
    }
}
