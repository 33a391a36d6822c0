/*
 * RecyclerView adapter that shows one row per TafReport: each holder gets a recyclerlist_taf row,
 * and binding passes the report at that position, with the activity, to TafViewHolder.getReport.
 * The caller's list is kept by reference, so the item count follows its current size.
 */
package com.zalretec.metartafapp;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class TafRecyclerAdapter extends RecyclerView.Adapter<TafViewHolder>{

    ArrayList<TafReport> tafReports;
    AppCompatActivity appCompatActivity;
    LayoutInflater layoutInflater;

    public TafRecyclerAdapter(ArrayList<TafReport> tafReports, AppCompatActivity appCompatActivity) {
        this.tafReports = tafReports;
        this.appCompatActivity = appCompatActivity;
        // The inflater is taken once from the activity and reused for every row.
        layoutInflater = LayoutInflater.from(appCompatActivity);
    }


    @NonNull
    @Override
    public TafViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recyclerlist_taf,parent,false);
        TafViewHolder holder= new TafViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TafViewHolder holder, int position) {
        holder.getReport(appCompatActivity, tafReports.get(position));

    }

    @Override
    public int getItemCount() {
        return tafReports.size();
    }
}
