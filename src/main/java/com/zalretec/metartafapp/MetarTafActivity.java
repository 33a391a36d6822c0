package com.zalretec.metartafapp;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * Reports screen: the METAR and TAF pages of SectionPageAdapter, whose fragments read this
 * activity's intent.
 */
public class MetarTafActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metar_taf);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new SectionPageAdapter(getSupportFragmentManager()));
    }
}
