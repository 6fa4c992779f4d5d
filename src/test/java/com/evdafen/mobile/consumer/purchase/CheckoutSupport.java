/*
 * Drives the app's checkout the way a user would, for Robolectric tests run against an in-process
 * replacement server. server() stores the rule's server in a static field, and every helper that
 * builds a URL or swaps a handler reads that field, so a test must create its rule through
 * server() before any step runs. The setup helpers write the cart straight into the database from
 * schedules fetched from that server, and can store a member sign-in. fromCart then opens the
 * cart, presses Continue and starts the checkout, keeping its controller in checkoutLife. The form
 * helpers fill fields and press buttons, each press followed by a short run of the main looper,
 * and waitFor polls until background answers land; the composite helpers chain these in step
 * order: passengers, billing, card, then payment.
 */
package com.evdafen.mobile.consumer.purchase;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdafen.mobile.consumer.MyCartActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.dao.Schedule;
import com.evdafen.mobile.consumer.dao.mapper.CustomerDaoMapper;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.model.Customer;
import com.evdafen.mobile.consumer.usecase.SaveUserUseCase;
import com.evdafen.mobile.consumer.service.ReplacementServer;
import com.evdafen.stubserver.StubServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

/** Steps of the checkout as a user takes them, against the replacement server started in-process. */
final class CheckoutSupport {
    /**
     * Set by server() and static, so the static helpers and the test's rule share one instance. It
     * stays null until server() runs, and the next server() call replaces it.
     */
    static ReplacementServer replacement;
    /** The lifecycle of the checkout fromCart opened last. */
    static ActivityController<CheckoutActivity> checkoutLife;

    /** The replacement server a checkout test runs under (its rule); the steps below reach it. */
    static ReplacementServer server() {
        // Assigning inside the return makes the static field and the caller's rule field point at
        // the same object. A rule field initialised this way therefore makes the field follow the
        // server of the test being run.
        return replacement = new ReplacementServer();
    }

    /** A new replacement server in place of the running one: it knows none of the earlier sessions. */
    static void restartServer() throws IOException {
        // The rule's teardown runs first and its setup second, the same pair the test runner calls
        // around a test.
        replacement.after();
        replacement.before();
    }

    /** Sets the card tokenizer to paid: it accepts the card and answers a token made from its number. */
    static void payingTokenizer() {
        // The old handler is removed first, because the JDK HttpServer's createContext throws
        // IllegalArgumentException for a path that already has a context.
        replacement.server.removeContext("/tokenize");
        replacement.server.createContext("/tokenize", exchange -> {
            // Reads paymentInformation.cardDetails.cardNumber from the request's JSON body. A body
            // without those objects ends in a NullPointerException inside the handler.
            JsonObject card = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), UTF_8)).getAsJsonObject()
                    .getAsJsonObject("paymentInformation").getAsJsonObject("cardDetails");
            String number = card.get("cardNumber").getAsString();
            // The token is tok- followed by the last four characters of the number:
            // 4111111111111111 gives tok-1111. A number shorter than four characters makes
            // substring throw.
            byte[] body = ("{\"responseData\":{\"transaction\":{\"cardToken\":\"tok-" + number.substring(number.length() - 4)
                    + "\",\"transactionOperationResult\":\"SUCCESS\"}}}").getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The length is the exact UTF-8 byte count of the body, so a fixed-length response is
            // sent rather than a chunked one.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    /** Puts tomorrow's first Chicago Union Station - Milwaukee departure (and a return two days later) in the cart. */
    static void cart(Context context, int passengers, String specialNeeds, boolean roundTrip) throws Exception {
        // The count is stored as text, for example 2 as "2", next to the special-needs code, so
        // both are in shared values before any checkout opens.
        Utility.writeSharedValue(context, "nbr_passenger", String.valueOf(passengers));
        Utility.writeSharedValue(context, "SpecialNeeds", specialNeeds);
        DatabaseHelper db = DatabaseHelper.getHelper(context);
        // Tomorrow is taken in Chicago's zone, not the JVM's. The date sent to the schedule
        // service is then the stations' local day in whatever zone the test runs.
        LocalDate day = LocalDate.now(ZoneId.of("America/Chicago")).plusDays(1);
        PurchaseItem item = new PurchaseItem();
        // Location rows 1 and 3 are the origin and destination; the same ids go to the schedule
        // query below, swapped for the return.
        item.setOrigin(db.getLocationDao().queryForId(1));
        item.setDestination(db.getLocationDao().queryForId(3));
        item.setDepartureSchedule(schedule(db, 1, 3, day, passengers));
        if (roundTrip) {
            // The return leaves two days after the outbound, from 3 back to 1.
            item.setReturnSchedule(schedule(db, 3, 1, day.plusDays(2), passengers));
        }
        item.setState(0);
        item.setCreatedDate(new DateTime());
        db.getPurchaseItemDao().create(item);
    }

    private static Schedule schedule(DatabaseHelper db, int from, int to, LocalDate day, int passengers) throws Exception {
        // Asks for schedules with no wheelchairs and special needs off, whatever specialNeeds the
        // cart call got. The date prints as yyyy-MM-dd through LocalDate.toString.
        URL url = new URL(StubServer.baseUrl(replacement.server) + "/services/schedules?originId=" + from + "&destinationId=" + to
                + "&date=" + day + "&passengers=" + passengers + "&wheelchairs=0&specialNeeds=false");
        try (Reader reader = new InputStreamReader(url.openStream(), UTF_8)) {
            // Takes the first schedule of the answer; an empty array makes the [0] index throw.
            Schedule schedule = new Gson().fromJson(reader, Schedule[].class)[0];
            // The id is plain string concatenation with no separators. Schedule 7 from 1 to 3,
            // leaving at 5000 ms, gives "7135000".
            schedule.setId("" + schedule.getScheduleId() + from + to + schedule.getDepartureDateTime().getTime());
            schedule.convertFaresToString();
            schedule.setState(0);
            // createOrUpdate lets the same id be stored again in one test without a duplicate-row
            // failure.
            db.getScheduleDao().createOrUpdate(schedule);
            return schedule;
        }
    }

    /** Signs the member in on the server and keeps the answer as the app's sign-in does. */
    static void signIn(Context context, String user, String password) throws Exception {
        // The login answer must hold Customer, UserToken and UserTokenExpiration. Otherwise get
        // returns null and the chained calls below throw.
        URL url = new URL(StubServer.baseUrl(replacement.server) + "/services/login?username=" + user + "&password=" + password);
        JsonObject login = JsonParser.parseReader(new InputStreamReader(url.openStream(), UTF_8)).getAsJsonObject();
        Customer customer = new Gson().fromJson(login.get("Customer"), Customer.class);
        // The customer is mapped to its DAO form and saved with the token and its expiry. The user
        // name is passed both as the user and as the last argument.
        new SaveUserUseCase().execute(context, CustomerDaoMapper.convertToCustomerDao(customer), user, password, false,
                login.get("UserToken").getAsString(), login.get("UserTokenExpiration").getAsString(), user);
    }

    /** Opens the cart and presses its Continue: the checkout it starts, on its first step. */
    static CheckoutActivity fromCart() {
        // setup() takes the cart through create, start and resume before its views are read.
        MyCartActivity cart = Robolectric.buildActivity(MyCartActivity.class).setup().get();
        // Continue is pressed only once the button exists and the cart list has its adapter.
        // waitFor keeps idling the looper until then and fails after 20 seconds.
        waitFor(() -> cart.findViewById(R.id.continue_button) != null
                && ((ExpandableListView) cart.findViewById(R.id.cartlist)).getExpandableListAdapter() != null);
        cart.findViewById(R.id.continue_button).performClick();
        // Under Robolectric the press only records the intent. The checkout is built from that
        // intent, so it receives the extras the cart put in.
        Intent started = shadowOf(cart).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), started.getComponent().getClassName());
        // The controller is kept so tests can pause, stop and destroy this checkout later.
        checkoutLife = Robolectric.buildActivity(CheckoutActivity.class, started).setup();
        return checkoutLife.get();
    }

    static BaseCheckoutFragment step(Activity activity) {
        // The current checkout step is the fragment in the pager container; a fragment of another
        // type makes the cast throw.
        return (BaseCheckoutFragment) activity.getFragmentManager().findFragmentById(R.id.pager);
    }

    static void names(Activity activity, int row, String first, String last) {
        // Row is the index among the passenger list's children, 0 for the first passenger. A row
        // past the end gives a null child and a NullPointerException.
        View passenger = ((LinearLayout) activity.findViewById(R.id.passengerListView)).getChildAt(row);
        ((EditText) passenger.findViewById(R.id.passengerFirstNameEditText)).setText(first);
        ((EditText) passenger.findViewById(R.id.passengerLastNameEditText)).setText(last);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Picks the item shown as text, as a user's tap on it does. */
    static void pick(Activity activity, int id, String text) {
        // Works for any AdapterView, spinners included. Items are matched with String.equals, so
        // only adapters whose items equal the given text can be picked.
        AdapterView<?> spinner = (AdapterView<?>) activity.findViewById(id);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
                // Idling after setSelection lets selection listeners that posted to the main
                // looper run before the next field is touched.
                idle();
                return;
            }
        }
        // Reached only when no item matched; the failure names the missing text.
        fail("no " + text + " to pick");
    }

    static void billing(Activity activity, String country, String state, String zip) {
        // Street, e-mail and city are fixed, and the e-mail is the one the confirmation later
        // names. A null state skips the state spinner, and the zip is typed after both picks.
        type(activity, R.id.checkout_billing_address1_edt, "233 S Wacker Dr");
        type(activity, R.id.checkout_we_will_send, "ada@example.com");
        type(activity, R.id.checkout_billing_city_edt, "Chicago");
        pick(activity, R.id.checkout_billing_country_spinner_edt, country);
        if (state != null) {
            pick(activity, R.id.checkout_billing_state_spinner_edt, state);
        }
        type(activity, R.id.checkout_billing_zip_edt, zip);
    }

    static void card(Activity activity, String type, String number, String month, String year, String cvv) {
        // Type, month and year are spinner picks matched by their text; number and CVV are typed.
        pick(activity, R.id.creditCardTypeEdit, type);
        type(activity, R.id.cardNumberEdit, number);
        pick(activity, R.id.expirationMonthEdit, month);
        pick(activity, R.id.expirationYearEdit, year);
        type(activity, R.id.cardSecurityNumber, cvv);
    }

    /** A guest (the first passenger with the need the search asked for), a US address and a Visa card, on the payment step with the fees in. */
    static CheckoutActivity guestAtPayment(Context context, int passengers, boolean roundTrip, String specialNeeds) throws Exception {
        CheckoutActivity checkout = guestAtCard(context, passengers, roundTrip, specialNeeds);
        visaToPayment(checkout);
        return checkout;
    }

    /** A Visa card on the card step, then the payment step with the fees in. */
    static void visaToPayment(CheckoutActivity checkout) {
        // The Visa test number ends in 1111, which the payment step shows as the card's ending.
        card(checkout, "Visa", "4111111111111111", "12", "2040", "123");
        click(checkout, R.id.nextFooterButton);
        // Next on the card step leads to the payment step, whose fees come from the server;
        // waitForFees holds until the total is filled.
        waitForFees(checkout);
    }

    /** The member, signed in, with one passenger and a tokenizer that accepts the card, on the card step. */
    static CheckoutActivity memberAtCard(Context context, boolean roundTrip) throws Exception {
        // The sign-in is stored first, so the checkout opened below starts with the member already
        // saved.
        signIn(context, "dana.rivera@example.com", "Coach2024");
        // The paying tokenizer stays in place for the rest of the test.
        payingTokenizer();
        cart(context, 1, "00000", roundTrip);
        CheckoutActivity checkout = fromCart();
        // Passengers and billing are continued without typing anything into them.
        click(checkout, R.id.nextButton);
        click(checkout, R.id.billing_continue_btn);
        return checkout;
    }

    /** The same guest with a US address, on the card step. */
    static CheckoutActivity guestAtCard(Context context, int passengers, boolean roundTrip, String specialNeeds) throws Exception {
        cart(context, passengers, specialNeeds, roundTrip);
        CheckoutActivity checkout = fromCart();
        // One name row per passenger (Ada0 Lovelace, Ada1 Lovelace and so on) so rows can be told
        // apart later.
        for (int row = 0; row < passengers; row++) {
            names(checkout, row, "Ada" + row, "Lovelace");
        }
        // Any code other than 00000 ticks the special-needs box; 00000 leaves the box as it was.
        if (!"00000".equals(specialNeeds)) {
            ((CheckBox) checkout.findViewById(R.id.passengerSpecialNeedsCheckBox)).setChecked(true);
        }
        click(checkout, R.id.nextButton);
        billing(checkout, "United States", "IL", "60606");
        click(checkout, R.id.billing_continue_btn);
        return checkout;
    }

    static void waitForFees(Activity checkout) {
        // The total shows amounts as digits without a decimal point, for example $1800 for 18.00,
        // so $000 is the zero total before the fees arrive. The null check covers the payment step
        // not being shown yet.
        waitFor(() -> checkout.findViewById(R.id.total) != null && !"$000".equals(text(checkout, R.id.total)));
    }

    static void click(Activity activity, int id) {
        // A missing view throws a NullPointerException. The idle after the click runs what the
        // click posted to the main looper.
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Advances the paused main looper's clock by 10 ms, running every task due in that window,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Runs the main looper until the condition holds, while the app's background calls answer. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is 20 seconds of wall-clock time from the call.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round idles before it checks, so a condition already met passes after one
            // looper run. The deadline is checked only after a failed check.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The 20 ms sleep gives background threads, such as HTTP calls to the replacement
                // server, time to post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, which ends the wait and fails the
                // test.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The title and message of the last alert shown, "" when none is showing. */
    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Title and message are joined by one newline, so callers split on it and take index 1 for
        // the message. A message that itself holds newlines adds more parts.
        return dialog == null || !dialog.isShowing() ? "" : shadowOf(dialog).getTitle() + "\n" + shadowOf(dialog).getMessage();
    }

    static void closeAlert() {
        // Throws a NullPointerException if no alert was ever shown.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        idle();
    }

    static void closeErrorBox() {
        // Closes the purchase error box through its own close button rather than dismiss, so the
        // box's click handling runs.
        ShadowDialog.getLatestDialog().findViewById(R.id.closePurchaseErrorDialog).performClick();
        idle();
    }

    /** Every text of the last plain dialog (the purchase error box). */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Starts from the dialog window's decor view, so every text inside the box comes out in
        // layout order.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    static String texts(View view) {
        // A TextView, or any subclass such as EditText, Button or CheckBox, is a leaf: its text
        // plus a newline, for example "Ada0 Lovelace\n".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        // Other views give the depth-first concatenation of their children's texts; a view that is
        // neither a TextView nor a ViewGroup gives an empty string.
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private CheckoutSupport() {
    }
}
