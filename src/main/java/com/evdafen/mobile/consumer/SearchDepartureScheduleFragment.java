/*
 * Shows the departure schedules found for a trip whose origin, destination, date, passenger count
 * and special-needs code are read from shared preferences. init runs once the views are injected:
 * it builds the list header, shows a progress dialog and starts initData, which runs on a
 * background thread. initData fetches schedules from the REST service, drops departed ones, stores
 * them through the ORM DAOs with state 0, then reads back the state-0 rows in the saved sort
 * order. Results reach the UI thread through handler posts: runnableUi binds the list, and
 * runnableNoDate shows a dialog that closes the activity. Sorting (request 1) and a new date
 * (request 6) return through onActivityResult.
 */
package com.evdafen.mobile.consumer;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.Location;
import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.dao.Schedule;
import com.evdafen.mobile.consumer.dao.Segment;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.information.StationInformationActivity;
import com.evdafen.mobile.consumer.purchase.OnActionButtonPressedListener;
import com.evdafen.mobile.consumer.service.EvdaFenService;
import com.evdafen.mobile.consumer.tools.ObjectFormat;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.androidannotations.rest.spring.annotations.RestService;

@EFragment(R.layout.fragment_search_departure_schedule)
public class SearchDepartureScheduleFragment extends Fragment {


    /**
     * Rows currently bound to the list; replaced wholesale by each state-0 query in initData or
     * sortData.
     */
    List<Schedule> data;

    /**
     * Created on the first runnableUi run and reused afterwards, so later searches only swap its
     * list.
     */
    ScheduleAdapter adapter;

    DatabaseHelper databaseHelper;

    Typeface roboto;

    Typeface roboto_bold;

    TextView departureDateText;

    @ViewById
    TextView sortIcon;

    @RestService
    EvdaFenService bbs;

    Location origin;

    Location destination;

    SharedPreferences sp;

    Handler handler;

    PurchaseItem purchaseItem;

    /**
     * Read from preferences in setHeaderView (0 if absent); used for the search, the station info
     * screens and the stored schedule ids.
     */
    int origin_id;

    int destination_id;

    String departureStr;

    /**
     * Overwritten in setHeaderView from the "nbr_passenger" preference, which is stored as a
     * string.
     */
    int passengerNum = 1;

    String returnStr;

    @StringArrayRes
    String[] monthInWords;

    /**
     * Replaced by parsed copies in selectDepartureDate and then set from the date picker result in
     * onActivityResult.
     */
    private Calendar departureCal = Calendar.getInstance();

    private Calendar returnCal = Calendar.getInstance();

    @StringArrayRes
    String[] week;

    View headerView;

    @ViewById
    ListView schedualcontent;

    /**
     * Taken from the characters after index 4 of the "SpecialNeeds" preference.
     */
    int nbr_passengers_in_wheelchair;

    boolean special_needs_boolean;

    /**
     * Set in onAttach; the menu's continue item forwards its clicks here.
     */
    private OnActionButtonPressedListener onActionButtonPressedCallback;

    @AfterViews
    public void init() {
        // setIcon needs the injected sortIcon view, which exists only once @AfterViews runs.
        setIcon();
        // Created on the UI thread, so runnables posted to it from the background initData run on
        // the UI thread.
        handler = new Handler();
        databaseHelper = DatabaseHelper.getHelper(getActivity());
        data = new ArrayList<Schedule>();
        purchaseItem = new PurchaseItem();

        // Fonts and preferences must be loaded before setHeaderView, which applies the fonts and
        // reads every header value from sp.
        roboto = Typeface.createFromAsset(getActivity().getAssets(), "Roboto/Roboto-Light.ttf");
        roboto_bold = Typeface.createFromAsset(getActivity().getAssets(),
                "Roboto/Roboto-Bold.ttf");
        sp = getActivity().getSharedPreferences("com.evdafen.consumer.data",
                Context.MODE_PRIVATE);

        headerView = LayoutInflater.from(getActivity().getApplicationContext())
                .inflate(R.layout.search_departure_header, null);

        setHeaderView();


        // The header is added before runnableUi first sets the adapter; the false flag makes the
        // header row unselectable.
        schedualcontent.addHeaderView(headerView, null, false);

        ((SearchScheduleActivity) getActivity()).showLoadingProgressDialog("Finding Fares ...");

        // Starts the search; init returns at once while the progress dialog stays up until a
        // runnable dismisses it.
        initData();

    }

    /**
     * Fills the list header from preferences and caches the search inputs (ids, dates, passenger
     * counts) that initData later sends. It also wires the date picker and the two station info
     * screens.
     */
    public void setHeaderView() {
        headerView.findViewById(R.id.calendarWrapper).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        selectDepartureDate(view);
                    }
                });

        TextView tv = (TextView) headerView.findViewById(R.id.devartureDateText);
        tv.setTypeface(roboto);

        departureDateText = (TextView) headerView.findViewById(R.id.depatureDate);
        Calendar todaysDate = Calendar.getInstance();
        // With no saved departure date, today's year, month name and day are joined with dashes
        // and formatted instead; departureStr below still defaults to "".
        departureDateText
                .setText(ObjectFormat.formatDate(sp.getString("departure_date", todaysDate
                        .get(Calendar.YEAR)
                        + "-"
                        + monthInWords[todaysDate.get(Calendar.MONTH)]
                        + "-"
                        + todaysDate.get(Calendar.DATE))));
        departureDateText.setTypeface(roboto);

        origin_id = sp.getInt("origin_id", 0);

        destination_id = sp.getInt("destination_id", 0);

        departureStr = sp.getString("departure_date", "");

        returnStr = sp.getString("return_date", "");

        // Integer.valueOf throws NumberFormatException if the stored value is not numeric.
        passengerNum = Integer.valueOf(sp.getString("nbr_passenger", "1"));

        /** - set wheelchair info. **/
        String special_needs = sp.getString("SpecialNeeds", "00000");

        // Everything from index 4 becomes the wheelchair count: "00000" gives 0 and "00002" gives
        // 2.
        nbr_passengers_in_wheelchair = Integer.valueOf(special_needs.substring(4));

        // Any code other than "00000" counts as special needs, even when the wheelchair count is
        // 0.
        special_needs_boolean = !"00000".equals(special_needs);

        TextView originName = (TextView) headerView.findViewById(R.id.originName);
        originName.setText(sp.getString("origin_city", "") + ", "
                + sp.getString("origin_state", ""));
        originName.setTypeface(roboto_bold);

        TextView originStation = (TextView) headerView.findViewById(R.id.originStation);
        originStation.setTypeface(roboto);

        String stationName = sp.getString("origin_name", "");
        // Shows the text inside parentheses if there is any. For "Central (Main St)", '(' is at 8
        // so start is 9, and ')' is at 16, giving "Main St". With no ')' (end is -1), names of 30
        // or more characters are cut to 30 plus "...".
        int start = stationName.indexOf('(') + 1;
        int end = stationName.indexOf(')');

        if (end > 0) {
            originStation.setText(stationName.substring(start, end));
        } else {
            if (stationName.length() < 30) {
                originStation.setText(stationName);
            } else {
                originStation.setText(stationName.substring(0, 30) + "...");
            }
        }

        LinearLayout originInfoLayout = (LinearLayout) headerView.findViewById(R.id.originInfo);

        originInfoLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StationInformationActivity.class);
                // The listener reads origin_id when it is clicked, so it uses the value cached by
                // this method.
                intent.putExtra("Location_id", origin_id);
                startActivity(intent);

            }
        });

        TextView destinationName = (TextView) headerView.findViewById(R.id.destinationName);
        destinationName.setText(sp.getString("destination_city", "") + ", "
                + sp.getString("destination_state", ""));
        destinationName.setTypeface(roboto_bold);

        TextView destinationStation = (TextView) headerView.findViewById(R.id.destinationStation);
        destinationStation.setTypeface(roboto);

        stationName = sp.getString("destination_name", "");
        start = stationName.indexOf('(') + 1;
        end = stationName.indexOf(')');

        if (end > 0) {
            destinationStation.setText(stationName.substring(start, end));
        } else {
            if (stationName.length() < 30) {
                destinationStation.setText(stationName);
            } else {
                destinationStation.setText(stationName.substring(0, 30) + "...");
            }
        }
        LinearLayout destinationInfoLayout = (LinearLayout) headerView
                .findViewById(R.id.destinationInfo);

        destinationInfoLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StationInformationActivity.class);
                intent.putExtra("Location_id", destination_id);
                startActivity(intent);

            }
        });

        TextView tv1 = (TextView) headerView.findViewById(R.id.schedules_avail);
        tv1.setTypeface(roboto);
        // getView() is the fragment root; the title lies outside the list header.
        TextView tv2 = (TextView) getView().findViewById(R.id.title);
        tv2.setTypeface(roboto);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sends a Google Analytics screen view with the screen name "&cd" set to "Select
        // Departure".
        EasyTracker tracker = EasyTracker.getInstance(getActivity());
        tracker.set("&cd", "Select Departure");
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Background
    public void initData() {
        bbs.setHeader("Content-Type", "application/json");

        try {
            Collection<Schedule> schedules = bbs.searchSchedule(origin_id,
                    destination_id, departureStr, passengerNum,
                    nbr_passengers_in_wheelchair, special_needs_boolean);
            // Keeps only schedules not yet departed; a null response becomes an empty list and
            // takes the no-result path.
            schedules = filterSchedule(schedules);
            if (schedules.size() == 0) {
                handler.post(runnableNoDate);
            } else {
                try {
                    Dao<Schedule, String> scheduleDao = databaseHelper.getScheduleDao();
                    Dao<Segment, Integer> segmentDao = databaseHelper.getSegmentDao();
                    Dao<Location, Integer> locationDao = databaseHelper.getLocationDao();

                    origin = locationDao.queryForId(origin_id);
                    destination = locationDao.queryForId(destination_id);

                    // Stored schedules left in state 0 by an earlier search move to state 3, so
                    // the state-0 query below returns only rows written in this pass.
                    List<Schedule> list = scheduleDao.queryForAll();
                    for (Schedule s : list) {
                        if (s.getState() == 0) {
                            s.setState(3);
                            scheduleDao.update(s);
                        }
                    }

                    // The local id concatenates the schedule id, origin id, destination id and
                    // departure millis without separators; schedule id 12, origin 5, destination 9
                    // and millis 1000 give "12591000".
                    for (Schedule schedule : schedules) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(schedule.getScheduleId());
                        sb.append(origin_id);
                        sb.append(destination_id);
                        sb.append(schedule.getDepartureDateTime().getTime());
                        String scheduleId = sb.toString();

                        schedule.setId(scheduleId);
                        // Seats left after this booking: 10 available and 3 passengers are stored
                        // as 7.
                        schedule.setAvailable(schedule.getAvailable() - passengerNum);
                        for (Segment segment : schedule.getSegments()) {
                            segment.setSchedule(schedule);
                            // This checks the schedule row before its createOrUpdate below, so
                            // segments of a schedule stored by an earlier search are updated
                            // rather than created again.
                            if(scheduleDao.idExists(scheduleId)){
                                segmentDao.update(segment);
                            }else{
                                segmentDao.create(segment);
                            }
                        }

                        /* Convert fares to string */
                        schedule.convertFaresToString();
                        // State 0 marks the schedule as part of the current result set.
                        schedule.setState(0);

                        scheduleDao.createOrUpdate(schedule);
                    }

                    /* Creating Query Builder to execute sorting query */
                    QueryBuilder<Schedule, String> qb = scheduleDao.queryBuilder();
                    Where<Schedule, String> w = qb.where();
                    w.eq("state", 0); // dispalying schedules where state is 0

                    // Sort codes: 0 is departure ascending, 1 arrival ascending, 2 fare ascending,
                    // 3 seats available descending; -1 or any other value leaves the order unset.
                    int sort = sp.getInt("sortvalue", -1);
                    switch (sort) {
                        case 0:
                            qb.orderBy("DepartureDate", true);
                            break;
                        case 1:
                            qb.orderBy("ArrivalDate", true);
                            break;
                        case 2:
                            qb.orderBy("Fare", true);
                            break;
                        case 3:
                            qb.orderBy("Available", false);
                            break;
                        default:
                            break;
                    }
                    qb.setWhere(w);
                    data = qb.query();
                    // Hands the queried rows to the UI thread.
                    handler.post(runnableUi);
                } catch (SQLException e) {
                    e.printStackTrace();
                    // A database failure shows the same dialog as an empty result.
                    handler.post(runnableNoDate);
                }
            }
        } catch (Exception e) {
            // Any other failure, including one from the REST call, also shows the no-result
            // dialog.
            handler.post(runnableNoDate);
        }

    }

    // in UI thread
    Runnable runnableUi = new Runnable() {
        // Runs on the UI thread via handler; origin and destination were loaded by initData just
        // before this was posted.
        @Override
        public void run() {
            purchaseItem.setOrigin(origin);// getting location details of origin
            purchaseItem.setDestination(destination);//and destination

            try {
                // The adapter gets the shared purchaseItem and the purchase item DAO once; later
                // runs only replace its list and notify it.
                if (adapter == null) {
                    adapter = new ScheduleAdapter(data, getActivity(), sp, passengerNum,
                            purchaseItem, databaseHelper.getPurchaseItemDao(), 0);
                    schedualcontent.setAdapter(adapter);
                } else {
                    adapter.setList(data);
                    adapter.notifyDataSetChanged();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            ((SearchScheduleActivity) getActivity()).dismissProgressDialog();
        }
    };

    /**
     * Runs on the UI thread when nothing can be shown; it drops the progress dialog and shows a
     * single-button dialog asking for another departure date.
     */
    Runnable runnableNoDate = new Runnable() {
        @Override
        public void run() {
            ((SearchScheduleActivity) getActivity()).dismissProgressDialog();

            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_android);

            TextView titleView = (TextView) dialog.findViewById(R.id.title);
            titleView.setText(getActivity().getResources().getString(R.string.dialog_title));

            TextView messageView = (TextView) dialog.findViewById(R.id.message);
            messageView.setText(getActivity().getResources().getString(R.string.reminder_pick_a_departure_date_message));

            Button dialogButton = (Button) dialog.findViewById(R.id.buttonOK);
            // if ok button is clicked, close the custom dialog
            dialogButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK reports RESULT_OK to whoever started the host activity and closes it,
                    // ending the search screen.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    dialog.dismiss();
                }
            });

            dialog.show();

        }
    };

    /**
     * The host must also be a SearchScheduleActivity, since init and both runnables cast
     * getActivity() to it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        /* Indicate that this fragment would like to influence the set of actions in the ActionBar */
        setHasOptionsMenu(true);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        onActionButtonPressedCallback = (OnActionButtonPressedListener) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflates the menu only when search_submit is missing, so the host's menu does not end up
        // with duplicate items.
        if(menu.findItem(R.id.search_submit) == null){
            inflater.inflate(R.menu.done_button_menu, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // findItem returns null for missing ids, so the menu must hold both search_submit and
        // edit_cart.
        MenuItem continueMenuItem = menu.findItem(R.id.search_submit);
        MenuItem editCartItemMenuItem = menu.findItem(R.id.edit_cart);

        continueMenuItem.setVisible(true);

        editCartItemMenuItem.setVisible(false);

        continueMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                onActionButtonPressedCallback.continuePressed();
                // Returning false leaves the click unconsumed, so the normal menu item handling
                // still runs after continuePressed.
                return false;
            }
        });
    }

    /**
     * This function will be used to filter schedule based on flag.
     * It will add schedule in list if it is not departed (IsDeparted = false)
     * 
     * @param scheduleList collection of schedule to be filter
     * @return ArrayList any valid schedule
     */
    private ArrayList<Schedule> filterSchedule(Collection<Schedule> scheduleList) {
        // The result is never null; a null input yields an empty list.
        ArrayList<Schedule> filteredSchedule = new ArrayList<Schedule>();

        if (scheduleList != null) {
            Iterator<Schedule> scheduleIterator = scheduleList.iterator();
            while (scheduleIterator.hasNext()) {
                Schedule schedule = scheduleIterator.next();
                // Only schedules whose IsDeparted flag is false are kept, in their original order.
                if (!schedule.isIsDeparted()) {
                    filteredSchedule.add(schedule);
                }
            }
        }

        return filteredSchedule;
    }

    public void setIcon() {
        final Typeface font =
                Typeface.createFromAsset(getActivity().getAssets(), "foundation-icons.ttf");

        // The icon font makes sortIcon's text draw as a glyph.
        sortIcon.setTypeface(font);
    }

    /**
     * Opens the date picker with the current departure and return times. A departure that has
     * already passed is first moved to now, and the return is moved with it if it would fall
     * before the new departure.
     */
    public void selectDepartureDate(View view) {
        departureCal = formatStrToCal(departureStr);
        returnCal = formatStrToCal(returnStr);

        long timeInMillisDepart = departureCal.getTimeInMillis();
        long timeInMillisReturn = returnCal.getTimeInMillis();
        long currentTimeInMillis = new Date().getTime();
        // Parsed dates are at midnight, so this holds from the start of the day after the
        // departure onward.
        if(currentTimeInMillis >= timeInMillisDepart + 1000 * 60 * 60 * 24){
            departureCal = Calendar.getInstance();
            timeInMillisDepart = departureCal.getTimeInMillis();
            timeInMillisReturn = returnCal.getTimeInMillis();
            if(timeInMillisReturn < timeInMillisDepart){
                // Return becomes the same calendar as the new departure.
                returnCal = departureCal;
                timeInMillisReturn = returnCal.getTimeInMillis();
            }
        }

        Intent intent = new Intent(getActivity(), DatePickerActivity.class);
        intent.putExtra("timeInMillisDepart", timeInMillisDepart);
        intent.putExtra("timeInMillisReturn", timeInMillisReturn);
        intent.putExtra("OneWayRoundTripSelector", sp.getInt("OneWayRoundTripSelector", 1));
        // Request code 6 is handled in onActivityResult.
        startActivityForResult(intent, 6);
    }

    /**
     * Parses "year-month-day" strings such as those written in onActivityResult; when parsing
     * fails, as with an empty string, the calendar is left at the current time.
     */
    private Calendar formatStrToCal(String strDate) {
        Calendar cal = Calendar.getInstance();
        // When parsing, the letter counts set no width, so an unpadded day such as "5" still
        // matches "dd".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd");
        try {
            cal.setTime(sdf.parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    @Click(R.id.sortIcon)
    public void sortSchedule() {
        Intent intent = new Intent(getActivity(), SortActivity_.class);
        // Request code 1 brings the chosen sort code back to onActivityResult.
        startActivityForResult(intent, 1);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result codes other than RESULT_OK, and unknown request codes, are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            int sort = intent.getIntExtra("sortvalue", -1);
            sortData(sort);

        } else
            if (resultCode == Activity.RESULT_OK && requestCode == 6) {

                // Departure time from the picker; 0 is used if the extra is missing.
                long timeInMillisDepart = intent.getLongExtra("timeInMillisDepart", 0);
                departureCal.setTimeInMillis(timeInMillisDepart);
                int nDepartYear = departureCal.get(Calendar.YEAR);
                int nDepartMonthOfYear = departureCal.get(Calendar.MONTH);
                int nDepartDayOfMonth = departureCal.get(Calendar.DAY_OF_MONTH);
                // DAY_OF_WEEK runs from 1 to 7, hence the -1 into week. MONTH starts at 0 and
                // indexes monthInWords directly, but it is stored plus one: MONTH 2 shows
                // monthInWords[2] and stores "-3-".
                departureDateText.setText(week[departureCal.get(Calendar.DAY_OF_WEEK) - 1] + ", "
                        + monthInWords[nDepartMonthOfYear] + " " + nDepartDayOfMonth + ", "
                        + nDepartYear);
                departureStr = nDepartYear + "-" + (nDepartMonthOfYear + 1) + "-" + nDepartDayOfMonth;
                // Saved so the next time the header is built it reads the new date.
                Utility.writeSharedValue(getActivity(), "departure_date", departureStr);

                long timeInMillisReturn = intent.getLongExtra("timeInMillisReturn", 0);
                // A return of 0 means no return date was given, so the return is set to the
                // departure day.
                if (timeInMillisReturn > 0) {
                    returnCal.setTimeInMillis(timeInMillisReturn);
                    int nReturnYear = returnCal.get(Calendar.YEAR);
                    int nReturnMonthOfYear = returnCal.get(Calendar.MONTH);
                    int nReturnDayOfMonth = returnCal.get(Calendar.DAY_OF_MONTH);
                    returnStr =
                            nReturnYear + "-" + (nReturnMonthOfYear + 1) + "-" + nReturnDayOfMonth;
                    Utility.writeSharedValue(getActivity(), "return_date", returnStr);
                } else {
                    returnCal.setTimeInMillis(timeInMillisDepart);

                    int nReturnYear = returnCal.get(Calendar.YEAR);
                    int nReturnMonthOfYear = returnCal.get(Calendar.MONTH);
                    int nReturnDayOfMonth = returnCal.get(Calendar.DAY_OF_MONTH);
                    returnStr =
                            nReturnYear + "-" + (nReturnMonthOfYear + 1) + "-" + nReturnDayOfMonth;
                    Utility.writeSharedValue(getActivity(), "return_date", returnStr);
                }

                ((SearchScheduleActivity) getActivity()).showLoadingProgressDialog("Finding Fares ...");
                // Repeats the search with the new departureStr; the other inputs keep the values
                // cached by setHeaderView.
                initData();
            }
    }


    /**
     * Reruns the stored state-0 query with a new sort code and does not call the service. It uses
     * the same codes as initData but runs on the calling thread. The code is not written to
     * preferences here, so initData still reads "sortvalue" from them.
     */
    public void sortData(int sort) {
        try {
            Dao<Schedule, String> scheduleDao = databaseHelper.getScheduleDao();

            /* Creating Query Builder to execute sorting query */
            QueryBuilder<Schedule, String> qb = scheduleDao.queryBuilder();
            Where<Schedule, String> w = qb.where();
            w.eq("state", 0); // dispalying schedules where state is 0

            switch (sort) {
                case 0:
                    qb.orderBy("DepartureDate", true);
                    break;
                case 1:
                    qb.orderBy("ArrivalDate", true);
                    break;
                case 2:
                    qb.orderBy("Fare", true);
                    break;
                case 3:
                    qb.orderBy("Available", false);
                    break;
                default:
                    break;
            }
            qb.setWhere(w);
            data = qb.query();
            // Posting through the handler reuses runnableUi, so the adapter is updated and the
            // progress dialog is dismissed the same way as after a search.
            handler.post(runnableUi);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
