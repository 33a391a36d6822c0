/*
 * Row holder for METAR entries: the constructor finds the three TextViews once, and getReport
 * fills them from a MetarReport and colours the flight-rules label by category.
 */
package com.zalretec.metartafapp;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class MetarViewHolder extends RecyclerView.ViewHolder {


    TextView icaoCode;
    TextView flightRules;
    TextView rawText;

    public MetarViewHolder(@NonNull View itemView) {
        super(itemView);
        icaoCode = itemView.findViewById(R.id.metar_stationid);
        flightRules = itemView.findViewById(R.id.metar_flightrules);
        rawText = itemView.findViewById(R.id.metar_report);
    }

    public void getReport(Context context, MetarReport report){
        icaoCode.setText(report.getIcaoCode());
        flightRules.setText(report.getFlightRules());
        rawText.setText(report.getRawText());

        // VFR is green, MVFR blue, IFR red, LIFR magenta and anything else black; a colour is set
        // on every bind so a recycled row never keeps the last report's colour. The category must
        // not be null, since a switch on a null String throws.
        switch (report.getFlightRules()){
            case "VFR":
                flightRules.setTextColor(Color.GREEN);
                break;
            case "MVFR":
                flightRules.setTextColor(Color.BLUE);
                break;
            case "IFR":
                flightRules.setTextColor(Color.RED);
                break;
            case "LIFR":
                flightRules.setTextColor(Color.MAGENTA);
                break;
                default:
                    flightRules.setTextColor(Color.BLACK);

        }

    }

}
