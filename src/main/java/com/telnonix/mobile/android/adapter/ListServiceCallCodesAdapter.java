/*
 * Shows Parse code objects in the platform's two-line list row. ArrayAdapter inflates and recycles
 * each row, and getView then overwrites both lines from the object's code and desc fields.
 */
package com.telnonix.mobile.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.parse.ParseObject;

import java.util.List;

/**
 * Lists problem, cause or repair codes, each row showing the code over its description.
 */
public class ListServiceCallCodesAdapter extends ArrayAdapter<ParseObject> {

    public ListServiceCallCodesAdapter(Context context, List<ParseObject> codes) {
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, codes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because text1 was given to super, ArrayAdapter first sets that line to the object's
        // toString; the next two lines replace it.
        View view = super.getView(position, convertView, parent);
        ParseObject code = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(code.getString("code"));
        ((TextView) view.findViewById(android.R.id.text2)).setText(code.getString("desc"));
        return view;
    }
}
