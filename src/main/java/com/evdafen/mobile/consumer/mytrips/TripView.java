/*
 * A LinearLayout that inflates trip_view into itself and binds seven fields to the inflated
 * children: origin and destination texts and two info icons. Its only constructor takes a Context,
 * so the view is built in code.
 */
package com.evdafen.mobile.consumer.mytrips;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.mobile.consumer.R;

public class TripView extends LinearLayout {

    @BindView(R.id.origin_date)
    TextView originDate;

    @BindView(R.id.origin_location)
    TextView originLocation;

    @BindView(R.id.origin_time)
    TextView originTime;

    @BindView(R.id.origin_info)
    ImageView originInfo;

    @BindView(R.id.destination_location)
    TextView destinationLocation;

    @BindView(R.id.destination_time)
    TextView destinationTime;

    @BindView(R.id.destination_info)
    ImageView destinationInfo;

    public TripView(Context context) {
        super(context);
        inflate(context, R.layout.trip_view, this);
        // Binding has to follow inflate, because the required lookups search this view's children
        // for the ids.
        ButterKnife.bind(this);
    }
}
