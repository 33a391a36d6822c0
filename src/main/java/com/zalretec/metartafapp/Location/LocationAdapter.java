/*
 * Supplies the LocationMetar list to a RecyclerView, inflating one recycler_location row per entry
 * and handing the entry and the activity to LocationViewHolder.getLocationMetar for binding. It
 * keeps the list reference it was given, and getItemCount reads the list's size, so the list must
 * not be null.
 */
package com.zalretec.metartafapp.Location;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalretec.metartafapp.R;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<LocationViewHolder> {


    ArrayList<LocationMetar>locationMetars;
    LayoutInflater layoutInflater;
    AppCompatActivity appCompatActivity;

    public LocationAdapter(ArrayList<LocationMetar> locationMetars, AppCompatActivity appCompatActivity){

        this.locationMetars = locationMetars;
        this.appCompatActivity = appCompatActivity;
        layoutInflater = LayoutInflater.from(appCompatActivity);
    }


    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself; parent still
        // supplies the layout params.
        View v = layoutInflater.inflate(R.layout.recycler_location,parent,false);
        LocationViewHolder locationViewHolder = new LocationViewHolder(v);
        return locationViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        // Positions map directly to list indices, so the list's order, nearest first from
        // readfeed, is the display order.
        holder.getLocationMetar(appCompatActivity, locationMetars.get(position));
    }

    @Override
    public int getItemCount() {
        return locationMetars.size();
    }
}
