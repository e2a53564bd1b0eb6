/*
 * Adds nothing to ArrayAdapter: each domain string appears through its toString in the TextView
 * given as the resource.
 */
package com.Obbetec.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Shows each country domain in the given layout, whose root is a TextView.
 */
public class DomainArrayAdapter extends ArrayAdapter<String> {

    public DomainArrayAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
}
