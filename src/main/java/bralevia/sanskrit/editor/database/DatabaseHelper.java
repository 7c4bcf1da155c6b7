/*
 * Keeps saved texts in a SQLite table with an autoincrement id and a text column, and turns rows
 * into Editor objects through toEditor. saveData inserts a row and hands back the new id. The
 * caller keeps that id on its Editor, so later saves go through updateData on the same row.
 * getSavedData and getAllData read rows back. Each call asks for the database itself, so callers
 * need no open or close order.
 */
package bralevia.sanskrit.editor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import bralevia.sanskrit.editor.object.Editor;

/**
 * The saved texts of both editors, one row each in the table editor_data.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "sanskrit_editor.db";
    /**
     * Android compares this number with the stored version to decide whether onCreate or onUpgrade
     * runs.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_EDITOR = "editor_data";
    private static final String KEY_ID = "id";
    private static final String KEY_DATA = "data";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. AUTOINCREMENT keeps ids rising and
        // never reuses the id of a deleted row, so ids start at 1 and 0 stays free for a text that
        // is not yet stored.
        db.execSQL("CREATE TABLE " + TABLE_EDITOR + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_DATA + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts the text and returns its new id, or -1 when nothing was stored.
     */
    public int saveData(Editor editor) {
        ContentValues values = new ContentValues();
        values.put(KEY_DATA, editor.getData());
        // SQLiteDatabase.insert returns the row id as a long, or -1 when the insert fails, for
        // example when a trigger aborts it; the result is cast to an int for Editor.setId.
        return (int) getWritableDatabase().insert(TABLE_EDITOR, null, values);
    }

    /**
     * Replaces the text of the record with the editor's id; returns the number of rows changed, 0
     * when no record has that id.
     */
    public int updateData(Editor editor) {
        ContentValues values = new ContentValues();
        values.put(KEY_DATA, editor.getData());
        // The id goes in as a bound argument, so for id 5 the clause "id = ?" is matched with "5".
        return getWritableDatabase().update(TABLE_EDITOR, values, KEY_ID + " = ?",
                new String[]{String.valueOf(editor.getId())});
    }

    /**
     * The record with that id; throws when there is none, so that the editors keep their id.
     */
    public Editor getSavedData(int id) {
        // Try-with-resources closes the cursor on both the return and the throw.
        try (Cursor cursor = getReadableDatabase().query(TABLE_EDITOR, null, KEY_ID + " = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new IllegalArgumentException("No saved text with id " + id);
            }
            // moveToFirst has placed the cursor on the only possible row, since id is the primary
            // key.
            return toEditor(cursor);
        }
    }

    /**
     * Every saved text, newest first.
     */
    public List<Editor> getAllData() {
        List<Editor> list = new ArrayList<Editor>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_EDITOR, null, null, null, null, null,
                KEY_ID + " DESC")) {
            // moveToNext, starting from the position before the first row, visits each row once;
            // an empty table gives an empty list.
            while (cursor.moveToNext()) {
                list.add(toEditor(cursor));
            }
        }
        return list;
    }

    private static Editor toEditor(Cursor cursor) {
        Editor editor = new Editor();
        // getColumnIndexOrThrow fails with an exception if a column name does not match the table.
        editor.setId(cursor.getInt(cursor.getColumnIndexOrThrow(KEY_ID)));
        editor.setData(cursor.getString(cursor.getColumnIndexOrThrow(KEY_DATA)));
        return editor;
    }
}
