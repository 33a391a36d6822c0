/*
 * RecyclerView adapter that shows one row per MetarReport: each holder gets a recyclerlist_metar
 * row, and binding hands the report at that position, with the activity, to
 * MetarViewHolder.getReport. The caller's list is kept by reference, so the item count follows its
 * current size.
 */
package com.zalretec.metartafapp;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class MetarRecyclerAdapter extends RecyclerView.Adapter<MetarViewHolder> {

    ArrayList<MetarReport> metarReports;
    AppCompatActivity appCompatActivity;
    LayoutInflater layoutInflater;

    public MetarRecyclerAdapter(ArrayList<MetarReport> metarReports, AppCompatActivity appCompatActivity) {
        this.metarReports = metarReports;
        this.appCompatActivity = appCompatActivity;
        // The inflater is taken once from the activity and reused for every row.
        layoutInflater = LayoutInflater.from(appCompatActivity);
    }

    @NonNull
    @Override
    public MetarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recyclerlist_metar,parent,false);
        MetarViewHolder holder = new MetarViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MetarViewHolder holder, int position) {
        holder.getReport(appCompatActivity, metarReports.get(position));
    }

    @Override
    public int getItemCount() {
        return metarReports.size();
    }

}
