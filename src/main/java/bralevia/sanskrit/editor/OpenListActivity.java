/*
 * Reads every saved text from DatabaseHelper, shows the texts in a plain list, and returns the
 * tapped record's id to the caller. The list rows and savedList share positions, so a tap at
 * position p maps straight to savedList.get(p).
 */
package bralevia.sanskrit.editor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import bralevia.sanskrit.editor.database.DatabaseHelper;
import bralevia.sanskrit.editor.object.Editor;

/**
 * Lists the saved texts, newest first. A pick returns RESULT_OK with the text's id in the int
 * extra "page_status", which the editors read in onActivityResult.
 */
public class OpenListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_list);

        // savedList is final because the click listener reads it later; texts is built from it in
        // the same newest-first order, which keeps row positions and records aligned.
        final List<Editor> savedList = new DatabaseHelper(this).getAllData();
        List<String> texts = new ArrayList<String>();
        for (Editor edt : savedList) {
            texts.add(edt.getData());
        }
        ListView lvOpenList = findViewById(R.id.lvOpenList);
        lvOpenList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
        lvOpenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The extra carries the record id, not the text, so the caller reloads the record
                // itself; tapping row 0 returns the newest record's id.
                result.putExtra("page_status", savedList.get(position).getId());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
