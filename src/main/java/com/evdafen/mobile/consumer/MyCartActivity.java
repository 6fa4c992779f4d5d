/*
 * Shows the cart of pending trips for a guest or a signed-in customer, totals their fares, and
 * leads on to checkout. onCreate builds the header and a guest-only or member-only footer, then
 * starts initData. initData reads every cart item whose state is 0 on a background thread, deletes
 * the expired ones, and groups the rest as "Trip 1", "Trip 2" and so on. It then posts runnableUi
 * to the main thread, which fills the adapter and the footer totals. Pressing continue stores a
 * Purchase that links the remaining items and opens CheckoutActivity. originData, dataHeader,
 * dataChild and isAnyItemsRemoved are written on the background thread and read on the main thread
 * only after the handler post.
 */
package com.evdafen.mobile.consumer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.Purchase;
import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.purchase.CheckoutActivity;
import com.evdafen.mobile.consumer.purchase.OnActionButtonPressedListener;
import com.evdafen.mobile.consumer.tools.IntentSpan;
import com.evdafen.mobile.consumer.usecase.GetCustomerUseCase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeZone;

@SuppressLint({"SimpleDateFormat"})
public class MyCartActivity extends BaseActivity implements
        OnActionButtonPressedListener {

    // It is created with no arguments in onCreate, so it posts to the main thread's looper, and
    // runnableUi and runnableError run there.
    Handler handler;

    DatabaseHelper databaseHelper;
    SharedPreferences preferences;

    // Maps each "Trip n" header to a one-element list that holds that trip's item.
    Map<String, List<PurchaseItem>> dataChild;
    List<String> dataHeader;
    // The cart items with state 0. The background query replaces this list, and the expiry pruning
    // then removes items from it in place.
    List<PurchaseItem> originData;
    ExpandableListView cartlist;
    MyCartAdapter adapter;

    View footer;
    Typeface roboto;
    Typeface roboto_italic;
    int passengerNbr;
    SpannableString messageSpan;

    String[] week;
    String[] monthInWords;
    // Set on the background thread during pruning and read by runnableUi to decide whether to show
    // the expired-items toast.
    boolean isAnyItemsRemoved;

    private GetCustomerUseCase mGetCustomerUseCase;
    Customer customer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycart);
        currentTag = "MyCart";
        drawerAdapter.setSelectedGroup(5);

        mGetCustomerUseCase = new GetCustomerUseCase();
        // A null customer means a guest. It decides which footer layout is used, which message is
        // shown, and whether the trips-earned line is filled.
        customer = mGetCustomerUseCase.execute(this);

        // This extra is set by onActivityResult when it restarts the activity after a successful
        // edit.
        if (getIntent().getBooleanExtra("delete_success", false)) {
            Utility.createEvdaFenInformationalDialog(this,
                    getResources().getString(R.string.delete_success_title),
                    getResources().getString(R.string.delete_success_message)).show();
        }

        roboto = getRobotoLight();
        roboto_italic = Typeface.createFromAsset(getAssets(),
                "Roboto/Roboto-MediumItalic.ttf");

        handler = new Handler();

        week = getResources().getStringArray(R.array.week);
        monthInWords = getResources().getStringArray(R.array.monthInWords);

        cartlist = (ExpandableListView) findViewById(R.id.cartlist);

        preferences = getSharedPreferences("com.evdafen.consumer.data",
                Context.MODE_PRIVATE);

        // The preference is stored as a string, with a default of "1". A value that is not numeric
        // makes Integer.valueOf throw.
        passengerNbr = Integer.valueOf(preferences.getString("nbr_passenger", "1"));

        databaseHelper = getHelper();

        dataHeader = new ArrayList<>();
        dataChild = new HashMap<>();
        originData = new ArrayList<>();

        // A selector of 0 labels the step "3. Confirm Itinerary". Any other value, including the
        // default of 1, labels it "2.".
        int selector = preferences.getInt("OneWayRoundTripSelector", 1);

        View headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mycart_header, null);
        TextView headerTitle = (TextView) headerView.findViewById(R.id.trip_date);
        headerTitle.setTypeface(roboto);
        TextView headerStep = (TextView) headerView.findViewById(R.id.select_trip_header);
        headerStep.setTypeface(roboto);

        if (selector == 0) {
            headerStep.setText("3. Confirm Itinerary");
        } else {
            headerStep.setText("2. Confirm Itinerary");
        }

        TextView headerSubtitle = (TextView) headerView.findViewById(R.id.select_trip_subheader);
        headerSubtitle.setTypeface(roboto);
        cartlist.addHeaderView(headerView, null, false);
        // Both footer layouts must contain the ids looked up below without null checks, such as
        // the taxes, roundtrip, payment and continue views.
        if (customer == null) {
            footer = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.mycart_footer_guest, null);
            cartlist.addFooterView(footer, null, false);
        } else {
            footer = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.mycart_footer_member, null);
            cartlist.addFooterView(footer, null, false);
        }
        
        cartlist.setGroupIndicator(null);
        // The loading starts before the footer is configured below. This is fine because
        // runnableUi is posted to the main thread, which is busy running onCreate, so it cannot
        // run until onCreate has returned.
        initData();

        if (customer == null) {
            TextView noInfo = (TextView) footer.findViewById(R.id.mycart_message);
            noInfo.setTypeface(roboto);
            messageSpan = new SpannableString(getResources().getString(
                    R.string.mycart_guest_message));
            // Only the first 7 characters of the guest message are clickable. A click opens
            // LoginActivity with request code 5, which onActivityResult passes to super.
            messageSpan.setSpan(new IntentSpan(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            startActivityForResult(new Intent(MyCartActivity.this, LoginActivity.class), 5);
                        }
                    }), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            noInfo.setText(messageSpan);
            // Without a link movement method, clicks on the text would not reach the span.
            noInfo.setMovementMethod(LinkMovementMethod.getInstance());

            TextView newCustomer = (TextView) footer.findViewById(R.id.mycart_sign_up);
            newCustomer.setTypeface(roboto);

        } else {
            TextView accountInfo = (TextView) footer.findViewById(R.id.username);
            accountInfo.setTypeface(roboto);
            messageSpan = new SpannableString(
                    (customer == null ? "" : customer.getEmailAddress()));
            messageSpan.setSpan(new IntentSpan(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }), 0, messageSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            accountInfo.setText(messageSpan);
            accountInfo.setMovementMethod(LinkMovementMethod.getInstance());

        }

        TextView taxes = (TextView) footer.findViewById(R.id.mycart_taxes_fees_label);
        taxes.setTypeface(roboto);

        TextView roundtrip = (TextView) footer.findViewById(R.id.mycart_roundtrip_label);
        roundtrip.setTypeface(roboto);

        TextView payment = (TextView) footer.findViewById(R.id.mycart_payment_label);
        payment.setTypeface(roboto);

        TextView itemNbr = (TextView) footer.findViewById(R.id.customer_item_nbr);
        itemNbr.setTypeface(roboto_italic);

        TextView bostonStep = (TextView) footer.findViewById(R.id.boston_your_step_next);
        bostonStep.setTypeface(roboto_italic);

        // The footer button and the options-menu item both end in continuePressed.
        Button contButton = (Button) footer.findViewById(R.id.continue_button);
        contButton.setTypeface(roboto);
        contButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                continuePressed();
            }

        });

        Button addMoreTrips = (Button) footer.findViewById(R.id.add_more_trips_button);
        addMoreTrips.setTypeface(roboto);
        addMoreTrips.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent scheduleActivity = new Intent(MyCartActivity.this, ScheduleActivity.class);

                startActivity(scheduleActivity);

            }
        });

    }

    // Creates the helper lazily. onCreate calls this method once and stores the result, so later
    // calls return that same instance.
    public DatabaseHelper getHelper() {
        if (databaseHelper == null) {
            databaseHelper = DatabaseHelper.getHelper(this);
        }
        return databaseHelper;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.mycart_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Both menu items are made visible and given listeners each time the menu is prepared.
        // Returning false from a listener lets the normal menu-item handling run as well.
        MenuItem continuItem = menu.findItem(R.id.mycart_continue_menu_item);
        continuItem.setVisible(true);
        continuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                continuePressed();
                return false;
            }
        });

        MenuItem editItem = menu.findItem(R.id.mycart_edit_menu_item);
        editItem.setVisible(true);
        editItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Request code 1 is handled in onActivityResult, which restarts this screen after
                // a successful edit.
                startActivityForResult(new Intent(MyCartActivity.this,
                        EditCartActivity.class), 1);
                return false;
            }
        });

        return super.onPrepareOptionsMenu(menu);
    }

    // Adds each item's departure fare and, when there is one, its return fare. For example, a
    // round trip with fares of 25.0 and 30.0 plus a one-way trip at 20.0 gives 75.0. The departure
    // schedule is dereferenced without a check, so it must be present.
    private Double calculateTotal(List<PurchaseItem> tickets) {
        Double total = 0.0D;
        for (PurchaseItem item : tickets) {
            total += item.getDepartureSchedule().getFare();
            if (item.getReturnSchedule() != null)
                total += item.getReturnSchedule().getFare();
        }
        return total;
    }

    // Only the last character of the special-needs string is checked. For example, "00001" gives
    // true, while the default "00000" gives false.
    private boolean isWheelchairNeeded() {
        String needWheelchair = preferences.getString("SpecialNeeds", "00000");

        return needWheelchair != null && needWheelchair.endsWith("1");
    }

    /**
     * Stores a new purchase for the cart and links the cart items to it. Returns false, after
     * telling the user, when the database refuses it.
     */
    private boolean updateCart() {
        // The purchase row is created before the items point to it. After a SQLException checkout
        // does not start.
        Purchase currentPurchase = new Purchase();
        currentPurchase.setNbrPassengers(passengerNbr);
        currentPurchase.setNeedWheelchair(isWheelchairNeeded());
        currentPurchase.setAmount(calculateTotal(originData));
        Dao<Purchase, Integer> purchaseDao;
        Dao<PurchaseItem, Integer> purchaseItemDao;
        try {
            purchaseDao = databaseHelper.getPurchaseDao();
            purchaseItemDao = databaseHelper.getPurchaseItemDao();
            // ORMLite's create inserts the row and sets the generated id on currentPurchase, which
            // the items then point to.
            purchaseDao.create(currentPurchase);
            for (PurchaseItem item : originData) {
                item.setPurchase(currentPurchase);
                // The items are updated one at a time, so items updated before a SQLException keep
                // the new purchase link.
                purchaseItemDao.update(item);
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
            runnableError.run();
            return false;
        }
        return true;
    }

    /** Tells the user the cart could not be read or stored. */
    Runnable runnableError = new Runnable() {
        @Override
        public void run() {
            Utility.createEvdaFenInformationalDialog(MyCartActivity.this, getString(R.string.sorry_error),
                    getString(R.string.purchase_item_error)).show();
        }
    };

    // Runs on the main thread once the background load has finished. It either leaves an empty
    // cart or fills the list and the footer.
    Runnable runnableUi = new Runnable() {

        @Override
        public void run() {
            if (isAnyItemsRemoved)
                Toast.makeText(getApplicationContext(), getString(R.string.mycart_items_expired), Toast.LENGTH_LONG).show();


            // When every item was missing or expired, it opens the schedule screen with
            // "cart_empty" set and finishes this one.
            if (dataHeader.isEmpty()) {
                Intent intent = new Intent(MyCartActivity.this,
                        ScheduleActivity.class);
                intent.putExtra("cart_empty", true);
                startActivity(intent);
                finish();
            } else {
                TextView tv;
                tv = (TextView) footer.findViewById(R.id.total_amount_in_dollars);
                tv.setTypeface(roboto);
                TextView tvc = (TextView) footer.findViewById(R.id.total_amount_in_cents);
                tvc.setTypeface(roboto);
                // Unlike calculateTotal, this total also skips a missing departure schedule.
                Double total = 0.0;
                for (PurchaseItem item : originData) {
                    if (item.getDepartureSchedule() != null)
                        total += item.getDepartureSchedule().getFare();
                    if (item.getReturnSchedule() != null)
                        total += item.getReturnSchedule().getFare();
                }

                // The total is rounded to whole cents first. Example: total 12.5 gives 1250 cents,
                // so dollars show "12" and cents show "50"; 0.05 gives "0" and "05".
                long cents = Math.round(100 * total);
                String dollars = String.valueOf(cents / 100);
                String centsB = String.format("%02d", cents % 100);
                tv.setText(dollars);
                tvc.setText(centsB);


                // The adapter is built on the first pass. Later passes hand the same adapter the
                // current lists and refresh it, and continuePressed relies on it being non-null.
                if (adapter == null) {
                    adapter = new MyCartAdapter(MyCartActivity.this, dataHeader, dataChild, monthInWords);
                    cartlist.setAdapter(adapter);

                } else {
                    adapter.setListDataHeader(dataHeader);
                    adapter.setListDataChild(dataChild);
                    adapter.notifyDataSetChanged();
                }
                // This is reached only when dataHeader is not empty, so group 0 exists, and the
                // first trip is shown expanded.
                cartlist.expandGroup(0);
                if (!(customer == null)) {
                    tv = (TextView) footer.findViewById(R.id.boston_points);
                    tv.setTypeface(roboto);
                    String text = String.format(getResources().getString(
                            R.string.mycart_trips_earned), customer.getTripsEarned());
                    SpannableString spannableString = new SpannableString(text);
                    // The bold span starts at index 4 and covers as many characters as the trips
                    // count has digits. For example, 12 trips bolds characters 4 and 5. The
                    // formatted string must place the number at that index.
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), 4,
                            4 + String.valueOf(customer.getTripsEarned()).length(),
                            0);

                    tv.setText(spannableString);
                }


            }
        }

    };

    // The query and expiry cleanup run off the main thread. The UI is only touched afterwards,
    // through handler.post(runnableUi), or the error dialog posted after a SQLException.
    public void initData() {
        /* query for all trips with the state 0 in the background */
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    Dao<PurchaseItem, Integer> purchaseItemDao = databaseHelper
                            .getPurchaseItemDao();
                    QueryBuilder<PurchaseItem, Integer> queryBuilder = purchaseItemDao
                            .queryBuilder();
                    // A false ascending flag sorts by descending id, so "Trip 1" is the item with
                    // the highest purchaseItemId.
                    queryBuilder.orderBy("purchaseItemId", false);
                    // Only items whose state is 0 are read into the cart.
                    Where<PurchaseItem, Integer> where = queryBuilder.where();
                    where.eq("state", 0);
                    queryBuilder.setWhere(where);
                    originData = queryBuilder.query();
                    // Pruning happens before the headers are built, so deleted items get no group
                    // and the trip numbers stay contiguous from 1.
                    deleteExpiredPurchaseItems(purchaseItemDao);
                    int i = 1;
                    for (PurchaseItem item : originData) {
                        dataHeader.add("Trip " + i);
                        List<PurchaseItem> itemsChild = new ArrayList<>();
                        itemsChild.add(item);
                        dataChild.put("Trip " + i, itemsChild);
                        i++;
                    }
                    // The UI update runs on the main thread. On a SQLException only the error
                    // dialog is posted, and runnableUi never runs.
                    handler.post(runnableUi);
                } catch (SQLException e) {
                    e.printStackTrace();
                    handler.post(runnableError);
                }
            }
        });
    }

    private void deleteExpiredPurchaseItems(Dao<PurchaseItem, Integer> purchaseItemDao) throws SQLException {
        // An empty list skips the cleanup, and isAnyItemsRemoved keeps its default value of false.
        if (!originData.isEmpty()) {
            isAnyItemsRemoved = false;
            DateTime currentDeviceDateTime = new DateTime();
            // The age check runs first, and any item it removes is already gone from originData
            // before the departure check runs.
            removeItemsOlderThan7Days(purchaseItemDao, currentDeviceDateTime);
            removeItemsPastDepartureDate(purchaseItemDao, currentDeviceDateTime);
        }
    }

    private void removeItemsOlderThan7Days(Dao<PurchaseItem, Integer> purchaseItemDao, DateTime currentDeviceDateTime) throws SQLException {
        // Removing through the iterator prunes the list while it is being walked. Each row is
        // deleted from the database before it leaves the list, so if a delete throws, that item
        // stays in the list and the exception reaches initData's catch.
        for (Iterator<PurchaseItem> purchaseItemIterator = originData.iterator(); purchaseItemIterator.hasNext(); ) {
            PurchaseItem currentItem = purchaseItemIterator.next();
            DateTime createdDateTime = currentItem.getCreatedDate();
            if (hasPast7DaysFromCreatedTimestamp(currentDeviceDateTime, createdDateTime)) {
                purchaseItemDao.deleteById(currentItem.getPurchaseItemId());
                purchaseItemIterator.remove();
                isAnyItemsRemoved = true;
            }
        }
    }

    private void removeItemsPastDepartureDate(Dao<PurchaseItem, Integer> purchaseItemDao, DateTime currentDeviceDateTime) throws SQLException {
        // The device's current instant is moved to the US/Hawaii zone and then passed through
        // Utility's swap. The result is compared against each item's departure.
        DateTime currentDateTimeInHawaii = currentDeviceDateTime.withZone(DateTimeZone.forID("US/Hawaii"));
        DateTime deviceDateTimeMovedToHawaii = Utility.swapTimeZoneWithCentralTime(currentDateTimeInHawaii);
        for (Iterator<PurchaseItem> purchaseItemIterator = originData.iterator(); purchaseItemIterator.hasNext(); ) {
            PurchaseItem currentItem = purchaseItemIterator.next();
            // The departure schedule is dereferenced here, so every remaining item must have one.
            DateTime departureDateTime = new DateTime(currentItem.getDepartureSchedule().getDepartureDateTime());
            if (hasPastDepartureTimeInHawaiiTimeZone(deviceDateTimeMovedToHawaii, departureDateTime)) {
                purchaseItemDao.deleteById(currentItem.getPurchaseItemId());
                purchaseItemIterator.remove();
                isAnyItemsRemoved = true;
            }
        }
    }

    private boolean hasPast7DaysFromCreatedTimestamp(DateTime currentDeviceDateTime, DateTime createdDateTime) {
        // An item with no creation date is never removed. Otherwise it expires only when more than
        // one week has passed. For example, an item created on a Monday at 10:00 is kept at 10:00
        // the next Monday and removed at 10:01.
        return createdDateTime != null && DateTimeComparator.getInstance().compare(currentDeviceDateTime, createdDateTime.plusWeeks(1)) > 0;
    }

    private boolean hasPastDepartureTimeInHawaiiTimeZone(DateTime deviceDateTimeMovedToHawaii, DateTime departureDateTime) {
        // Only a departure strictly before the adjusted current time counts as past. An equal
        // instant keeps the item.
        return DateTimeComparator.getInstance().compare(deviceDateTimeMovedToHawaii, departureDateTime) > 0;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful edit (request 1), the screen restarts itself with "delete_success"
        // set. The new instance shows the dialog and reloads the cart from the database.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Intent refresh = new Intent(this, MyCartActivity.class);
            refresh.putExtra("delete_success", true);
            startActivity(refresh);
            finish();
        } else if (requestCode == 5) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void continuePressed() {
        // The adapter is set once runnableUi has run; before that the background task may still be
        // replacing and pruning originData, so there is nothing to check out yet.
        if (adapter != null && updateCart())
            startActivity(new Intent(this, CheckoutActivity.class));
    }

    @Override
    public void onBackPressed() {
        // The back handling below runs only when closeIfDrawerIsOpen returns false.
        if (!closeIfDrawerIsOpen()) {
            // When this screen was opened with "isFromNav", back opens HomeActivity in a cleared
            // task instead of returning to the previous screen.
            if (getIntent().getBooleanExtra("isFromNav", false)) {
                Intent home = new Intent(MyCartActivity.this, HomeActivity.class);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
            } else {
                super.onBackPressed();
            }
        }
    }
}
