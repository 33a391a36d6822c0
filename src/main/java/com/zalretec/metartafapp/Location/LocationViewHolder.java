/*
 * Binds one list row showing a station's METAR to a LocationMetar object. The constructor looks up
 * each child view once. getLocationMetar then fills those views: it copies text fields, turns the
 * bearing into a three-digit heading, rotates the arrow to match, and colours the flight-rule
 * label by category.
 */
package com.zalretec.metartafapp.Location;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalretec.metartafapp.R;

public class LocationViewHolder extends RecyclerView.ViewHolder{

    TextView icaoCode;
    TextView flightRules;
    TextView state;
    TextView bearing;
    TextView altimeter;
    TextView distance;
    TextView rawText;
    ImageView arrow;
    TextView elevation;

    /**
     * The lookups happen only here, so rebinding a recycled row reuses these references instead of
     * searching the view tree again.
     */
    public LocationViewHolder(@NonNull View itemView) {
        super(itemView);

        icaoCode=itemView.findViewById(R.id.location_recycler_icaoCode);
        flightRules=itemView.findViewById(R.id.location_recycler_flightrule);
        state=itemView.findViewById(R.id.location_recycler_state);
        bearing=itemView.findViewById(R.id.location_recycler_bearing);
        altimeter=itemView.findViewById(R.id.location_recycler_altimeter);
        distance=itemView.findViewById(R.id.location_recycler_distance);
        rawText=itemView.findViewById(R.id.location_recycler_rawtext);
        arrow=itemView.findViewById(R.id.location_recycler_arrow);
        elevation=itemView.findViewById(R.id.location_recycler_elevation);
    }
    /**
     * This can run many times on the same holder as rows are recycled, so every view is
     * overwritten on each call.
     */
    public void getLocationMetar(Context context,LocationMetar metar){
        icaoCode.setText(metar.getIcaoCode());
        flightRules.setText(metar.getFlightRule());
        state.setText(metar.getState());
        String altimeterString= String.valueOf(metar.getAltimeter());
        altimeter.setText(altimeterString);
        rawText.setText(metar.getRawText());
        int bearingInt=metar.getBearing();
        // A negative bearing is shifted by one full turn, so -45 becomes 315 for both the text and
        // the arrow.
        if(bearingInt<0){
            bearingInt+=360;
        }
        String bearingString=null;
        // The bearing is zero-padded to three digits: 7 becomes "007", 45 becomes "045", and 270
        // stays "270".
        if(bearingInt<10){
            bearingString="00"+String.valueOf(bearingInt);
        }
        if(bearingInt<100&&bearingInt>=10){
            bearingString="0"+String.valueOf(bearingInt);
        }
        if(bearingInt>=100){
            bearingString=String.valueOf(bearingInt);
        }
        bearing.setText(bearingString);
        // The arrow turns clockwise by the same number of degrees shown in the bearing text.
        arrow.setRotation(bearingInt);
        String distanceString=String.valueOf(metar.getDistance());
        distance.setText(distanceString);
        // Every branch sets a colour, including white for unknown categories, so no colour from an
        // earlier binding carries over.
        switch (metar.getFlightRule()){
            case "VFR":
                flightRules.setBackgroundColor(Color.GREEN);
                break;
            case "MVFR":
                flightRules.setBackgroundColor(Color.BLUE);
                break;
            case "IFR":
                flightRules.setBackgroundColor(Color.RED);
                break;
            case "LIFR":
                flightRules.setBackgroundColor(Color.MAGENTA);
                break;
                default:
                    flightRules.setBackgroundColor(Color.WHITE);
                    break;

        }
        elevation.setText(metar.getElevation());
    }
}
