/*
 * Shows one trip's boarding details: it reads the serialized trip from the launching intent, fills
 * in the origin, destination, departure and arrival views, then builds one expandable row per
 * passenger holding that passenger's barcode image. onCreate runs everything in a fixed order:
 * views are bound, typefaces and animations loaded and the barcode map created before any row is
 * built, because createPassengerView uses all of them. Rows share barcodeList and the two slide
 * animations with the activity, and each row's open or closed state is kept in a view tag. Tapping
 * a barcode opens BarcodeActivity, and each start sends a screen view to analytics.
 */
package com.evdafen.mobile.consumer.mytrips;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.mobile.consumer.BaseActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.model.Passenger;
import com.evdafen.mobile.consumer.model.Trip;
import com.evdafen.mobile.consumer.tools.AspectRatioImageView;
import com.evdafen.mobile.consumer.widgets.switchbutton.SwitchButton;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class TripDetailActivity extends BaseActivity {
    /**
     * Bound by ButterKnife.bind in onCreate; the binding looks up this view and most of the others
     * as required, so a layout without the id fails at bind time.
     */
    @BindView(R.id.boarding_pass_label)

    TextView boardingPassLabel;

    @BindView(R.id.depart_label)
    TextView departLabel;
    @BindView(R.id.origin_location)
    TextView originLocation;
    @BindView(R.id.origin_name)
    TextView originName;
    @BindView(R.id.destination_location)
    TextView destinationLocation;
    @BindView(R.id.destination_name)
    TextView destinationName;
    @BindView(R.id.depart_label_2)
    TextView departLabel2;
    @BindView(R.id.depart_date)
    TextView departDate;
    @BindView(R.id.depart_time)
    TextView departTime;
    @BindView(R.id.depart_time_am_pm)
    TextView departTimeAmPm;
    @BindView(R.id.end_label)
    TextView endLabel;
    @BindView(R.id.arrive_date)
    TextView arriveDate;
    @BindView(R.id.arrive_time)
    TextView arriveTime;
    @BindView(R.id.arrive_time_am_pm)
    TextView arriveTimeAmPm;
    /**
     * This and the next three reminder views are looked up as optional, so they stay null in a
     * layout that lacks them.
     */
    @BindView(R.id.set_reminder_label)
    TextView setReminderLabel;
    @BindView(R.id.reminder_toggle)
     SwitchButton reminderToggle;
    @BindView(R.id.reminder_on_label)
    TextView reminderOnLabel;
    @BindView(R.id.reminder_off_label)
    TextView reminderOffLabel;
    @BindView(R.id.passenger_label)
    TextView passengerLabel;
    @BindView(R.id.passenger_layout)
    LinearLayout passengerLayout;

    /**
     * Read once from the intent extra "TripDetail"; when it is null, every bound view keeps what
     * the layout defines.
     */
    private Trip trip;
    /**
     * Both faces are loaded by setTypeface before any passenger row is built, and every row reuses
     * them.
     */
    private Typeface robotoLight;
    private Typeface robotoMedium;
    /**
     * Shared by all passenger rows: slide-down runs whenever a row expands, and slide-up runs only
     * when the last row collapses.
     */
    private Animation barcodeSlideUp;
    private Animation barcodeSlideDown;
    /**
     * Inflated without a parent and appended once, after the last passenger row.
     */
    private View thankYouView;
    /**
     * Maps each passenger's transaction detail id to that row's inner barcode layout, so an
     * expanding row can re-attach its own barcode after it was removed. A repeated id replaces the
     * earlier entry, so ids should differ per passenger.
     */
    private HashMap<String, RelativeLayout> barcodeList;

    /**
     * Builds one passenger row: idx 0 starts expanded, and every other row starts collapsed with
     * its barcode detached; lastPassenger chooses how the row collapses. The open state is a
     * Boolean tag on the indicator, set at the end of this method before any click can read it.
     */
    private View createPassengerView(final Passenger passenger, final int idx, final boolean lastPassenger)
    {
        View passengerView = getLayoutInflater().inflate(R.layout.passenger_view, null);
        TextView passengerName = passengerView.findViewById(R.id.passenger_name);
        passengerName.setTypeface(robotoMedium);
        passengerName.setText(passenger.getFirstName() + " " + passenger.getLastName());
        final ImageView openCloseInd = passengerView.findViewById(R.id.open_close_indicator);
        openCloseInd.setTag(R.id.passenger_item, idx);
        final RelativeLayout barcodeOuterLayout = passengerView.findViewById(R.id.barcode_outerlayout);
        final RelativeLayout barcodeInnerLayout = passengerView.findViewById(R.id.barcode_layout);
        final AspectRatioImageView barcodeImage = passengerView.findViewById(R.id.barcode_image);
        // Without a barcode string the image stays empty and gets no click or touch handling, but
        // expand and collapse still work.
        if (passenger.getBarCode() != null)
        {
            // The barcode arrives as Base64 text and is decoded first to bytes, then to a bitmap.
            byte[] barCode = Base64.decode(passenger.getBarCode(), Base64.DEFAULT);
            Bitmap barCodeBitmap = BitmapFactory.decodeByteArray(barCode, 0, barCode.length) ;
            barcodeImage.setImageBitmap(barCodeBitmap);
            barcodeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TripDetailActivity.this, BarcodeActivity.class);
                    // BarcodeActivity receives the Base64 string itself, not the decoded bitmap.
                    intent.putExtra("confirmationNumber", passenger.getConfirmationNumber());
                    intent.putExtra("barcodeImage", passenger.getBarCode());
                    startActivity(intent);
                }
            });
            barcodeImage.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    ImageView view = (ImageView)v;
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            // Tints the image while it is pressed; SRC_ATOP keeps the tint inside
                            // the image's opaque pixels.
                            view.getDrawable().setColorFilter(0x85FDBA32, PorterDuff.Mode.SRC_ATOP);
                            view.invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        {
                            view.getDrawable().clearColorFilter();
                            view.invalidate();
                            break;
                        }
                    }
                    // Returning false leaves the event unconsumed, so the click listener above
                    // still gets the tap.
                    return false;
                }
            });
        }
        openCloseInd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The tag is the Boolean set at the end of createPassengerView; true means the
                // barcode is showing.
                boolean openInd = (boolean)view.getTag(R.id.passenger_item_state);
                if (openInd)
                {
                    openCloseInd.setImageResource(R.drawable.ic_keyboard_arrow_right_white_48);
                    openCloseInd.setTag(R.id.passenger_item_state, false);
                    // Rows other than the last drop the barcode at once; the last row slides it up
                    // first, and the slide-up listener below removes it when the animation ends.
                    if (!lastPassenger)
                    {
                        barcodeOuterLayout.removeAllViews();
                    }
                    else
                    {
                        barcodeInnerLayout.startAnimation(barcodeSlideUp);
                    }

                }
                else
                {
                    openCloseInd.setImageResource(R.drawable.ic_keyboard_arrow_down_white_48);
                    openCloseInd.setTag(R.id.passenger_item_state, true);
                    // The outer layout is emptied before the add, because addView rejects a child
                    // that still has a parent; the inner layout is fetched from barcodeList since
                    // it may already have been removed.
                    barcodeOuterLayout.removeAllViews();
                    barcodeOuterLayout.addView(barcodeList.get(passenger.getTransactionDetailId()));
                    barcodeInnerLayout.setVisibility(View.VISIBLE);
                    barcodeInnerLayout.startAnimation(barcodeSlideDown);
                }
            }
        });
        // The listener sits on the shared animation, so each call replaces the previous one; after
        // the loop it empties the last row's outer layout, and only the last row ever starts
        // slide-up.
        barcodeSlideUp.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                barcodeOuterLayout.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });


        TextView passengerName2 = passengerView.findViewById(R.id.passenger_name_2);
        passengerName2.setTypeface(robotoLight);
        passengerName2.setText(passenger.getFirstName() + " " + passenger.getLastName());
        TextView boardingLabel = passengerView.findViewById(R.id.boarding_label);
        boardingLabel.setTypeface(robotoMedium);
        TextView boardingNbr = passengerView.findViewById(R.id.boarding_number);
        boardingNbr.setTypeface(robotoLight);
        boardingNbr.setText(passenger.getBoardingGroup());
        TextView confirmationLabel = passengerView.findViewById(R.id.confirmation_label);
        confirmationLabel.setTypeface(robotoMedium);
        TextView confirmationNbr = passengerView.findViewById(R.id.confirmation_number);
        confirmationNbr.setTypeface(robotoLight);
        confirmationNbr.setText(passenger.getConfirmationNumber());
        TextView scheduleLabel = passengerView.findViewById(R.id.schedule_label);
        scheduleLabel.setTypeface(robotoMedium);
        TextView scheduleNbr = passengerView.findViewById(R.id.schedule_number);
        scheduleNbr.setTypeface(robotoLight);
        // The schedule id is an int and is turned into text for display.
        scheduleNbr.setText(Integer.toString(passenger.getScheduleId()));
        // Registered before the row is returned so the expand handler can find this row's barcode
        // later.
        barcodeList.put(passenger.getTransactionDetailId(), barcodeInnerLayout);
        // Example with three passengers: row 0 shows its barcode with a down arrow, and rows 1 and
        // 2 show right arrows with empty outer layouts.
        if (idx == 0)
        {
            openCloseInd.setImageResource(R.drawable.ic_keyboard_arrow_down_white_48);
            openCloseInd.setTag(R.id.passenger_item_state, true);
        }
        else
        {
            barcodeOuterLayout.removeAllViews();
            openCloseInd.setImageResource(R.drawable.ic_keyboard_arrow_right_white_48);
            openCloseInd.setTag(R.id.passenger_item_state, false);
        }
        return passengerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(this.getLayoutId());
        // Binding must come before setTypeface, which sets faces on the bound views.
        ButterKnife.bind(this);

        // Also fills robotoLight and robotoMedium, which createPassengerView needs further down.
        this.setTypeface();
        // kk is the hour of day 1-24. The zone-less strings are Chicago times, as checkout writes them.
        SimpleDateFormat tripDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd-MMM-yyyy");
        // Example: a parsed time of 13:05 shows as "1:05", and the next format gives "PM".
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm");
        SimpleDateFormat timeFormatAmPm = new SimpleDateFormat("aa");
        // The parsed strings, the date line, the time and AM/PM are all in America/Chicago.
        tripDateFormat.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        dateFormat.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        timeFormatAmPm.setTimeZone(TimeZone.getTimeZone("America/Chicago"));

        // Loaded before the passenger loop, because createPassengerView attaches a listener to
        // barcodeSlideUp.
        barcodeSlideUp = AnimationUtils.loadAnimation(this,R.anim.slide_up);
        barcodeSlideDown = AnimationUtils.loadAnimation(this,R.anim.slide_down);

        thankYouView = getLayoutInflater().inflate(R.layout.thank_you_view, null);


        this.trip = (Trip) getIntent().getSerializableExtra("TripDetail");

        if (this.trip != null)
        {
            // Created only for a non-null trip, just before the rows that fill it.
            this.barcodeList = new HashMap<String, RelativeLayout>();
            this.originLocation.setText(trip.getOrigin().getDisplayCityStateAbbr());
            // Names longer than 25 characters are cut to 22 characters plus "...", so the shown
            // text is at most 25 characters; a 30-character name shows as its first 22 characters
            // and the ellipsis.
            if (this.trip.getOriginName().length() > 25)
            {
                this.originName.setText(this.trip.getOriginName().substring(0, 22) + "...");
            }
            else
            {
                this.originName.setText(this.trip.getOriginName());
            }
            this.destinationLocation.setText(this.trip.getDestination().getDisplayCityStateAbbr());
            if (this.trip.getDestinationName().length() > 25)
            {
                this.destinationName.setText(this.trip.getDestinationName().substring(0, 22) + "...");
            }
            else
            {
                this.destinationName.setText(this.trip.getDestinationName());
            }
            // Both start at the current time, and that is what shows if a conversion fails before
            // assigning them.
            Date departureDateAsDate = new Date();
            Date arrivalDateAsDate = new Date();
            // A Date object on the trip wins. Otherwise the string fields are converted, with
            // Utility.convertDate for strings containing "Date" and the pattern above for the
            // rest. Only the departure field is tested, and the arrival is read the same way.
            if (this.trip.getDateTimeOfTravel() != null)
            {
                departureDateAsDate = this.trip.getDateTimeOfTravel();
                arrivalDateAsDate = this.trip.getDateTimeOfArrival();

            }
            else
            {
                try
                {
                    if (this.trip.getDateOfTravel().contains("Date"))
                    {
                        departureDateAsDate = Utility.convertDate(this.trip.getDateOfTravel());
                        arrivalDateAsDate = Utility.convertDate(this.trip.getDateOfArrival());
                    }
                    else
                    {
                        // If the departure parse throws, both dates keep the current time; if only
                        // the arrival parse throws, the departure is kept and the arrival stays at
                        // the current time.
                        departureDateAsDate = tripDateFormat.parse(this.trip.getDateOfTravel());
                        arrivalDateAsDate = tripDateFormat.parse(this.trip.getDateOfArrival());
                    }
                }
                catch(ParseException p)
                {
                    // Do nothing
                }
            }
            this.departDate.setText(dateFormat.format(departureDateAsDate));
            this.departTime.setText(timeFormat.format(departureDateAsDate));
            this.departTimeAmPm.setText(timeFormatAmPm.format(departureDateAsDate));
            this.arriveDate.setText(dateFormat.format(arrivalDateAsDate));
            this.arriveTime.setText(timeFormat.format(arrivalDateAsDate));
            this.arriveTimeAmPm.setText(timeFormatAmPm.format(arrivalDateAsDate));

            // Stays false until the final index, so only the last row gets the slide-up collapse.
            boolean lastPassenger = false;

            // An empty passenger list adds no rows, only the thank-you view.
            for (int idx = 0; idx < this.trip.getPassengers().size(); idx++)
            {
                if (idx == this.trip.getPassengers().size()  - 1)
                {
                    lastPassenger = true;
                }
                View passengerView = createPassengerView(this.trip.getPassengers().get(idx), idx, lastPassenger);

                this.passengerLayout.addView(passengerView);
            }
            this.passengerLayout.addView(this.thankYouView);
        }

    }

    private int getLayoutId()
    {
        return R.layout.trip_detail_activity;
    }

    @Override
    public void onBackPressed()
    {
        // Back goes to closeIfDrawerIsOpen first; normal back handling runs only when that call
        // returns false.
        if (!closeIfDrawerIsOpen())
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        EasyTracker easyTracker = EasyTracker.getInstance(this);
        // "&cd" is the screen-name parameter, so the app-view hit sent next is recorded under
        // "Boarding"; this happens again each time the activity starts.
        easyTracker.set("&cd", "Boarding");
        easyTracker.send(MapBuilder.createAppView().build());

    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Must run after ButterKnife.bind, because it sets faces on bound views; it also fills the two
     * typeface fields that the passenger rows use. The medium face is read from the app's assets
     * at the given path.
     */
    private void setTypeface()
    {
        this.robotoLight = this.getRobotoLight();
        this.robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Medium.ttf");
        this.boardingPassLabel.setTypeface(robotoLight);
        this.departLabel.setTypeface(robotoLight);
        this.originLocation.setTypeface(robotoMedium);
        this.originName.setTypeface(robotoLight);
        this.destinationLocation.setTypeface(robotoMedium);
        this.destinationName.setTypeface(robotoLight);
        this.departLabel2.setTypeface(robotoLight);
        this.departDate.setTypeface(robotoLight);
        this.departTime.setTypeface(robotoLight);
        this.departTimeAmPm.setTypeface(robotoLight);
        this.endLabel.setTypeface(robotoLight);
        this.arriveDate.setTypeface(robotoLight);
        this.arriveTime.setTypeface(robotoLight);
        this.arriveTimeAmPm.setTypeface(robotoLight);
        this.passengerLabel.setTypeface(robotoLight);
    }
}
