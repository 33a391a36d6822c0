/*
 * Main screen that looks up METAR/TAF reports: the user types a four-letter ICAO code or picks
 * stored favorites, and MetarTafActivity is started with the station(s), an hours window and a
 * most-recent flag as extras. Favorites live in the SQLite table "airports" of database
 * "Favorites" and are mirrored in memory by favoriteAirports (oldest first) and
 * favoriteAirportsReversed (newest first, shown in the list). A switch flips the list between
 * tap-to-look-up and multi-select, where ticked codes collect in multipleairports until save()
 * sends them together. The options menu opens an about screen or a radius dialog leading to
 * LocationActivity, and a long press deletes a favorite.
 */
package com.zalretec.metartafapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.elmelin.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.zalretec.metartafapp.Location.LocationActivity;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    EditText icaoCode;

    SmartMaterialSpinner spinner;
    /**
     * Labels shown by the spinner; their order must match the index switch in its listener.
     */
    ArrayList<String> spinnerList;

    /**
     * Current history window, sent with every lookup; the defaults match spinner item 0.
     */
    boolean mostRecent = true;
    String hours = "12";

    ListView listView;
    /**
     * Codes in least-recently-used order, so the last element is the one used most recently.
     */
    ArrayList<String> favoriteAirports;
    /**
     * Backs both adapters, so it is always rebuilt in place (clear, then refill) rather than
     * replaced; a new list object would leave the adapters showing the old one.
     */
    ArrayList<String> favoriteAirportsReversed;
    /**
     * Codes ticked in multi-select mode; emptied on every switch toggle and after a multi-station
     * lookup.
     */
    ArrayList<String> multipleairports;
    Switch aSwitch;

    ArrayAdapter arrayAdapter;

    ArrayAdapter arrayAdapter2;

    SQLiteDatabase mDatabase;

    /**
     * Compiled INSERT created in onCreate and reused by save() for typed codes.
     */
    SQLiteStatement sqLiteStatement;

    SQLiteStatement sqLiteStatement1;

    Dialog mDialog;
    SeekBar seekBar;
    TextView popuptext;
    Button okbutton;

    static String metarlast = "";
    static String taflast = "";

    private AdView mAdview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme is set before super.onCreate so it applies to the views inflated below.
        setTheme(R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        aSwitch = findViewById(R.id.switcher);
        aSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               check();
            }
        });
        multipleairports = new ArrayList<>();
        spinner = findViewById(R.id.spinner);
        spinnerList = new ArrayList<>();
        spinnerList.add("Most recent only");
        spinnerList.add("1 hours before now");
        spinnerList.add("2 hours before now");
        spinnerList.add("3 hours before now");
        spinnerList.add("4 hours before now");
        spinnerList.add("5 hours before now");
        spinnerList.add("6 hours before now");
        spinnerList.add("12 hours before now");
        spinnerList.add("18 hours before now");
        spinnerList.add("24 hours before now");
        spinner.setItems(spinnerList);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Maps the spinner index to the window, e.g. index 3 ("3 hours before now") gives
                // hours "3", mostRecent false. Index 0 and index 7 both carry hours "12", so only
                // mostRecent tells them apart.
                switch (i){
                    case 0:
                        hours = "12";
                        mostRecent = true;

                        break;
                    case 1:
                        hours = "1";
                        mostRecent = false;
                        break;
                    case 2:
                        hours = "2";
                        mostRecent = false;
                        break;
                    case 3:
                        hours = "3";
                        mostRecent = false;
                        break;
                    case 4:
                        hours = "4";
                        mostRecent = false;
                        break;
                    case 5:
                        hours = "5";
                        mostRecent = false;
                        break;
                    case 6:
                        hours = "6";
                        mostRecent = false;
                        break;
                    case 7:
                        hours = "12";
                        mostRecent = false;
                        break;
                    case 8:
                        hours = "18";
                        mostRecent = false;
                        break;
                    case 9:
                        hours = "24";
                        mostRecent = false;
                        break;
                    default:
                        break;
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Falls back to the same defaults as item 0.
                hours = "12";
                mostRecent = true;
            }
        });
        icaoCode = findViewById(R.id.getIcaoCode);
        // AllCaps upper-cases what is typed and LengthFilter stops at 4 characters; save() rejects
        // anything shorter.
        icaoCode.setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(4)});

        favoriteAirports = new ArrayList<String>();
        favoriteAirportsReversed = new ArrayList<String>();

        listView = findViewById(R.id.listView);
        // Lets a long press on a row open the delete menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        // Loads the favorites in table order; on an exception the trace is printed and whatever
        // was read so far is kept.
        try{
            mDatabase=openOrCreateDatabase( "Favorites", Context.MODE_PRIVATE,null);
            mDatabase.execSQL("CREATE TABLE IF NOT EXISTS airports (icaocode VARCHAR)");

            sqLiteStatement = mDatabase.compileStatement("INSERT INTO airports (icaocode) VALUES(?) ");

            Cursor cursor = mDatabase.rawQuery("SELECT * FROM airports", null);
            int nameIndex= cursor.getColumnIndex("icaocode");
            while(cursor.moveToNext()){
                String name = cursor.getString(nameIndex);
                favoriteAirports.add(name);
            }
            cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Builds the newest-first copy: for [EGLL, KJFK, LFPG], index 0 takes element 3-1-0=2,
        // giving [LFPG, KJFK, EGLL].
        for(int i = 0; i < favoriteAirports.size(); i++){
            favoriteAirportsReversed.add(i,favoriteAirports.get(favoriteAirports.size()-1-i));
        }

        arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, favoriteAirportsReversed);

        // Same backing list as arrayAdapter, but with check boxes for multi-select mode. A row view
        // is reused for other codes as the list scrolls, so each row's check mark is set from
        // multipleairports.
        arrayAdapter2 = new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, favoriteAirportsReversed) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckedTextView row = (CheckedTextView) super.getView(position, convertView, parent);
                row.setChecked(multipleairports.contains(favoriteAirportsReversed.get(position)));
                return row;
            }
        };

        listView.setAdapter(arrayAdapter);

        // Stops the parent from taking over the gesture so the list can scroll; returning false
        // leaves normal ListView handling in place.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Switch off: a tap opens the lookup and marks the code as most recently used.
                // Deleting then re-inserting the row moves it to the end of table order, so it is
                // read last and shown first on the next launch.
                if(!aSwitch.isChecked()) {
                    try {

                        mDatabase = openOrCreateDatabase("Favorites", Context.MODE_PRIVATE, null);
                        SQLiteStatement sqLiteStatement2;
                        sqLiteStatement2 = mDatabase.compileStatement("DELETE FROM airports WHERE icaocode = ?");
                        String value = favoriteAirportsReversed.get(i);
                        sqLiteStatement2.bindString(1, value);
                        sqLiteStatement2.execute();

                        sqLiteStatement2 = mDatabase.compileStatement("INSERT INTO airports (icaocode) VALUES (?)");
                        sqLiteStatement2.bindString(1, value);
                        sqLiteStatement2.execute();
                        mDatabase.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(getApplicationContext(), MetarTafActivity.class);
                    String s = favoriteAirportsReversed.get(i);
                    intent.putExtra("position", s);
                    intent.putExtra("hours", hours);
                    intent.putExtra("mostRecent", mostRecent);
                    startActivity(intent);

                    // Same reordering in memory, done after the intent has read the code at i:
                    // tapping KJFK in [LFPG, KJFK, EGLL] makes favorites [EGLL, LFPG, KJFK] and
                    // the list [KJFK, LFPG, EGLL].
                    favoriteAirports.remove(favoriteAirportsReversed.get(i));
                    favoriteAirports.add(favoriteAirportsReversed.get(i));
                    favoriteAirportsReversed.clear();
                    for (int k = 0; k < favoriteAirports.size(); k++) {
                        favoriteAirportsReversed.add(k, favoriteAirports.get(favoriteAirports.size() - 1 - k));
                    }
                    arrayAdapter.notifyDataSetChanged();
                }
                else{
                    // Switch on: toggles the row's tick and keeps multipleairports in step, which
                    // arrayAdapter2 reads to restore ticks on recycled rows.
                    CheckedTextView checkedTextView = (CheckedTextView) view;
                    checkedTextView.setChecked(!checkedTextView.isChecked());

                    if(checkedTextView.isChecked()){
                        multipleairports.add(favoriteAirportsReversed.get(i));
                    }
                    else if(multipleairports.contains(favoriteAirportsReversed.get(i)))
                    {
                        multipleairports.remove(favoriteAirportsReversed.get(i));
                    }

                }
            }
        });



    }

    /**
     * Runs a lookup from the checked favorites when the switch is on, otherwise from the typed
     * code.
     */
    public void save(View view){


        String icaoCodeText = icaoCode.getText().toString();

        if(aSwitch.isChecked())
        {
            // Codes are joined with "%20" after each one, e.g. [KJFK, EGLL] gives
            // "KJFK%20EGLL%20", trailing separator included.
            if(multipleairports.size()>0){
                String s = "";
                for(int i = 0; i<multipleairports.size(); i++){
                    s += multipleairports.get(i) + "%20";
                }
                Intent intent = new Intent (getApplicationContext(), MetarTafActivity.class);

                intent.putExtra("position", s);
                intent.putExtra("hours", hours);
                intent.putExtra("mostRecent", mostRecent);
                // setChecked does not fire the switch's click listener, so the reset check() would
                // do is repeated here by hand before launching.
                multipleairports.clear();
                aSwitch.setChecked(false);
                listView.setAdapter(arrayAdapter);
                startActivity(intent);
            }
            else{
                Toast.makeText(getApplicationContext(), "No Airport is selected", Toast.LENGTH_LONG).show();
            }
        }

        else{

            // With the filters in place, only exactly four characters pass; empty input is
            // rejected here too.
            if (icaoCodeText.length()<4){
                Toast.makeText(getApplicationContext(), "Invalid Input Type", Toast.LENGTH_LONG).show();
                icaoCode.setText("");

            }
            else {
                    try{

                        mDatabase = openOrCreateDatabase("Favorites", Context.MODE_PRIVATE,null);

                        // A new code is inserted and appended; a known code has its row deleted
                        // and re-inserted and is moved to the end of favoriteAirports, matching
                        // the tap reordering. Every path, exceptions included, clears the reversed
                        // list so the loop below rebuilds it once from favoriteAirports.
                        sqLiteStatement.bindString(1, icaoCodeText);

                        if (!favoriteAirports.contains(icaoCodeText)) {
                            sqLiteStatement.execute();
                            favoriteAirports.add(icaoCodeText);
                            favoriteAirportsReversed.clear();

                        } else {
                            sqLiteStatement1=mDatabase.compileStatement("DELETE FROM airports WHERE icaocode = ?");
                            sqLiteStatement1.bindString(1, icaoCodeText);
                            sqLiteStatement1.execute();

                            sqLiteStatement.execute();
                            favoriteAirports.remove(icaoCodeText);
                            favoriteAirports.add(icaoCodeText);
                            favoriteAirportsReversed.clear();
                        }
                        mDatabase.close();
                    }catch (Exception e){
                        e.printStackTrace();
                        favoriteAirportsReversed.clear();
                    }

                // Rebuilds the newest-first list, opens the lookup for the typed code and empties
                // the field.
                for(int i = 0; i<favoriteAirports.size(); i++){
                    favoriteAirportsReversed.add(i, favoriteAirports.get(favoriteAirports.size()-1-i));
                }
                    arrayAdapter.notifyDataSetChanged();
                Intent intent = new Intent (getApplicationContext(), MetarTafActivity.class);
                intent.putExtra("position", icaoCodeText);
                intent.putExtra("hours", hours);
                intent.putExtra("mostRecent", mostRecent);
                startActivity(intent);
                icaoCode.setText("");

            }

        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_metar_taf, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // About opens Main2Activity and location opens the radius dialog; both still go on to the
        // superclass.
        if(item.getItemId() == R.id.about){

            startActivity(new Intent(getApplicationContext(), Main2Activity.class));

        }
        if(item.getItemId() == R.id.location){

            Mydialog();

        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle("Do you want to delete?");

        // The list view's id is used as the item id; onContextItemSelected picks the item by its
        // title.
        menu.add(0, v.getId(), 0, "Delete");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        if(item.getTitle()=="Delete"){

            // The position indexes favoriteAirportsReversed, the list both adapters display.
            int listPosition = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;

            String value = favoriteAirportsReversed.get(listPosition);

            try{

                mDatabase=openOrCreateDatabase("Favorites",Context.MODE_PRIVATE,null);

                SQLiteStatement deleteStatement;
                deleteStatement=mDatabase.compileStatement("DELETE FROM airports WHERE icaocode = ?");
                deleteStatement.bindString(1, value);
                deleteStatement.execute();
                mDatabase.close();
                // After the row is deleted, the code is dropped from favorites and from the
                // multi-select set, and both adapters are notified since either may be attached.
                // The method returns true for any item.
                favoriteAirportsReversed.clear();
                favoriteAirports.remove(value);

                for(int i = 0; i<favoriteAirports.size(); i++){
                    favoriteAirportsReversed.add(i, favoriteAirports.get(favoriteAirports.size()-1-i));
                }
                multipleairports.remove(value);
                arrayAdapter.notifyDataSetChanged();
                arrayAdapter2.notifyDataSetChanged();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return true;

    }

    /**
     * Shows the radius dialog: the seek bar's progress is doubled both for display and for the
     * "radius" int extra handed to LocationActivity.
     */
    public void Mydialog(){
        mDialog = new Dialog(this);
        mDialog.setContentView(R.layout.fragment_popup);
        mDialog.setTitle("What is your search radius?");
        seekBar = mDialog.findViewById(R.id.seekbar_popup);
        popuptext = mDialog.findViewById(R.id.diameter_popup);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
               // Progress 25 shows "50", the same value the OK button sends.
               String changingText = String.valueOf(i*2);
               popuptext.setText(changingText);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        okbutton = mDialog.findViewById(R.id.ok_popup);
        okbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int value = seekBar.getProgress();
                value *= 2;

                Intent intent = new Intent(getApplicationContext(), LocationActivity.class);
                intent.putExtra("radius", value);

                startActivity(intent);
                mDialog.dismiss();
            }
        });
        mDialog.show();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Ads are initialised and a new banner request is made each time the activity becomes
        // visible.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdview = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);
    }

    /**
     * Empties the selection on every toggle so ticks never carry over between modes, then attaches
     * the adapter for the new mode.
     */
    public void check(){
        multipleairports.clear();
        if(aSwitch.isChecked()){
            listView.setAdapter(arrayAdapter2);
        }
        else {
            listView.setAdapter(arrayAdapter);
        }
    }

}
