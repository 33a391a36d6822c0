/*
 * Wraps AppCompatSpinner with setItems, which builds a platform ArrayAdapter over the list with
 * the simple spinner row and drop-down layouts and installs it. Each call replaces the previous
 * adapter.
 */
package com.elmelin.smartmaterialspinner;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * A spinner that shows the given items, one row each.
 */
public class SmartMaterialSpinner<T> extends AppCompatSpinner {

    public SmartMaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<T> items) {
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
