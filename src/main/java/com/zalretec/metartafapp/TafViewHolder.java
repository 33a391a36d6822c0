/*
 * Row holder for TAF entries: the constructor finds the code and report TextViews once, and
 * getReport copies a TafReport's two fields into them.
 */
package com.zalretec.metartafapp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class TafViewHolder extends RecyclerView.ViewHolder {

    TextView icaocode;
    TextView report;
    public TafViewHolder(@NonNull View itemView) {
        super(itemView);
        icaocode = itemView.findViewById(R.id.taf_icaocode);
        report = itemView.findViewById(R.id.taf_report);
    }
    public void getReport(Context context, TafReport report){
        icaocode.setText(report.getIcaoCode());
        this.report.setText(report.getTafReport());
    }
}
