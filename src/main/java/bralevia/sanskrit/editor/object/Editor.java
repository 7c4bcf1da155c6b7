/*
 * Plain mutable holder that DatabaseHelper fills from a row and reads when saving; updateData
 * matches rows on its id, while saveData ignores the id.
 */
package bralevia.sanskrit.editor.object;

/**
 * One saved text: its record id (0 until it is stored) and the text itself.
 */
public class Editor {

    private int id;
    private String data;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
