/*
 * Turns a list of service calls into list rows, each showing the call number, the branch name and
 * a formatted date. Rows are inflated once and then reused, with a ViewHolder kept in each row's
 * tag so recycled rows skip the view lookups. Open calls show when they were created, and closed
 * calls show when they were completed.
 */
package com.telnonix.mobile.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telnonix.mobile.android.R;
import com.telnonix.mobile.android.model.ServiceCall;
import com.telnonix.mobile.android.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.List;

public class ListServiceCallAdapter extends ArrayAdapter<ServiceCall> {
    private static final String TAG = LogUtils.makeLogTag(ListServiceCallAdapter.class);


    List<ServiceCall> serviceCallList;

    public ListServiceCallAdapter(Context context, List<ServiceCall> serviceCallList) {
        super(context, R.layout.list_item_service_calls, serviceCallList);
        this.serviceCallList = serviceCallList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The item is read by position from the list passed to the constructor, the same list the
        // superclass counts.
        final ServiceCall serviceCall = serviceCallList.get(position);
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // text views are looked up once; otherwise the holder stored in the tag is reused.
        if(convertView == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_item_service_calls, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.serviceCallId = (TextView) convertView.findViewById(R.id.service_call_id);
            viewHolder.titleLocation = (TextView) convertView.findViewById(R.id.description);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.date);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The branch picks the timestamp: creation time for open calls and completion time for
        // closed ones.
        if(serviceCall.getOpen()){
            viewHolder.title.setText("Service Call");
            viewHolder.serviceCallId.setText("#" + serviceCall.getCallNumber());
            viewHolder.titleLocation.setText(serviceCall.getBranch().getName());
            // The pattern gives a two-digit day, the full month name, a four-digit year, then
            // hours and minutes on a 24-hour clock, in the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy, HH:mm");
            if(serviceCall.getCreatedAt() != null){
                String str = sdf.format(serviceCall.getCreatedAt());
                viewHolder.dateText.setText(str);
            }
        }else{
            viewHolder.title.setText("Service Call");
            viewHolder.serviceCallId.setText("#" + serviceCall.getCallNumber());
            viewHolder.titleLocation.setText(serviceCall.getBranch().getName());
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy, HH:mm");
            String str = sdf.format(serviceCall.getCompletedAt());
            viewHolder.dateText.setText(str);
        }

        return convertView;
    }

    private static class ViewHolder {
        public View mView;
        TextView title;
        TextView titleLocation;
        TextView dateText;
        TextView serviceCallId;
        TextView status;
    }

}
