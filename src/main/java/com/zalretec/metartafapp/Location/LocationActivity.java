/*
 * Finds the device's GPS position, then downloads station and METAR XML for a radius around it
 * from aviationweather.gov and lists the reports nearest first. onStart checks the location
 * permission and whether GPS is on; findMyLocation registers the listener and starts GpsSearching,
 * which waits for mLocation and builds both request URLs. Three AsyncTasks then chain in a fixed
 * order: GpsSearching starts FindState, which fills the ICAO-to-site map `state`, and FindState
 * starts findAirports, which runs readfeed and hands the sorted list to LocationAdapter. `state`
 * must be filled before readfeed runs, and both downloads reuse the single `parser`.
 * beginningOfGps must run before isLocationEnabled or findMyLocation, because it creates
 * locationManager.
 */
package com.zalretec.metartafapp.Location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zalretec.metartafapp.MainActivity;
import com.zalretec.metartafapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocationActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    GoogleApiClient googleApiClient;
    LocationManager locationManager;
    LocationListener locationListener;
    /**
     * Written by the listener on the main thread and polled by GpsSearching on a background
     * thread, so volatile makes the new value visible to the polling loop.
     */
    volatile Location mLocation;
    KProgressHUD findingLocation;
    KProgressHUD gettingInformation;
    /**
     * Request code for the permission prompt, matched in onRequestPermissionsResult.
     */
    private final int LOCATION_REQUEST = 1;
    /**
     * Request code for the location settings resolution dialog, matched in onActivityResult.
     */
    private final int LOCATION_SERVICE = 2;
    TextView textView;
    /**
     * Search radius in nautical miles from the launching Intent; radiusSM is the same radius in
     * statute miles and is what the request URLs carry.
     */
    int radiusNM;
    int radiusSM;
    /**
     * METAR request URL, built in GpsSearching.onPostExecute and read later when FindState starts
     * findAirports.
     */
    String metarlink = "";
    /**
     * One parser shared by FindState and findAirports; this works because the two tasks run one
     * after the other and each call to setInput resets it.
     */
    private XmlPullParser parser;
    /**
     * ICAO code to site name, replaced by readState; until then it is the empty map made in
     * onCreate.
     */
    private HashMap<String,String>state;
    /**
     * Stays null until findAirports parses a feed; findAirports.onPostExecute treats null as
     * "nothing to show".
     */
    private ArrayList<LocationMetar>locationMetars;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        adView = findViewById(R.id.location_ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        recyclerView = findViewById(R.id.location_recyclerview);
        textView = findViewById(R.id.location_noairportTextView);
        textView.setVisibility(View.INVISIBLE);
        state = new HashMap<String, String>();
        locationMetars = null;

        // Creates locationManager here because onStart runs right after onCreate and calls
        // isLocationEnabled, which needs it.
        beginningOfGps();

        findingLocation = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Finding Your Position")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

         gettingInformation = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Connecting to Server")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);


        // With no network a dialog offers a way back to MainActivity, but the rest of onCreate
        // still runs.
        if(!checkConnectivity()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ERROR");
            builder.setMessage("There is no Connection");
            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                    startActivity(intent);
                }
            });
            builder.show();
        }


        try {
            parser=Xml.newPullParser();
            // With namespace processing off, getName returns the plain tag names that readfeed and
            // readState compare against, such as "station_id".
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // Defaults to 20 NM when the extra is missing; the next line truncates the conversion, so
        // 20 NM × 1.151 = 23.02 becomes 23 SM.
        radiusNM  = getIntent().getIntExtra("radius",20);
        // Nautical miles to statute miles
        radiusSM = (int)(radiusNM * 1.151);
        // When permission is missing the location flow waits; the user's answer arrives in
        // onRequestPermissionsResult.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // First pass: permission granted but GPS off, so checkLocationService asks the user to
        // turn it on and the answer comes back through onActivityResult.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if(!isLocationEnabled()){
                checkLocationService();
                Log.e("Permission","Permission Granted");
            }
        }
        Log.e("Onstart","On Start is called");

        // Second pass: only when permission is granted and GPS is on does the search start;
        // otherwise a later callback calls onStart again.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if(isLocationEnabled()){
                beginningOfGps();
                findMyLocation();
                Log.e("Ready","It is ready to find location");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart asks for the updates again, and checkLocationService builds a new client.
        locationManager.removeUpdates(locationListener);
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Checks the permission itself rather than grantResults, so whatever the dialog returned,
        // the current grant decides the branch.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == LOCATION_REQUEST) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                // onStart has already run before the grant, so calling it again is what starts the
                // location search now.
                onStart();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permission is needed");
                builder.setMessage("We need you grant location permission to find the nearest airports. Do you want to grant the location permission?");
                // Opens this app's details page in system settings, where the user can grant the
                // permission by hand.
                builder.setPositiveButton("That'Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("No, I don't want it.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining sends the user to MainActivity.
                        Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                        startActivity(intent);
                    }
                });
                builder.show();
            }
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LOCATION_SERVICE is the code passed to startResolutionForResult in checkLocationService.
        if(requestCode == LOCATION_SERVICE){

            switch (resultCode){
                case Activity.RESULT_OK:
                    // The user turned location on in the dialog, so onStart is rerun to begin the
                    // search.
                    onStart();
                    break;
                // On refusal a toast explains the need, and the dialog offers the system location
                // settings screen or a return to MainActivity.
                case Activity.RESULT_CANCELED:

                    Toast.makeText(getApplicationContext(),"Without location services we cannot provide any information",Toast.LENGTH_LONG).show();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("We need to know your location");
                    builder.setMessage("To provide METARs for nearest airports we need to get to know your position. Do you want to turn your position service on?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(getApplicationContext() ,MainActivity.class);
                            startActivity(intent);
                        }
                    });

                    builder.show();
                    break;
            }
        }

    }


    private boolean checkConnectivity(){
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is both connected and available;
        // getActiveNetworkInfo returns null when there is no active network.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();

    }

    public void checkLocationService(){

        // Builds and connects a new client on each call; onStop disconnects it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .build();
        googleApiClient.connect();


        // High accuracy with a 30 s interval and a 5 s fastest interval; this request is used only
        // for the settings check, and the fixes themselves come from LocationManager in
        // findMyLocation.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true); //this is the key ingredient showing on device gps setting

        Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {
                try {
                    // getResult throws ApiException when the device settings do not satisfy the
                    // request; on success nothing happens here, since onStart drives the search.
                    task.getResult(ApiException.class);


                } catch (ApiException ex) {
                    // Only RESOLUTION_REQUIRED is handled: the system dialog is shown and its
                    // result goes to onActivityResult with LOCATION_SERVICE. Other status codes
                    // are ignored.
                    switch (ex.getStatusCode()) {

                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Cast to a resolvable exception.
                                ResolvableApiException resolvable = (ResolvableApiException) ex;
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                resolvable.startResolutionForResult(
                                        LocationActivity.this,
                                        LOCATION_SERVICE);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        });

    }
    /**
     * The lint check is suppressed because the callers check ACCESS_FINE_LOCATION first.
     */
    @SuppressLint("MissingPermission")
    public void findMyLocation(){


        // GPS fixes at least 10 s and 5 m apart go to locationListener, which stores them in
        // mLocation for GpsSearching to pick up.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,10000,5,locationListener);
        new GpsSearching().execute();


    }

    public boolean isLocationEnabled(){

        // Reports only the GPS provider, the same provider that findMyLocation and GpsSearching
        // use.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @SuppressLint("MissingPermission")
    public void beginningOfGps(){

        // The listener only records the latest fix; the provider and status callbacks do nothing.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                mLocation = location;

            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

            }
        };
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
    }



    /**
     * Walks the METAR XML once, adding each wanted tag's text to a list in document order, so the
     * i-th entries of the lists are taken to belong to the same station. It then pads the optional
     * lists, adds distance and bearing from mLocation, builds one LocationMetar per station_id and
     * sorts them by distance.
     */
    private ArrayList<LocationMetar> readfeed(XmlPullParser parser) throws XmlPullParserException, IOException {

        ArrayList<LocationMetar>metars = new ArrayList<LocationMetar>();
        ArrayList<String>icaoCodeList = new ArrayList<String>();
        ArrayList<String>stateList = new ArrayList<String>();
        ArrayList<Float>altimeterList = new ArrayList<Float>();

        ArrayList<String>flightRulesList = new ArrayList<String>();

        ArrayList<Integer>bearingList = new ArrayList<Integer>();
        ArrayList<String>rawTextList = new ArrayList<String>();
        ArrayList<Integer>distanceList = new ArrayList<Integer>();
        ArrayList<Float>latitudeList = new ArrayList<Float>();
        ArrayList<Float>longitudeList = new ArrayList<Float>();
        ArrayList<String> elevationList = new ArrayList<String>();
        // nextText moves the parser to the element's END_TAG, and next() then steps past it, so
        // each element is read once.
        while(parser.getEventType() != XmlPullParser.END_DOCUMENT){
            if(parser.getEventType() == XmlPullParser.START_TAG)
            {
                String tag = parser.getName();
                if(tag.equals("station_id")){
                    icaoCodeList.add(parser.nextText());
                }

                if(tag.equals("latitude")){
                    latitudeList.add(Float.valueOf(parser.nextText()));
                }
                if(tag.equals("longitude")){
                    longitudeList.add(Float.valueOf(parser.nextText()));
                }

                if(tag.equals("altim_in_hg")){
                    // Converts inches of mercury to hectopascals and rounds, for example 29.92 /
                    // 0.02953 ≈ 1013.2, giving 1013.
                    altimeterList.add((float)Math.round((float)(Float.valueOf(parser.nextText()) / 0.02953)));



                }

                if(tag.equals("flight_category")){
                    flightRulesList.add(parser.nextText());
                }

                if(tag.equals("raw_text")){
                    rawTextList.add(parser.nextText());
                }

                if(tag.equals("elevation_m")){
                    // Converts metres to feet by × 3.28 and truncates, for example 10 m gives
                    // 32.8, stored as "32 ft".
                    elevationList.add((int)(Float.valueOf(parser.nextText()) * 3.28) + " ft");
                }

            }

            parser.next();
        }
        for(int i = 0; i < icaoCodeList.size(); i++){
            // The name comes from the map readState built; a station missing from that map gets
            // null.
            stateList.add(state.get(icaoCodeList.get(i)));
        }

        //Check Flight Rules. Some Airports does not have Flight Rules Section
        if(flightRulesList.size() != icaoCodeList.size()){
            // When counts differ there is no telling which station lacked the tag, so every entry
            // is replaced with "No Data" to keep the lists aligned by index.
            flightRulesList.clear();
            for(int i = 0; i < icaoCodeList.size(); i++){
                flightRulesList.add("No Data");
            }


        }

        //Some ICAO Code does not have Altimeter , So we add it 0.
        if(altimeterList.size() != icaoCodeList.size()){
            // Same alignment rule: a single missing altimeter value sets every station's value to
            // 0.
            altimeterList.clear();
            for(int i = 0; i < icaoCodeList.size(); i++){
                altimeterList.add(Float.valueOf(0));
            }
        }


        //Elevation is not mandatory
        if(elevationList.size() != icaoCodeList.size()){
            // Same alignment rule: a single missing elevation sets every station's elevation to a
            // single space.
            elevationList.clear();
            for(int i = 0; i < icaoCodeList.size(); i++){
                elevationList.add(" ");
            }
        }

        //Calculate ICAO Code distance and Bearing from user
        for(int i = 0; i < latitudeList.size(); i++){
            // The provider name is empty because this Location only holds coordinates for
            // distanceTo and bearingTo.
            Location temp = new Location("");
            temp.setLongitude(longitudeList.get(i));
            temp.setLatitude(latitudeList.get(i));
            // distanceTo gives metres; dividing by 1852 and truncating gives whole nautical miles,
            // for example 37,040 m gives 20 NM.
            distanceList.add((int)(mLocation.distanceTo(temp) / 1852));
            // bearingTo gives degrees east of true north, and the cast drops the fraction.
            bearingList.add((int)mLocation.bearingTo(temp));
        }

        // Builds each LocationMetar from index p of every list, which relies on the alignment
        // above.
        for(int p = 0; p < icaoCodeList.size(); p++){
            metars.add(new LocationMetar(
                    icaoCodeList.get(p),
                    stateList.get(p),
                    altimeterList.get(p),
                    flightRulesList.get(p),
                    rawTextList.get(p),
                    distanceList.get(p),
                    bearingList.get(p),
                    elevationList.get(p)
            ));
        }

        // Sorts ascending by whole-mile distance; Collections.sort is stable, so stations at the
        // same distance keep their feed order.
        Collections.sort(metars, new Comparator<LocationMetar>() {
            @Override
            public int compare(LocationMetar o1, LocationMetar o2) {
                return Integer.compare(o1.getDistance(),o2.getDistance());
            }
        });



        return metars;
    }

    /**
     * Pairs the i-th station_id with the i-th site text in document order; a repeated ICAO code
     * keeps the last site seen.
     */
    private HashMap<String,String> readState(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        HashMap<String, String> airportState =new HashMap<String, String>();
        ArrayList<String>icaoList = new ArrayList<String>();
        ArrayList<String>newstate = new ArrayList<String>();
        while(parser.getEventType() != XmlPullParser.END_DOCUMENT){

            if(parser.getEventType() == XmlPullParser.START_TAG){
                String tagname = parser.getName();
                if(tagname.equals("station_id")){
                    icaoList.add(parser.nextText());
                }

                if(tagname.equals("site")){
                    newstate.add(parser.nextText());
                }
            }
            parser.next();
         }
        for(int i = 0; i < icaoList.size(); i++){
            airportState.put(icaoList.get(i),newstate.get(i));
        }

        return airportState;
    }

    /**
     * Shows the "Finding Your Position" HUD, waits on a background thread for a fix, then builds
     * both request URLs and starts FindState.
     */
    private class GpsSearching extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            findingLocation.show();
        }

        @Override
        @SuppressLint("MissingPermission")
        protected Void doInBackground(Void... voids) {
            // A cached GPS fix ends the wait at once; otherwise the loop below spins until
            // onLocationChanged sets mLocation.
            mLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // Wait until the listener delivers a position
            do {

            }while(mLocation == null);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            findingLocation.dismiss();
            double latitude = mLocation.getLatitude();
            double longitute = mLocation.getLongitude();
            // Rounds to at most two decimals, e.g. 41.0082 gives "41.01" and 28.9 gives "28.9".
            // With a decimal point whatever the device locale, as the request URLs need.
            DecimalFormat decimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            String format_lati = decimalFormat.format(latitude);
            String format_longi = decimalFormat.format(longitute);
            String format_radius = String.valueOf(radiusSM);
            String link1 = "https://www.aviationweather.gov/adds/dataserver_current/httpparam?dataSource=metars&requestType=retrieve&format=xml&radialDistance=";
            // The radialDistance value is radius;longitude,latitude with longitude first, for
            // example "23;28.9,41.01".
            String link2 = format_radius +";" + format_longi + "," + format_lati;
            // Restricts the feed to the last 12 hours and one, the latest, report per station.
            String link3 = "&hoursBeforeNow=12&mostRecentForEachStation=true";
            // Saved in the field because FindState, not this task, starts the METAR download.
            metarlink = link1 + link2 + link3;
            link1 = "https://www.aviationweather.gov/adds/dataserver_current/httpparam?dataSource=stations&requestType=retrieve&format=xml&radialDistance=";
            link3 = "";
            link2 = format_radius + ";" + format_longi + "," + format_lati;
            String stateLink = link1+link2+link3;
            // The station request runs first so that `state` is filled before readfeed looks up
            // site names.
            new FindState().execute(stateLink);

        }
    }

    /**
     * Downloads the station XML and replaces `state`, then starts findAirports with metarlink.
     */
    private class FindState extends AsyncTask<String,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gettingInformation.show();

        }

        @Override
        protected Void doInBackground(String... url) {

            HttpsURLConnection httpsURLConnection = null;
            try {
                URL uri = new URL(url[0]);

                httpsURLConnection = (HttpsURLConnection) uri.openConnection();
                // Gives up after 20 s without a connection or 10 s without data; a timeout
                // surfaces as an IOException and is caught below.
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setConnectTimeout(20000);
                httpsURLConnection.setRequestMethod("GET");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.connect();
                InputStream inputStream = httpsURLConnection.getInputStream();
                // Points the shared parser at the new stream; a null encoding lets the parser
                // detect it from the document.
                parser.setInput(inputStream,null);
                // `state` is replaced only when parsing completes; on any caught exception it
                // keeps its earlier contents.
                state = readState(parser);

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }




            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            findingLocation.dismiss();
            gettingInformation.dismiss();
            // The METAR download starts whether or not the station download succeeded.
            new findAirports().execute(metarlink);

        }
    }

    /**
     * Downloads the METAR XML, builds the sorted list with readfeed, and shows it in the
     * RecyclerView.
     */
    private class findAirports extends AsyncTask<String,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            gettingInformation.show();
        }

        @Override
        protected Void doInBackground(String... url) {
            HttpsURLConnection httpsURLConnection = null;
            try {
                URL uri = new URL(url[0]);

                httpsURLConnection = (HttpsURLConnection) uri.openConnection();
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setConnectTimeout(20000);
                httpsURLConnection.setRequestMethod("GET");
                httpsURLConnection.setDoInput(true);
                httpsURLConnection.connect();
                InputStream inputStream = httpsURLConnection.getInputStream();
                parser.setInput(inputStream,null);
                // When an exception is caught, locationMetars keeps its previous value, which is
                // null on the first search.
                locationMetars = readfeed(parser);


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            gettingInformation.dismiss();
            // A null list shows only the "no airport" text; an empty list sets the adapter and
            // shows the text as well.
            if(locationMetars != null){
                recyclerView.setLayoutManager(new LinearLayoutManager(LocationActivity.this));
                LocationAdapter adapter = new LocationAdapter(locationMetars,LocationActivity.this);
                recyclerView.setAdapter(adapter);
                if(locationMetars.size() == 0){
                    textView.setVisibility(View.VISIBLE);
                }

            }
            else{
                textView.setVisibility(View.VISIBLE);
            }

        }
    }
}
