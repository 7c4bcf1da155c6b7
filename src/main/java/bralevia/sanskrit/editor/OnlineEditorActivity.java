/*
 * Runs a text editor in which each word typed is sent to an online transliteration service and
 * swapped for the first candidate that comes back. After a single backspace into a word, the word
 * is reverted to its typed form and a popup lists the other candidates. The text watcher sends
 * edits to ChangeString, when a delimiter ends a word, or to ChangeStringBackSpace, when one
 * character is deleted. Both fetch candidates through getSanskritWords and TransliterationTask,
 * then write the result with replaceWordFromSuggestion or replaceWordFromSuggestion_bs. Those
 * methods share OldMainString, the word boundary positions and the before/word/after split, and
 * strSanskritSuggestion remembers each lookup so a later backspace can undo it. The drawer, menu
 * and back handling load and save records through DatabaseHelper, and compare the text with
 * savedData to decide when to ask about unsaved changes.
 */
package bralevia.sanskrit.editor;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import bralevia.sanskrit.editor.adapter.PopUpAdapter;
import bralevia.sanskrit.editor.common.CommonClass;
import bralevia.sanskrit.editor.database.DatabaseHelper;
import bralevia.sanskrit.editor.object.Editor;
import bralevia.sanskrit.editor.widgets.AboutUsDialog;
import bralevia.sanskrit.editor.widgets.AppInfoDialog;
import bralevia.sanskrit.editor.widgets.ContactUsDialog;
import bralevia.sanskrit.editor.widgets.CustomDrawerAdapter;
import bralevia.sanskrit.editor.widgets.DrawerItem;
import bralevia.sanskrit.editor.widgets.HowToWorkDialog;

import org.apache.commons.io.IOUtils;

public class OnlineEditorActivity extends AppCompatActivity {
    /**
     * requestedWord is written by TransliterationTask.doInBackground with the untrimmed word it
     * was given, and is echoed back as the first quoted token of the task's result.
     */
    private String TAG = "EDITOR_ONLINE", requestedWord;
    Typeface tf;
    private TextView tv_appversion;
    private DatabaseHelper DB;
    private CommonClass CC;
    SharedPreferences myPref;
    private EditText mEditorView;
    private RelativeLayout mDrawer, rlPopUp;
    private ListView mDrawerList, listView1;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private List<DrawerItem> drawerItemList;
    /**
     * Database id of the record now in the editor. 0 means no record yet, so onSave inserts; a
     * positive id makes onSave update that row.
     */
    private int current_data_id = 0;
    /**
     * savedData holds the text as last loaded or saved. A case-insensitive mismatch with the
     * editor text counts as unsaved changes in SelectItem, onBackPressed and onActivityResult.
     */
    private String savedData = "", shareMessage;
    private AdView mAdView;
    private String pageType;
    /**
     * Bundle key whose value onCreate reads to restore pendingPublishReauthorization after the
     * activity is recreated.
     */
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

    /**
     * Characters that end a word, filled in onCreate. Typing one after a non-delimiter triggers a
     * lookup, and the backward scans in ChangeString and ChangeStringBackSpace stop at the first
     * one they meet.
     */
    private ArrayList<Character> delimeterList = new ArrayList<Character>();

    /**
     * Index of the next free row in strSanskritSuggestion. It is advanced only after a lookup that
     * returned more than just the typed word.
     */
    private int iSanskrit = 0;
    /**
     * posBfrOldWord and posAftrOldWord bound the range in OldMainString that the replace methods
     * overwrite, start inclusive and end exclusive. posAftrNewWord is where the cursor lands after
     * a replacement.
     */
    private int OldWordLength = 0, NewWordLength = 0, posBfrOldWord = 0, posAftrOldWord = 0, posAftrNewWord = 0;
    /**
     * Pieces of the text around the current word, set by ChangeString and ChangeStringBackSpace.
     * The popup click listener passes them on to replaceWordFromSuggestion_bs.
     */
    private String TextBeforeWord = "", OldWord = "", NewWord = "", TextAfterWord = "";
    /**
     * Snapshot of the editor text from the last split. The replace methods edit it in place with
     * StringBuffer.replace, so after a replacement it holds the new text, which a later popup
     * choice edits again.
     */
    private StringBuffer OldMainString;
    /**
     * 500 rows of 4 columns at first, all null, doubled whenever all are filled. Column 0 holds a
     * typed word and the other columns hold the suggestions returned for it.
     */
    private String[][] strSanskritSuggestion;

    /**
     * Request code for OpenListActivity, matched in onActivityResult.
     */
    private static final int OPEN_REQUEST = 1;
    private boolean pendingPublishReauthorization = false;
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

    /**
     * Sets up the window, preferences, drawer, ads, delimiters and listeners, then loads a record
     * when page_status names one. The popup click listener is attached before rlPopUp is looked
     * up, which works because the listener reads rlPopUp only when it is tapped.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // API level 21 and above colour the status bar; older levels go to the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i("StatusBar_Lollipop", "Above");
            Window window = this.getWindow();
            window.setStatusBarColor(Color.parseColor("#AD011C"));
        } else {
            Log.i("StatusBar_Lollipop", "Below");
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // A non-null bundle means the activity is being recreated, so the flag saved under
        // PENDING_PUBLISH_KEY is restored.
        if (savedInstanceState != null) {
            pendingPublishReauthorization =
                    savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
        }

        Intent intent = getIntent();
        // The "page" extra is null when the activity is started without it. It decides below
        // whether the interstitial ad is requested.
        pageType = intent.getStringExtra("page");

        // This typeface is reused by every style change below, so bold or italic is always applied
        // to this face.
        tf = Typeface.createFromAsset(getAssets(), "DroidHindi.ttf");

        DB = new DatabaseHelper(this);
        CC = new CommonClass(this);

        myPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // On first run the stored value is absent and reads as 0, so the how-to dialog is shown
        // once and 1 is stored, which keeps later launches from showing it.
        int workOnFirstLoad = myPref.getInt("WorkOnFirstLoad", 0);
        if (workOnFirstLoad == 0) {
            myPref.edit().putInt("WorkOnFirstLoad", 1).apply();
            HowToWorkDialog htwDlg = new HowToWorkDialog(this);
            htwDlg.show();
        } else if (workOnFirstLoad == 1) {
            myPref.edit().putInt("WorkOnFirstLoad", 1).apply();
        }

        // With home-as-up enabled, a tap on the home icon reaches onOptionsItemSelected as
        // android.R.id.home, which calls onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.editor_title);
        getSupportActionBar().setIcon(R.drawable.ic_action_online);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AD011C")));

        // The order of these items fixes the positions handled by the switch in SelectItem: 0
        // Offline, 1 New, 2 Open, 3 Clear, 4 App Info, 5 About Us, 6 Feedback, 7 Rate this App, 8
        // More Apps. Reordering them here requires the same change there.
        drawerItemList = new ArrayList<DrawerItem>();
        drawerItemList.add(new DrawerItem("Offline", R.drawable.ic_offline));
        drawerItemList.add(new DrawerItem("New", R.drawable.ic_new));
        drawerItemList.add(new DrawerItem("Open", R.drawable.ic_open));
        drawerItemList.add(new DrawerItem("Clear", R.drawable.ic_clear));
        drawerItemList.add(new DrawerItem("App Info", R.drawable.ic_app_info));
        drawerItemList.add(new DrawerItem("About Us", R.drawable.ic_about_us));
        drawerItemList.add(new DrawerItem("Feedback", R.drawable.ic_contact_us));
        drawerItemList.add(new DrawerItem("Rate this App", R.drawable.ic_rate_now));
        drawerItemList.add(new DrawerItem("More Apps", R.drawable.ic_more_apps));

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawer = findViewById(R.id.mDrawer);
        tv_appversion = findViewById(R.id.tv_appversion);
        tv_appversion.setText("Version - " + CC.getAppVersionName(this));
        mDrawerList = findViewById(R.id.drawer_list_left);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerList.setAdapter(new CustomDrawerAdapter(this, R.layout.custom_drawer_item, drawerItemList));
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // The toggle hides the keyboard whenever the drawer opens or slides, so the drawer is not
        // covered by the keyboard.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                CC.hideKeyboard(OnlineEditorActivity.this);
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                CC.hideKeyboard(OnlineEditorActivity.this);
            }
        };

        // Registering the toggle as the drawer listener gives it the open, close and slide
        // callbacks overridden above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        mAdView = findViewById(R.id.ads);
        // The banner starts hidden because of the setVisibility call after loadAd. It appears only
        // when onAdLoaded fires, and a load failure keeps it gone.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorcode) {
                mAdView.setVisibility(View.GONE);
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setVisibility(View.GONE);

        // The interstitial is requested only when pageType is absent or CommonClass.ScreenType
        // does not report an offline screen, and it is shown as soon as it loads.
        if (pageType == null || !CommonClass.ScreenType.isOfflineScreen(pageType)) {
            final InterstitialAd interstitial = new InterstitialAd(OnlineEditorActivity.this);
            interstitial.setAdUnitId(getString(R.string.ads_interestial_id));
            interstitial.loadAd(new AdRequest.Builder().build());
            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    interstitial.show();
                }
            });
        }

        // 500 rows of 4 columns. Each row holds a typed word in column 0 and its returned
        // candidates in columns 1 to 3.
        strSanskritSuggestion = new String[500][4];

        delimeterList.add(' ');
        delimeterList.add('.');
        delimeterList.add(',');
        delimeterList.add('?');
        delimeterList.add('-');
        delimeterList.add('\n');
        delimeterList.add('%');
        delimeterList.add('$');
        delimeterList.add('#');
        delimeterList.add('"');
        delimeterList.add('\'');
        delimeterList.add('@');
        delimeterList.add('!');

        listView1 = findViewById(R.id.lvdata);
        // Tapping a suggestion replaces the word that ChangeStringBackSpace last split out with
        // the tapped text plus a space, then closes the popup.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvListView = view.findViewById(R.id.tvCatDataId);
                replaceWordFromSuggestion_bs(TextBeforeWord, OldWord, tvListView.getText().toString() + " ", TextAfterWord);
                rlPopUp.setVisibility(View.GONE);
            }
        });

        // With no connection the offline editor is started and finish() is called. finish() does
        // not end onCreate, so the views below are still set up.
        if (!CC.isOnline()) {
            CC.showToast(OnlineEditorActivity.this, "Internet is not available,Redirecting to Offline mode..!");
            Intent intOffline = new Intent(getApplicationContext(), OfflineEditorActivity.class);
            startActivity(intOffline);
            finish();
        }
        rlPopUp = findViewById(R.id.popupdata);
        mEditorView = findViewById(R.id.editor_view);
        mEditorView.setTypeface(tf);
        // Defaults when nothing is stored: 20 sp text, left alignment, a line-spacing multiplier
        // of 1 and a normal style.
        mEditorView.setTextSize(myPref.getFloat("FontSize", 20));
        mEditorView.setGravity(Gravity.TOP | myPref.getInt("FontAlignment", Gravity.LEFT));
        // The first argument adds 1 pixel of extra spacing. The stored int (1, 2 or 3 from the
        // line-spacing dialog) is the multiplier.
        mEditorView.setLineSpacing(1, myPref.getInt("TextLineSpacing", 1));
        mEditorView.setTypeface(tf, myPref.getInt("TextStyle", Typeface.NORMAL));
        // Tapping the text area closes an open suggestion popup.
        mEditorView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (rlPopUp.getVisibility() == View.VISIBLE) {
                    rlPopUp.setVisibility(View.GONE);
                }
            }
        });

        mEditorView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any change closes the popup first. The setText calls in the replace methods re-enter
            // this listener with start 0, before equal to the old length and count equal to the
            // new length, so the branches below must stay quiet for a whole-text swap whose first
            // character is not a delimiter.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (rlPopUp.getVisibility() == View.VISIBLE) {
                    rlPopUp.setVisibility(View.GONE);
                }
                // For a single inserted character this is start + 1, so ChangeString sees the
                // just-typed character at cursorPosition - 1. For a single deletion it equals
                // start.
                int etPos = mEditorView.getSelectionStart();
                if (etPos == 0) {
                    rlPopUp.setVisibility(View.GONE);
                }
                String s1 = s.toString();
                if (CC.isOnline()) {
                    // Exceptions in this block are only logged, for example an index from start -
                    // 1 when start is 0, and the edit stays as typed.
                    try {
                        if (s1.trim().length() >= 1) {
                            // Exactly one character was removed. The word is restored only when
                            // the character now left of the cursor is part of a word. Example: "X
                            // " with the space deleted gives s1 "X", start 1, and charAt(0) 'X' is
                            // no delimiter, so ChangeStringBackSpace("X", 1) runs.
                            if (before == 1 && count == 0) {
                                if (!delimeterList.contains(s1.charAt(start - 1))) {
                                    ChangeStringBackSpace(s1, etPos);
                                    // Set after ChangeStringBackSpace returns, because its setText
                                    // re-enters this listener, which hides the popup.
                                    rlPopUp.setVisibility(View.VISIBLE);
                                }
                            } else if (before <= count) {
                                rlPopUp.setVisibility(View.GONE);
                                if (delimeterList.contains(s1.charAt(start)) && !delimeterList.contains(s1.charAt(start - 1))) {
                                    ChangeString(s1, etPos);
                                }
                            }
                        }

                    } catch (Exception e) {
                        Log.e("onTextChanged()", "ERROR : " + e);
                    }
                } else {
                    // Without a connection every text change shows this toast and the text is left
                    // as typed.
                    Toast.makeText(OnlineEditorActivity.this, getString(R.string.msg_start_internet, getString(R.string.editor_language)), Toast.LENGTH_LONG).show();
                }
            }
        });

        // A positive page_status is the id of a saved record. Loading it sets current_data_id, so
        // later saves update that row, and the cursor is placed at the end of the text.
        int current_data = getIntent().getIntExtra("page_status", 0);
        if (current_data > 0) {
            try {
                Editor edt = DB.getSavedData(current_data);
                current_data_id = current_data;
                savedData = edt.getData();
                mEditorView.setText(savedData);
                mEditorView.requestFocus();
                mEditorView.setSelection(mEditorView.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (CC.getSessionPushKey() != null) {
                CC.getSessionPushKey().length();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A notification that CommonClass reports as pending is shown once the screen is built.
        if (CC.checkPendingNotification()) {
            CC.displayNotification();
        }
    }

    /**
     * The seek bar runs from 0 to 100 and starts at the stored size. Only progress strictly
     * between 20 and 100 is applied and stored: dragging to 35 sets and saves 35 sp, while 15 or
     * 100 leaves the size unchanged.
     */
    public void showTextSizeDialog() {
        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        SeekBar seek = new SeekBar(this);
        seek.setMax(100);
        popDialog.setView(seek);
        popDialog.setTitle(getString(R.string.strTextSize));

        // The stored float is truncated for the seek bar, so 20.0 becomes 20.
        seek.setProgress((int) myPref.getFloat("FontSize", 20));
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float newTextSize = progress;
                if (newTextSize > 20 && newTextSize < 100) {
                    mEditorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, newTextSize);
                    myPref.edit().putFloat("FontSize", newTextSize).apply();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        popDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        popDialog.create();
        popDialog.show();
    }

    /**
     * prevSelected is the index checked when the dialog opens. Choices are matched by their text,
     * so arrayTextAlignment must contain "Left", "Center" and "Right" for a tap to act; any other
     * text leaves the dialog open and changes nothing.
     */
    public void showTextAlignmentDialog(int prevSelected) {
        final CharSequence[] items = getResources().getStringArray(R.array.arrayTextAlignment);

        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        popDialog.setTitle(getString(R.string.strTextAlignment));

        popDialog.setSingleChoiceItems(items, prevSelected, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ("Left".equals(items[which])) {
                            mEditorView.setGravity(Gravity.TOP | Gravity.LEFT);
                            // Only the horizontal gravity is stored; onCreate adds Gravity.TOP
                            // back when it restores the value.
                            myPref.edit().putInt("FontAlignment", Gravity.LEFT).apply();
                            dialog.dismiss();
                        } else if ("Center".equals(items[which])) {
                            mEditorView.setGravity(Gravity.TOP | Gravity.CENTER);
                            myPref.edit().putInt("FontAlignment", Gravity.CENTER).apply();
                            dialog.dismiss();
                        } else if ("Right".equals(items[which])) {
                            mEditorView.setGravity(Gravity.TOP | Gravity.RIGHT);
                            myPref.edit().putInt("FontAlignment", Gravity.RIGHT).apply();
                            dialog.dismiss();
                        }
                    }
                }
        );

        popDialog.create();
        popDialog.show();
    }

    /**
     * "Single", "Double" and "Multiple" map to line-spacing multipliers 1, 2 and 3. The same int
     * is stored and reapplied by onCreate, and items with other text are ignored.
     */
    public void showTextLineSpaceDialog(int prevSelected) {
        final CharSequence[] items = getResources().getStringArray(R.array.arrayTextLineSpacing);

        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        popDialog.setTitle(getString(R.string.strLineSpacing));

        popDialog.setSingleChoiceItems(items, prevSelected, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ("Single".equals(items[which])) {
                            mEditorView.setLineSpacing(1, 1);
                            myPref.edit().putInt("TextLineSpacing", 1).apply();
                            dialog.dismiss();
                        } else if ("Double".equals(items[which])) {
                            mEditorView.setLineSpacing(1, 2);
                            myPref.edit().putInt("TextLineSpacing", 2).apply();
                            dialog.dismiss();
                        } else if ("Multiple".equals(items[which])) {
                            mEditorView.setLineSpacing(1, 3);
                            myPref.edit().putInt("TextLineSpacing", 3).apply();
                            dialog.dismiss();
                        }
                    }
                }
        );

        popDialog.create();
        popDialog.show();
    }

    /**
     * Each style name maps to a Typeface style constant on the same tf face. The constant is
     * stored and reapplied by onCreate.
     */
    public void showTextStyleDialog(int prevSelected) {
        final CharSequence[] items = getResources().getStringArray(R.array.arrayTextStyle);

        AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
        popDialog.setTitle(getString(R.string.strTextStyle));

        popDialog.setSingleChoiceItems(items, prevSelected, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if ("Normal".equals(items[which])) {
                            mEditorView.setTypeface(tf, Typeface.NORMAL);
                            myPref.edit().putInt("TextStyle", Typeface.NORMAL).apply();
                            dialog.dismiss();
                        } else if ("Bold".equals(items[which])) {
                            mEditorView.setTypeface(tf, Typeface.BOLD);
                            myPref.edit().putInt("TextStyle", Typeface.BOLD).apply();
                            dialog.dismiss();
                        } else if ("Italic".equals(items[which])) {
                            mEditorView.setTypeface(tf, Typeface.ITALIC);
                            myPref.edit().putInt("TextStyle", Typeface.ITALIC).apply();
                            dialog.dismiss();
                        } else if ("BoldItalic".equals(items[which])) {
                            mEditorView.setTypeface(tf, Typeface.BOLD_ITALIC);
                            myPref.edit().putInt("TextStyle", Typeface.BOLD_ITALIC).apply();
                            dialog.dismiss();
                        }
                    }
                }
        );

        popDialog.create();
        popDialog.show();
    }

    /**
     * position is the drawer row tapped and follows the order of drawerItemList. The drawer is
     * closed after every item.
     */
    private void SelectItem(int position) {
        switch (position) {
            case 0:
                // Switching to offline mode. With changed text the user is asked: Yes saves and
                // passes the record id on, No passes 0 so the offline editor opens no record,
                // Cancel stays here. Empty or unchanged text goes straight across with
                // current_data_id.
                if (mEditorView.getText().toString().trim().length() > 0) {
                    if (!savedData.equalsIgnoreCase(mEditorView.getText().toString())) {
                        AlertDialog.Builder offlineBuilder = new AlertDialog.Builder(this);
                        offlineBuilder.setTitle(R.string.app_name);
                        offlineBuilder.setMessage(R.string.msg_exit_without_save).setCancelable(false)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        if (!mEditorView.getText().toString().trim().equalsIgnoreCase("")) {
                                            // A failed save keeps this screen and its text.
                                            if (!onSave()) {
                                                return;
                                            }
                                            Intent intOffline = new Intent(getApplicationContext(), OfflineEditorActivity.class);
                                            // "page" tells the offline screen the online editor
                                            // started it, and "page_status" is the record id it
                                            // should load, 0 for none.
                                            intOffline.putExtra("page", "page_online");
                                            intOffline.putExtra("page_status", current_data_id);
                                            startActivity(intOffline);
                                            finish();
                                        } else {
                                            dialog.dismiss();
                                            CC.displayAlert(R.string.msg_write_something_save);
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = offlineBuilder.create();
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intOffline = new Intent(getApplicationContext(), OfflineEditorActivity.class);
                                intOffline.putExtra("page", "page_online");
                                intOffline.putExtra("page_status", 0);
                                startActivity(intOffline);
                                finish();
                            }
                        });
                        alertDialog.show();
                    } else {
                        Intent intOffline = new Intent(getApplicationContext(), OfflineEditorActivity.class);
                        intOffline.putExtra("page", "page_online");
                        intOffline.putExtra("page_status", current_data_id);
                        startActivity(intOffline);
                        finish();
                    }
                } else {
                    Intent intOffline = new Intent(getApplicationContext(), OfflineEditorActivity.class);
                    intOffline.putExtra("page", "page_online");
                    intOffline.putExtra("page_status", current_data_id);
                    startActivity(intOffline);
                    finish();
                }
                break;
            // New document. With changed text, Yes saves before clearing and No discards. Either
            // way current_data_id returns to 0 and savedData to "", so the next save inserts a new
            // record instead of overwriting the old one.
            case 1:
                if (!savedData.equalsIgnoreCase(mEditorView.getText().toString())) {
                    AlertDialog.Builder alertBuiler = new AlertDialog.Builder(this);
                    alertBuiler.setTitle(getString(R.string.app_name));
                    alertBuiler.setMessage(getString(R.string.msg_exit_without_save)).setCancelable(false)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (!CC.isEmpty(mEditorView)) {
                                        // A failed save keeps the text.
                                        if (!onSave()) {
                                            return;
                                        }
                                        current_data_id = 0;
                                        savedData = "";
                                        mEditorView.setText(savedData);
                                    } else {
                                        dialog.dismiss();
                                        CC.displayAlert(R.string.msg_write_something_save);
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = alertBuiler.create();
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            current_data_id = 0;
                            savedData = "";
                            mEditorView.setText(savedData);
                        }
                    });
                    alertDialog.show();
                } else {
                    current_data_id = 0;
                    savedData = "";
                    mEditorView.setText(savedData);
                }
                break;
            case 2:
                // The chosen record comes back through onActivityResult under OPEN_REQUEST.
                Intent intent = new Intent(getApplicationContext(), OpenListActivity.class);
                startActivityForResult(intent, OPEN_REQUEST);
                break;
            case 3:
                // Clearing asks for confirmation. current_data_id and savedData are kept, so a
                // later save of new text goes to the same record.
                if (!CC.isEmpty(mEditorView)) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setTitle(getString(R.string.app_name));
                    alertDialogBuilder.setMessage(getString(R.string.msg_clear_confirm))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    mEditorView.setText("");
                                    Toast.makeText(getApplicationContext(), getString(R.string.msg_clear), Toast.LENGTH_LONG).show();
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
                break;
            case 4:
                AppInfoDialog infoDlg = new AppInfoDialog(this);
                infoDlg.show();
                break;
            case 5:
                AboutUsDialog aboutDlg = new AboutUsDialog(this);
                aboutDlg.show();
                break;
            case 6:
                // Feedback, rating and more apps each need a connection; without one only a toast
                // is shown.
                if (CC.isOnline()) {
                    ContactUsDialog cntDlg = new ContactUsDialog(this);
                    cntDlg.show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                }
                break;
            case 7:
                if (CC.isOnline()) {
                    try {
                        // When no installed app handles the rate intent, the store page for this
                        // package opens in a browser through CC.viewInBrowser.
                        startActivity(CC.getRateNowIntent());
                    } catch (ActivityNotFoundException anf) {
                        CC.viewInBrowser(this,
                                "https://play.google.com/store/apps/details?id=" + getPackageName());
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                }
                break;
            case 8:
                if (CC.isOnline()) {
                    try {
                        // As with rating, a missing handler for the more-apps intent falls back to
                        // a browser.
                        startActivity(CC.getMoreAppsIntent());
                    } catch (ActivityNotFoundException anf) {
                        CC.viewInBrowser(this,
                                "https://play.google.com/store/search?q=pub:SampleStudio");
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        // Also runs when the chosen item has already started another activity and called finish().
        mDrawerLayout.closeDrawer(mDrawer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the tap first. The text-format cases leave handled false, so
        // their result comes from super.
        boolean handled = true;

        // An item the toggle consumed skips the switch and returns true. Otherwise handled starts
        // false and is set per case.
        if (!mDrawerToggle.onOptionsItemSelected(item)) {
            handled = false;
            switch (item.getItemId()) {
                case android.R.id.home:
                    handled = true;
                    onBackPressed();
                    break;
                case R.id.action_save:
                    handled = true;
                    if (!CC.isEmpty(mEditorView)) {
                        // The result of onSave is not checked here; onSave shows its own success
                        // or failure toast.
                        onSave();
                    } else {
                        CC.displayAlert(R.string.msg_write_something_save);
                    }
                    break;
                case R.id.action_clear:
                    handled = true;
                    if (!CC.isEmpty(mEditorView)) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                        alertDialogBuilder.setTitle(getString(R.string.app_name));
                        alertDialogBuilder.setMessage(getString(R.string.msg_clear_confirm))
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        mEditorView.setText("");
                                        Toast.makeText(getApplicationContext(), getString(R.string.msg_clear), Toast.LENGTH_LONG).show();
                                    }
                                })
                                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    break;
                case R.id.action_share:
                    handled = true;
                    if (!CC.isEmpty(mEditorView)) {
                        Intent share = new Intent(android.content.Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT, mEditorView.getText().toString().trim());
                        startActivity(Intent.createChooser(share, "Share Text"));
                    } else {
                        CC.showToast(OnlineEditorActivity.this, getString(R.string.msg_write_something_share));
                    }
                    break;
                case R.id.menu_text_size:
                    showTextSizeDialog();
                    break;

                case R.id.menu_text_alignment:
                    // NO_GRAVITY as the default means an absent preference opens the dialog with
                    // index 0, Left, the same as a stored LEFT.
                    if (myPref.getInt("FontAlignment", Gravity.NO_GRAVITY) == Gravity.LEFT) {
                        showTextAlignmentDialog(0);
                    } else if (myPref.getInt("FontAlignment", Gravity.NO_GRAVITY) == Gravity.CENTER) {
                        showTextAlignmentDialog(1);
                    } else if (myPref.getInt("FontAlignment", Gravity.NO_GRAVITY) == Gravity.RIGHT) {
                        showTextAlignmentDialog(2);
                    } else {
                        showTextAlignmentDialog(0);
                    }
                    break;

                case R.id.menu_text_line_spacing:
                    // An absent preference reads as 0 and falls to index 0, Single.
                    if (myPref.getInt("TextLineSpacing", 0) == 1) {
                        showTextLineSpaceDialog(0);
                    } else if (myPref.getInt("TextLineSpacing", 0) == 2) {
                        showTextLineSpaceDialog(1);
                    } else if (myPref.getInt("TextLineSpacing", 0) == 3) {
                        showTextLineSpaceDialog(2);
                    } else {
                        showTextLineSpaceDialog(0);
                    }
                    break;

                case R.id.menu_text_style:
                    // Stored styles map to dialog indices 0 to 3 in the order Normal, Bold,
                    // Italic, BoldItalic, and anything else selects Normal.
                    if (myPref.getInt("TextStyle", Typeface.NORMAL) == Typeface.NORMAL) {
                        showTextStyleDialog(0);
                    } else if (myPref.getInt("TextStyle", Typeface.NORMAL) == Typeface.BOLD) {
                        showTextStyleDialog(1);
                    } else if (myPref.getInt("TextStyle", Typeface.NORMAL) == Typeface.ITALIC) {
                        showTextStyleDialog(2);
                    } else if (myPref.getInt("TextStyle", Typeface.NORMAL) == Typeface.BOLD_ITALIC) {
                        showTextStyleDialog(3);
                    } else {
                        showTextStyleDialog(0);
                    }
                    break;
                default:
                    break;
            }
        }
        return (handled || super.onOptionsItemSelected(item));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the state is restored makes the home indicator match whether the drawer is
        // open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is told of configuration changes so its indicator is redrawn to fit.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Passes the tapped drawer row straight to SelectItem.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SelectItem(position);
        }
    }

    /**
     * Runs the lookup on TransliterationTask and blocks in get() until it finishes. The calling
     * thread, the UI thread when called from onTextChanged, waits out the network round trip. The
     * array starts with the word as typed, followed by the candidates: "abc","x","y" gives {"abc",
     * "x", "y"}. If get() throws, response stays empty and so does the array.
     */
    public String[] getSanskritWords(String word) {
        TransliterationTask task = new TransliterationTask();
        AsyncTask<String, Integer, String> data = task.execute(word);
        String response = "";
        try {
            response = data.get();
        } catch (Exception e) {
            Log.e("getSanskritWords", "ERROR : " + e);
        }
        // The response looks like "word","cand1","cand2": tokens split on commas, each still in
        // quotes.
        StringTokenizer st = new StringTokenizer(response, ",");
        ArrayList<String> saData = new ArrayList<String>();

        while (st.hasMoreElements()) {
            String token = st.nextToken();
            // The first quote and everything from the last quote on are dropped: the token "ab"
            // becomes ab.
            String candidate = token.substring(1, token.lastIndexOf("\"")); // each token is wrapped in quotes (")
            // Error markers and blank candidates are dropped, so the array can be shorter than the
            // token count.
            if (!candidate.trim().equalsIgnoreCase("FAILED_TO_PARSE_REQUEST_BODY") && !candidate.trim().equalsIgnoreCase("INPUT_METHOD_NOT_SPECIFIED") && !candidate.trim().equalsIgnoreCase("")) {
                saData.add(candidate.trim());
            }
        }
        return saData.toArray(new String[saData.size()]);
    }

    /**
     * Runs after a delimiter is typed at cursorPosition - 1 with a word character before it. The
     * word is the run of non-delimiters ending just before the delimiter. The replaced range runs
     * from the word's start up to the cursor, so it includes the delimiter, and the new value
     * re-appends that delimiter.
     */
    public void ChangeString(String strEditText, int cursorPosition) {
        OldMainString = new StringBuffer(strEditText);
        StringBuffer sbBfrPos = new StringBuffer();
        StringBuffer sbAftrPos = new StringBuffer();
        StringBuffer sbBfrPosReverse = new StringBuffer();
        StringBuffer sbOldWord = new StringBuffer();
        posAftrOldWord = cursorPosition;
        // The text before the delimiter: indices 0 to cursorPosition - 2.
        for (int i = 0; i < cursorPosition - 1; i++) {
            sbBfrPos.append(strEditText.charAt(i));
        }
        for (int j = cursorPosition; j < strEditText.length(); j++) {
            sbAftrPos.append(strEditText.charAt(j));
        }

        TextAfterWord = sbAftrPos.toString();
        sbBfrPosReverse.append(sbBfrPos);
        sbBfrPosReverse.reverse();
        // Scanning the reversed prefix collects the word's characters last-to-first until a
        // delimiter or the start of the text, then the reverse below puts them back in order.
        for (int i = 0; i < sbBfrPosReverse.length() && !delimeterList.contains(sbBfrPosReverse.charAt(i)); i++) {
            sbOldWord.append(sbBfrPosReverse.charAt(i));
        }
        sbOldWord.reverse();
        OldWord = sbOldWord.toString();
        // Example: "hi ab " with cursor 6 gives the word "ab" and prefix "hi ab", so posBfrOldWord
        // is 6 - 2 - 1 = 3 and TextBeforeWord is "hi ".
        posBfrOldWord = (posAftrOldWord - sbOldWord.length()) - 1;
        TextBeforeWord = sbBfrPos.substring(0, posBfrOldWord);
        String[] sample = getSanskritWords(OldWord);
        if (sample.length > 1) {
            for (int i = 0; i < sample.length; i++) {
                // Row layout: the typed word, then its candidates in order. The request asks for
                // three candidates, matching the three remaining columns.
                strSanskritSuggestion[iSanskrit][i] = sample[i];
            }
            // iSanskrit only grows; rows are filled in order and never cleared in this class. A
            // full array is doubled, so every lookup keeps its row.
            iSanskrit++;
            if (iSanskrit == strSanskritSuggestion.length) {
                String[][] more = new String[iSanskrit * 2][4];
                System.arraycopy(strSanskritSuggestion, 0, more, 0, iSanskrit);
                strSanskritSuggestion = more;
            }
            // When the first candidate is one of the service's error markers, the word is written
            // back as it was typed.
            if (sample[1].trim().equalsIgnoreCase("FAILED_TO_PARSE_REQUEST_BODY")) {
                replaceWordFromSuggestion_bs(TextBeforeWord, sbOldWord.toString(), sbOldWord.toString(), TextAfterWord);
            } else if (sample[1].trim().equalsIgnoreCase("INPUT_METHOD_NOT_SPECIFIED")) {
                replaceWordFromSuggestion_bs(TextBeforeWord, sbOldWord.toString(), sbOldWord.toString(), TextAfterWord);
            } else {
                // Normal case: the first candidate plus the delimiter just typed. With "hi ab "
                // and candidates {"ab","X","Y","Z"}, range 3 to 6 becomes "X ", giving "hi X ".
                replaceWordFromSuggestion(TextBeforeWord, sbOldWord.toString(), sample[1].trim() + strEditText.substring(cursorPosition - 1, cursorPosition), TextAfterWord);
            }
        } else {
            // When only the echoed word came back, it is written back with its delimiter, so the
            // text reads as before.
            replaceWordFromSuggestion(TextBeforeWord, sbOldWord.toString(), sample[0].trim() + strEditText.substring(cursorPosition - 1, cursorPosition), TextAfterWord);
        }
    }

    /**
     * Runs after one character is deleted directly behind a word. The word ends at the cursor and
     * no delimiter is part of the range. It is reverted to the typed word it came from, and the
     * popup is loaded with that word's candidates.
     */
    public void ChangeStringBackSpace(String strEditText, int cursorPosition) {
        OldMainString = new StringBuffer(strEditText);
        StringBuffer sbBfrPos = new StringBuffer();
        StringBuffer sbAftrPos = new StringBuffer();
        StringBuffer sbBfrPosReverse = new StringBuffer();
        StringBuffer sbOldWord = new StringBuffer();
        posAftrOldWord = cursorPosition;
        for (int i = 0; i < (cursorPosition); i++) {
            sbBfrPos.append(strEditText.charAt(i));
        }
        for (int j = cursorPosition; j < strEditText.length(); j++) {
            sbAftrPos.append(strEditText.charAt(j));
        }
        TextAfterWord = sbAftrPos.toString();

        sbBfrPosReverse.append(sbBfrPos);
        sbBfrPosReverse.reverse();
        for (int i = 0; i < sbBfrPosReverse.length() && !delimeterList.contains(sbBfrPosReverse.charAt(i)); i++) {
            sbOldWord.append(sbBfrPosReverse.charAt(i));
        }
        sbOldWord.reverse();
        OldWord = sbOldWord.toString();
        // No delimiter is in the range here, so the word starts at cursor minus its length: "hi X"
        // with cursor 4 gives 4 - 1 = 3.
        posBfrOldWord = posAftrOldWord - sbOldWord.length();
        TextBeforeWord = sbBfrPos.substring(0, posBfrOldWord);

        // look up the typed word whose suggestions contain the current word
        String restoredWord = "";
        // Rows are scanned from 0, so when the word appears in several rows the earliest wins.
        // Column 0 is searched too, so a word that was typed and never replaced maps to itself.
        // Null cells of unused rows are skipped.
        search:
        for (int i = 0; i < strSanskritSuggestion.length; i++) {
            for (int j = 0; j < 4; j++) {
                try {
                    if (strSanskritSuggestion[i][j] != null) {
                        if (strSanskritSuggestion[i][j].equalsIgnoreCase(OldWord)) {
                            // Column 0 holds the word as typed, so a match in any column yields
                            // that typed form. Example: "X" found in {"ab","X","Y","Z"} gives
                            // "ab".
                            restoredWord = restoredWord + strSanskritSuggestion[i][0];
                            break search;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // restoredWord still refers to the literal it started as only when no row matched, so
        // this reference comparison detects that case. The word then stays as it is.
        if (restoredWord == "") {
            restoredWord = OldWord;
            rlPopUp.setVisibility(View.GONE);
        }
        // The lookup runs again on the restored word so the popup shows fresh candidates, with the
        // word itself first.
        String[] sample = getSanskritWords(restoredWord);
        // Example: "hi X" with cursor 4 becomes "hi ab", and the cursor moves to (4 - 1) + 2 = 5.
        // posAftrOldWord becomes 5, so a popup choice later replaces "ab".
        replaceWordFromSuggestion_bs(TextBeforeWord, sbOldWord.toString(), restoredWord, TextAfterWord);
        // OldWord now names the restored word, which the popup click listener passes as the word
        // to replace.
        OldWord = restoredWord;
        PopUpAdapter strLV = new PopUpAdapter(OnlineEditorActivity.this, sample);
        listView1.setAdapter(strLV);
    }

    /**
     * Overwrites posBfrOldWord up to posAftrOldWord in OldMainString with NewValue and shows the
     * result. The cursor goes to posAftrOldWord - OldWordLength + NewWordLength, which is just
     * past the new text when the range is exactly the old word, as in the backspace and popup
     * paths.
     */
    public void replaceWordFromSuggestion_bs(String oldTextBeforeValue, String OldValue, String NewValue, String oldTextAfterValue) {
        OldWord = OldValue;
        OldWordLength = OldValue.length();
        NewWord = NewValue;
        NewWordLength = NewWord.length();
        String newFullString = OldMainString.replace(posBfrOldWord, posAftrOldWord, NewValue).toString();
        posAftrNewWord = (posAftrOldWord - OldWordLength) + NewWordLength;
        mEditorView.setText(newFullString);
        try {
            // setSelection throws for a position outside the text; the cursor then goes to the end
            // and posAftrOldWord keeps its old value.
            mEditorView.setSelection(posAftrNewWord);
            posAftrOldWord = posAftrNewWord;
        } catch (Exception e) {
            mEditorView.setSelection(newFullString.length());
        }
    }

    /**
     * Used by ChangeString, whose range includes the delimiter that OldWordLength does not count.
     * The - 1 offsets that extra character while NewValue carries the delimiter back: range 3 to 6
     * for "ab" with NewValue "X " puts the cursor at (6 - 2) + 2 - 1 = 5, just past the space.
     */
    public void replaceWordFromSuggestion(String oldTextBeforeValue, String OldValue, String NewValue, String oldTextAfterValue) {
        OldWord = OldValue;
        OldWordLength = OldValue.length();
        NewWord = NewValue;
        NewWordLength = NewWord.length();
        String newFullString = OldMainString.replace(posBfrOldWord, posAftrOldWord, NewValue).toString();
        posAftrNewWord = ((posAftrOldWord - OldWordLength) + NewWordLength) - 1;
        mEditorView.setText(newFullString);
        try {
            mEditorView.setSelection(posAftrNewWord);
            // The new end becomes the range end, so a later replacement of this word starts from
            // the updated text.
            posAftrOldWord = posAftrNewWord;
        } catch (Exception e) {
            mEditorView.setSelection(newFullString.length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The first back press only closes an open popup. With unsaved text, Yes saves and calls
     * onBackPressed again; after a successful save the text matches savedData and the activity
     * closes, while a failed save brings the question back. No copies the text into savedData so
     * the repeated call closes without asking.
     */
    public void onBackPressed() {
        if (rlPopUp.getVisibility() == View.VISIBLE) {
            rlPopUp.setVisibility(View.GONE);
        } else {
            if (mEditorView.getText().toString().trim().length() > 0) {
                if (!savedData.equalsIgnoreCase(mEditorView.getText().toString())) {
                    AlertDialog.Builder alertBuiler = new AlertDialog.Builder(this);
                    alertBuiler.setTitle(getString(R.string.app_name));
                    alertBuiler.setMessage(getString(R.string.msg_exit_without_save)).setCancelable(false)
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (!mEditorView.getText().toString().trim().equalsIgnoreCase("")) {
                                        onSave();
                                        onBackPressed();
                                    } else {
                                        CC.displayAlert(R.string.msg_write_something_save);
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = alertBuiler.create();
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            savedData = mEditorView.getText().toString();
                            onBackPressed();
                        }
                    });
                    alertDialog.show();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OPEN_REQUEST is handled. A positive page_status in the result is the record to
        // load, and loading replaces the current text, so unsaved text first triggers the same
        // save, discard or cancel question as the drawer.
        switch (requestCode) {
            case OPEN_REQUEST:
                if (resultCode == RESULT_OK) {
                    final int current_data = data.getIntExtra("page_status", 0);
                    if (current_data > 0) {
                        if (!savedData.equalsIgnoreCase(mEditorView.getText().toString())) {
                            AlertDialog.Builder alertBuiler = new AlertDialog.Builder(this);
                            alertBuiler.setTitle(getString(R.string.app_name));
                            alertBuiler.setMessage(getString(R.string.msg_exit_without_save)).setCancelable(false)
                                    .setPositiveButton(getString(R.string.yes), (dialog, id) -> {
                                        if (!CC.isEmpty(mEditorView)) {
                                            // A failed save keeps the text.
                                            if (!onSave()) {
                                                return;
                                            }
                                            // Reached only after a successful save; a failed save
                                            // keeps the current text and ignores the chosen
                                            // record.
                                            Editor edt = DB.getSavedData(current_data);
                                            current_data_id = current_data;
                                            savedData = edt.getData();
                                            mEditorView.setText(savedData);
                                            mEditorView.requestFocus();
                                            mEditorView.setSelection(mEditorView.length());
                                        } else {
                                            CC.displayAlert(R.string.msg_write_something_save);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alertDialog = alertBuiler.create();
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Editor edt = DB.getSavedData(current_data);
                                    current_data_id = current_data;
                                    savedData = edt.getData();
                                    mEditorView.setText(savedData);
                                    mEditorView.requestFocus();
                                    mEditorView.setSelection(mEditorView.length());
                                }
                            });
                            alertDialog.show();
                        } else {
                            Editor edt = DB.getSavedData(current_data);
                            current_data_id = current_data;
                            savedData = edt.getData();
                            mEditorView.setText(savedData);
                            mEditorView.requestFocus();
                            mEditorView.setSelection(mEditorView.length());
                        }
                    }
                }
                break;
        }
    }

    /**
     * Inserts when current_data_id is not positive and updates otherwise. An update that changes
     * no rows falls back to saveData with the same Editor. Only success updates savedData, which
     * stops the unsaved-change prompts. Returns whether the text was stored.
     */
    private boolean onSave() {
        boolean saved = false;
        Editor edt = new Editor();
        edt.setData(mEditorView.getText().toString());

        if (current_data_id <= 0) {
            // saveData's result becomes the id. Example: 0 before, 7 returned, so the next save
            // updates row 7. A result of 0 or less is a failure and leaves the id non-positive, so
            // the next save inserts again.
            current_data_id = DB.saveData(edt);
            if (current_data_id > 0) {
                saved = true;
                savedData = mEditorView.getText().toString();
                Toast.makeText(getApplicationContext(), getString(R.string.msg_save_success), Toast.LENGTH_SHORT).show();
            } else {
                saved = false;
                Toast.makeText(getApplicationContext(), getString(R.string.msg_save_unsuccess), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Setting the id tells updateData which row to overwrite.
            edt.setId(current_data_id);
            if (DB.updateData(edt) > 0) {
                savedData = mEditorView.getText().toString();
                saved = true;
                Toast.makeText(getApplicationContext(), getString(R.string.msg_update_success), Toast.LENGTH_SHORT).show();
            } else {
                // The update touched no rows, so the text is stored as a new record and its id
                // replaces the old one.
                current_data_id = DB.saveData(edt);
                if (current_data_id > 0) {
                    saved = true;
                    savedData = mEditorView.getText().toString();
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_save_success), Toast.LENGTH_SHORT).show();
                } else {
                    saved = false;
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_save_unsuccess), Toast.LENGTH_SHORT).show();
                }
            }
        }
        return saved;
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fetches candidates for one word over the network. getSanskritWords calls get() on it, so its
     * result is consumed directly and the empty onPreExecute and onPostExecute add nothing.
     */
    private class TransliterationTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        /**
         * Arguments supplied to this method can be retrieved from the `params` array
         * Here we are only passing one parameter, the search term string
         */
        protected String doInBackground(String... params) {
            String result;
            try {
                String candidates;
                String data = params[0];
                // Kept untrimmed for the echoed token while the query itself uses the trimmed
                // text.
                requestedWord = data;
                data = data.trim();
                // The base address can be replaced through the system property
                // sanskrit.transliteration.url. The word is URL-encoded as UTF-8, and the query
                // asks for English-to-Sanskrit transliteration with three candidates.
                String address = System.getProperty("sanskrit.transliteration.url", "http://www.google.com/inputtools/request") + "?text=" + URLEncoder.encode(data, "UTF-8") + "&ime=transliteration_en_sa&num=3";
                URL url = new URL(address);
                URLConnection connection = url.openConnection();
                String response;
                // try-with-resources closes the stream even when reading fails.
                try (InputStream in = connection.getInputStream()) {
                    response = IOUtils.toString(in);
                }
                // An error marker or a "?" anywhere in the response yields only the quoted word,
                // so the word stays as typed.
                if (response.contains("FAILED_TO_PARSE_REQUEST_BODY")) {
                    Log.i("AsyncTask", "contains : FAILED_TO_PARSE_REQUEST_BODY --- " + response);
                    result = "\"" + requestedWord + "\"";
                } else if (response.contains("?")) {
                    Log.i("AsyncTask", "contains : ? --- " + response);
                    result = "\"" + requestedWord + "\"";
                } else {
                    // The search for "[" starts at index 13, and the text between the next "[" and
                    // the following "]" is taken as the comma-separated quoted candidate list. For
                    // a bracketed part "X","Y" and requested word ab, the result is "ab","X","Y".
                    int start = response.indexOf("[", 13) + 1;
                    int end = response.indexOf("]", start);
                    candidates = response.substring(start, end);
                    result = "\"" + requestedWord + "\"," + candidates;
                    Log.i("AsyncTask", "result : " + result);
                }

            } catch (Exception e) {
                Log.e("AsyncTask", "ERROR : " + e);
                result = "\"" + requestedWord + "\"";
            }
            return result;
        }

        /**
         * This method is automatically called when `doInBackground` completes
         * The parameter will be the value returned by `doInBackground`
         */
        @Override
        protected void onPostExecute(String result) {
        }
    }
}
