/*
 * Shows the offline editor's key table by inflating the layout activity_help_offline; the screen
 * has no behaviour beyond that layout.
 */
package bralevia.sanskrit.editor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The offline editor's Help: which Latin keys give which Devanagari letters.
 */
public class HelpOfflineActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_offline);
    }
}
