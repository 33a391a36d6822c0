/*
 * Displays a static information screen: it initializes the Mobile Ads SDK and fills six text views
 * with fixed notices about rights, the app's origin, a navigation disclaimer, the weather data
 * source, icon credit and the availability of flight categories.
 */
package com.zalretec.metartafapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Initializes the Mobile Ads SDK with this app's ID when the screen is created.
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");

        // Each setText call replaces whatever text the layout gives that view.
        TextView textView1=findViewById(R.id.textView);
        textView1.setText("All Rights Are Reserved.");

        TextView textView2=findViewById(R.id.textView2);
        textView2.setText("This application is designed by a pilot.");

        TextView textView3=findViewById(R.id.textView3);
        textView3.setText("This application shouldn't be used for navigational purposes. Please provide a more reliable source.");

        TextView textView4=findViewById(R.id.textView4);
        textView4.setText("Weather information is provided by www.aviationweather.gov");

        TextView textView5=findViewById(R.id.textView5);
        textView5.setText("Application icon was provided by pixel_maker.");

        TextView textView7=findViewById(R.id.textView7);
        textView7.setText("Sometimes we have difficulties to get flight cateory due to service provider. Thank you for your understanding.");

    }
}
