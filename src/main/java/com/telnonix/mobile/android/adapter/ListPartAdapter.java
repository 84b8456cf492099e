package com.telnonix.mobile.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnonix.mobile.android.R;

import java.util.ArrayList;

/**
 * Lists part names, each with a remove control that hands the list and the row's position to the
 * listener; the listener decides whether the part really goes.
 */
public class ListPartAdapter extends ArrayAdapter<String> {

    public interface removePartListener {
        void removePart(ArrayList<String> partList, int position);
    }

    private final ArrayList<String> partList;
    private final removePartListener listener;

    /**
     * The same list is handed to ArrayAdapter, so changes the caller makes show after
     * notifyDataSetChanged.
     */
    public ListPartAdapter(Context context, ArrayList<String> partList, removePartListener listener) {
        super(context, R.layout.list_item_part, partList);
        this.partList = partList;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_part, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.part_name)).setText(partList.get(position));
        convertView.findViewById(R.id.remove_part).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.removePart(partList, position);
            }
        });
        return convertView;
    }
}
