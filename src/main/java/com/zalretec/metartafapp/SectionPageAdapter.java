/*
 * Feeds a two-page pager: position 0 is a new METAR fragment and position 1 a new TAF fragment,
 * each titled for its tab. The pager only asks for positions below getCount, so the null defaults
 * are not reached through it.
 */
package com.zalretec.metartafapp;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class SectionPageAdapter extends FragmentStatePagerAdapter {
    public SectionPageAdapter(FragmentManager fragmentManager){
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;

        switch (position){
            case 0:
                   fragment = FragmentMetar.newInstance();
                break;
            case 1:
                fragment = FragmentTaf.newInstance();
                break;
                default:
                    fragment = null;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        switch (position){
            case 0:
            title = "METAR REPORT";
            break;

            case 1:
                title = "TAF REPORT";
                break;

                default:
                    title = null;
        }
        return title;
    }
}
