/*
 * Shows METAR reports for the stations, time window and latest-only flag taken from the host
 * activity's intent. onCreateView builds an aviationweather.gov XML query from these values and
 * prepares a pull parser, then starts a background task. The task downloads the feed and parses
 * the station_id, raw_text and flight_category tags into MetarReport objects. Back on the UI
 * thread, the reports are sorted by ICAO code and shown in a RecyclerView, and the status text is
 * hidden. The link, parser and metarReports fields are shared between onCreateView, the background
 * thread and onPostExecute, so they must be set before the task starts.
 */
package com.zalretec.metartafapp;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FragmentMetar extends Fragment {
    TextView textView;

    String airport;
    /**
     * Holds the literal "true" or "false" that goes into the mostRecentForEachStation query
     * parameter.
     */
    String mostRecent=null;
    String link;
    /**
     * The default is replaced in onCreateView by the "hours" extra.
     */
    String hours="12";
    /**
     * Starts as an empty list and is replaced as a whole by the background task's parsed result.
     */
    ArrayList<MetarReport> metarReports;
    boolean recent;
    /**
     * Created once in onCreateView and reused by the download task for a single parse.
     */
    private XmlPullParser parser;

    private RecyclerView recyclerView;
    private MetarRecyclerAdapter metarRecyclerAdapter;

    private AdView mAdview;

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_metar,container,false);

        mAdview=view.findViewById(R.id.adView3);
        AdRequest adRequest=new AdRequest.Builder()
                .build();

        mAdview.loadAd(adRequest);

        textView=view.findViewById(R.id.metar_text);

        // The fragment reads its inputs from the host activity's intent rather than from fragment
        // arguments, so that intent must carry "position", "hours" and "mostRecent".
        Intent intent=getActivity().getIntent();
        airport=intent.getStringExtra("position");
        hours=intent.getStringExtra("hours");
        recent=intent.getBooleanExtra("mostRecent",false);
        // Converts the boolean into the text form the query string expects.
        if (recent==true){
            mostRecent="true";
        }
        else{
            mostRecent="false";
        }
        // For example, airport "KJFK", hours "12" and recent true give
        // ...stationString=KJFK&hoursBeforeNow=12&mostRecentForEachStation=true, with the values
        // concatenated as they are.
        link="https://www.aviationweather.gov/adds/dataserver_current/httpparam?dataSource=metars&requestType=retrieve&format=xml&stationString="+airport+"&hoursBeforeNow="+hours+"&mostRecentForEachStation="+mostRecent;

        try {
            parser= Xml.newPullParser();
            // With namespace processing off, readfeed matches tags by their literal names.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // If the download fails before readfeed returns, this empty list stays in place and
        // onPostExecute shows "No Data Available".
        metarReports=new ArrayList<>();

        recyclerView=view.findViewById(R.id.recyclerview_metar);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Started last because the task depends on link, parser and recyclerView, which are all
        // set above.
        new metarDownload().execute();

        return view;
    }

    public static FragmentMetar newInstance(){
        return new FragmentMetar();
    }

    private class metarDownload extends AsyncTask<Void,Void,Void> {
        protected void onPreExecute(){
            super.onPreExecute();
            // Runs on the UI thread before the download starts, so the status text is visible
            // while loading.
            textView.setText("Please Wait until loading...");

        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpsURLConnection httpcon = null;
            try {
                URL adress=new URL(link);
                httpcon=(HttpsURLConnection)adress.openConnection();
                // Uses a 10-second read timeout and a 20-second connect timeout; an expired
                // timeout surfaces as an IOException and is caught below.
                httpcon.setReadTimeout(10000);
                httpcon.setConnectTimeout(20000);
                httpcon.setRequestMethod("GET");
                httpcon.setDoInput(true);

                //İNPUT STREAM FOR XML FILES
                httpcon.connect();
                InputStream inputStream=httpcon.getInputStream();
                parser.setInput(inputStream,null);
                // Replaces the shared field only after the parse completes; an exception thrown
                // earlier leaves the previous list untouched.
                metarReports = readfeed(parser);


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Disconnecting in finally closes the connection whether parsing succeeded or
                // threw.
                if (httpcon != null) {
                    httpcon.disconnect();
                }
            }

            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A null list and an empty list both lead to the same "No Data Available" message.
                if (metarReports!=null){
                    if (metarReports.size()==0){
                        textView.setText("No Data Available");
                    }
                    else if (metarReports.size()>0){

                        // Orders the reports by ICAO code with String.compareTo, so "EGLL" comes
                        // before "KJFK".
                        Collections.sort(metarReports, new Comparator<MetarReport>() {
                            @Override
                            public int compare(MetarReport o1, MetarReport o2) {
                                return o1.getIcaoCode().compareTo(o2.getIcaoCode());
                            }
                        });


                        // The status text is hidden only when there are reports to show in the
                        // list.
                        textView.setVisibility(View.INVISIBLE);
                        // The cast requires the host to be an AppCompatActivity.
                        metarRecyclerAdapter=new MetarRecyclerAdapter(metarReports, (AppCompatActivity)getActivity());
                        recyclerView.setAdapter(metarRecyclerAdapter);
                    }
                }else{
                    textView.setText("No Data Available");
                }
            } catch (Exception e) {
                // Any failure while building the list is logged under the tag "Metar" rather than
                // rethrown.
                Log.e("Metar",e.getLocalizedMessage());
            }
        }
    }

    /**
     * Steps through every parser event until END_DOCUMENT and collects the text of three tags into
     * parallel lists that are then paired by position.
     */
    private ArrayList<MetarReport> readfeed(XmlPullParser parser) throws XmlPullParserException, IOException {

        ArrayList<MetarReport> metarReports=new ArrayList<>();
        ArrayList<String> stationıd=new ArrayList<>();
        ArrayList<String> metars=new ArrayList<>();
        ArrayList<String> categories=new ArrayList<>();

            while (parser.getEventType()!=XmlPullParser.END_DOCUMENT){
                if(parser.getEventType()==XmlPullParser.START_TAG){
                    String name=parser.getName();

                    if(name.equals("station_id")){
                        // nextText leaves the parser on the matching END_TAG, and the
                        // parser.next() call below moves past it.
                        stationıd.add(parser.nextText());
                    }
                    if(name.equals("raw_text")){
                        metars.add(parser.nextText());
                    }
                    if (name.equals("flight_category")){
                        categories.add(parser.nextText());
                    }
                }
                // Advances on every iteration, so the loop always progresses toward END_DOCUMENT.
                parser.next();
            }


        // CHECKS IF WEATHER SOURCE PROVIDES ALL FLIGHT CATEGORIES
        if(categories.size()!=metars.size()){
            // When the counts differ, categories cannot be matched to reports by index, so every
            // report gets a blank " " category instead; for example, 3 raw_text and 2
            // flight_category entries give 3 blanks.
            categories.clear();
            for (int i=0;i<metars.size();i++){
                categories.add(i," ");
            }
        }

        // Builds one report per raw_text entry, pairing it with the station_id and category at the
        // same index.
        for(int i=0;i<metars.size();i++){

            metarReports.add(new MetarReport(stationıd.get(i),metars.get(i), categories.get(i)));
        }

        return metarReports;
    }



}
