/*
 * Shows the latest TAF for the stations named in the host activity's intent. onCreateView builds
 * an aviationweather.gov XML query, hides the list behind a loading message, prepares a pull
 * parser and starts a background task. The task downloads the feed and turns its station_id and
 * raw_text tags into TafReport objects. onPostExecute then either shows "No Data Available" or
 * sorts the reports by ICAO code, shows them in a RecyclerView and hides the message. The link,
 * pullParser and tafReports fields are shared between the UI thread and the background task.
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

public class FragmentTaf extends Fragment {

    RecyclerView recyclerView;
    /**
     * Status view that shows the loading and no-data messages and is hidden once reports are
     * displayed.
     */
    TextView nodata;
    String airport;
    String link;
    /**
     * Starts empty and is only ever replaced by the list returned from getTafText, so
     * onPostExecute reads its size without a null check.
     */
    ArrayList<TafReport> tafReports;

    XmlPullParser pullParser;

    TafRecyclerAdapter tafRecyclerAdapter;

    private AdView mAdview;

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_taf,container,false);

        mAdview=view.findViewById(R.id.adView4);
        AdRequest adRequest=new AdRequest.Builder()
                .build();

        mAdview.loadAd(adRequest);

        recyclerView=view.findViewById(R.id.recyclerview_taf);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The list stays hidden until onPostExecute finds at least one report.
        recyclerView.setVisibility(View.INVISIBLE);


        tafReports=new ArrayList<>();
        nodata=view.findViewById(R.id.textView6);
        nodata.setText("Please Wait Until Loading...");

        // Only the "position" extra is read; the time window and latest-only setting are fixed in
        // the query.
        Intent intent=getActivity().getIntent();
        airport=intent.getStringExtra("position");
        // For example, airport "LTBA" gives ...mostRecentForEachStation=true&stationString=LTBA,
        // which asks for each station's latest TAF issued within the last 48 hours.
        link="https://www.aviationweather.gov/adds/dataserver_current/httpparam?dataSource=tafs&requestType=retrieve&format=xml&hoursBeforeNow=48&timeType=issue&mostRecentForEachStation=true&stationString="+airport;

        pullParser= Xml.newPullParser();
        try {
            // Namespace processing is turned off so getTafText can match tags by their literal
            // names.
            pullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES,false);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // Started after link and pullParser are set, since the background task reads both of them.
        new tafdownload().execute();

        return view;
    }

    private class tafdownload extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            HttpsURLConnection connection = null;
            try {
                URL adress=new URL(link);
                connection=(HttpsURLConnection)adress.openConnection();
                // Uses a 10-second read timeout and a 20-second connect timeout; expiry is
                // reported as an IOException, which is caught below.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(20000);
                connection.setRequestMethod("GET");
                connection.setDoInput(true);

                //DOWNLOADING XML FILE BY INPUTSTREAM
                connection.connect();
                InputStream inputStream=connection.getInputStream();

                pullParser.setInput(inputStream,null);
                // If an exception is thrown before this assignment, tafReports keeps its earlier
                // empty list.
                tafReports=getTafText(pullParser);

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    // Runs whether or not parsing succeeded, so the connection is always released.
                    connection.disconnect();
                }
            }

            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // An empty list results either from a failed download or from mismatched tag
                // counts in getTafText.
                if (tafReports.size()==0){
                    recyclerView.setVisibility(View.INVISIBLE);
                    nodata.setText("No Data Available");
                    nodata.setVisibility(View.VISIBLE);
                }else{
                    // Sorts ascending by ICAO code using String.compareTo.
                    Collections.sort(tafReports, new Comparator<TafReport>() {
                        @Override
                        public int compare(TafReport o1, TafReport o2) {
                            return o1.getIcaoCode().compareTo(o2.getIcaoCode());
                        }
                    });

                    recyclerView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.INVISIBLE);
                    // The cast requires the host to be an AppCompatActivity.
                    tafRecyclerAdapter=new TafRecyclerAdapter(tafReports,(AppCompatActivity)getActivity());
                    recyclerView.setAdapter(tafRecyclerAdapter);
                }
            } catch (Exception e) {
                // Any exception thrown while building the list is logged under the tag "Taf".
                Log.e("Taf",e.getLocalizedMessage());
            }
        }
    }

    public static FragmentTaf newInstance(){
        return new FragmentTaf();
    }


    /**
     * Walks every parser event to END_DOCUMENT and collects raw_text and station_id text into two
     * lists that are paired by index.
     */
    private ArrayList<TafReport> getTafText(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<TafReport> tafReports=new ArrayList<>();
        ArrayList<String> icao=new ArrayList<>();
        ArrayList<String> taf=new ArrayList<>();

        while (parser.getEventType()!= XmlPullParser.END_DOCUMENT){
            if (parser.getEventType()==XmlPullParser.START_TAG){
                String names=parser.getName();

                if(names.equals("raw_text")){
                    // nextText ends on the END_TAG, and the parser.next() call below steps past
                    // it.
                    taf.add(parser.nextText());

                }
                if (names.equals("station_id")){
                    icao.add(parser.nextText());
                }
            }
            parser.next();
        }
        // Reports are built only when the counts match; for example, 3 raw_text and 2 station_id
        // entries return an empty list, and the fragment then shows "No Data Available".
        if (icao.size()==taf.size()){

            for(int i=0;i<icao.size();i++){
                tafReports.add(new TafReport(icao.get(i),taf.get(i)));
            }
        }

        return tafReports;
    }



}
