/*
 * Immutable pair of a drawer entry's label and drawable resource id, read by
 * CustomDrawerAdapter.getView to fill each row.
 */
package bralevia.sanskrit.editor.widgets;

/**
 * One row of an editor's drawer: its name and its icon.
 */
public class DrawerItem {

    private final String itemName;
    private final int imgResID;

    public DrawerItem(String itemName, int imgResID) {
        this.itemName = itemName;
        this.imgResID = imgResID;
    }

    public String getItemName() {
        return itemName;
    }

    public int getImgResID() {
        return imgResID;
    }
}
