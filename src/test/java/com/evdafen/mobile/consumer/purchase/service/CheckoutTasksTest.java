package com.evdafen.mobile.consumer.purchase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.CreditCard;
import com.evdafen.mobile.consumer.dao.Passenger;
import com.evdafen.mobile.consumer.dao.Purchase;
import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.dao.Schedule;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.purchase.CheckoutActivity;
import com.evdafen.mobile.consumer.purchase.CheckoutConfirmationActivity;
import com.evdafen.mobile.consumer.purchase.CheckoutPaymentFragment;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PassengerResponse;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseResponse;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseResponseItem;
import com.evdafen.mobile.consumer.service.EvdaFenService_;
import com.evdafen.mobile.consumer.service.ReplacementServer;
import com.evdafen.mobile.consumer.usecase.SaveUserUseCase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** FeeTask and PurchaseTask, run by the checkout's payment step on a cart of one trip, Chicago to Milwaukee tomorrow. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTasksTest {
    @Rule
    public ReplacementServer replacementServer = new ReplacementServer();

    private final Context context = RuntimeEnvironment.getApplication();
    private Schedule schedule;

    private static String tomorrow() {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("America/Chicago"));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /** Stores the cart as the search and cart screens do: the first departure searched for that many passengers. */
    private void cart(int searchedPassengers, int passengers, boolean wheelchair) throws Exception {
        DatabaseHelper helper = DatabaseHelper.getHelper(context);
        schedule = new EvdaFenService_(context).searchSchedule(1, 3, tomorrow(), searchedPassengers, 0, false).iterator().next();
        schedule.setId("" + schedule.getScheduleId() + 1 + 3 + schedule.getDepartureDateTime().getTime());
        schedule.convertFaresToString();
        schedule.setState(0);
        helper.getScheduleDao().createOrUpdate(schedule);
        PurchaseItem item = new PurchaseItem();
        item.setOrigin(helper.getLocationDao().queryForId(1));
        item.setDestination(helper.getLocationDao().queryForId(3));
        item.setDepartureSchedule(schedule);
        item.setState(0);
        helper.getPurchaseItemDao().create(item);
        Purchase purchase = new Purchase();
        purchase.setNbrPassengers(passengers);
        purchase.setNeedWheelchair(wheelchair);
        purchase.setAmount(schedule.getFare());
        purchase.setFirstName("Lee");
        purchase.setLastName("Novak");
        purchase.setAddress1("12 Elm St");
        purchase.setCity("Evanston");
        purchase.setState("IL");
        purchase.setZipCode("60201");
        purchase.setCountryCode("US");
        purchase.setEmailAddress("lee.novak@example.com");
        helper.getPurchaseDao().create(purchase);
        item.setPurchase(purchase);
        helper.getPurchaseItemDao().update(item);
    }

    /** Opens the payment step as the checkout does after the card step; its fee call runs at once. */
    private CheckoutActivity payment(int passengers, boolean wheelchairs) throws Exception {
        CheckoutActivity activity = Robolectric.buildActivity(CheckoutActivity.class).setup().get();
        ArrayList<Passenger> list = new ArrayList<>();
        for (int i = 0; i < passengers; i++) {
            Passenger passenger = new Passenger();
            passenger.setFirstName("Rider" + i);
            passenger.setLastName("Novak");
            passenger.setWheelChair(wheelchairs);
            list.add(passenger);
        }
        CreditCard card = new CreditCard();
        card.setCard_number("4111111111111111");
        card.setCvv2("123");
        card.setCard_type(0);
        card.setExpiration("1230");
        CheckoutPaymentFragment payment = new CheckoutPaymentFragment();
        payment.setPassengers(list);
        payment.setCreditCard(card);
        activity.getFragmentManager().beginTransaction().replace(R.id.pager, payment, "CheckoutPayment").commit();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String totalShown(CheckoutActivity activity) {
        List<String> totals = new ArrayList<>();
        collectTotals(activity.findViewById(R.id.totalTripsPurchaseLoggedIn), totals);
        return totals.get(totals.size() - 1);
    }

    private static void collectTotals(View view, List<String> totals) {
        if (view.getId() == R.id.total) {
            totals.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTotals(((ViewGroup) view).getChildAt(i), totals);
            }
        }
    }

    private void awaitFees(CheckoutActivity activity) throws Exception {
        ReplacementServer.await(() -> !totalShown(activity).equals("$000"));
    }

    private void buy(CheckoutActivity activity) {
        ((CheckBox) activity.findViewById(R.id.tc_checkbox)).setChecked(true);
        activity.findViewById(R.id.purchase_button).performClick();
    }

    private int seatsLeft() {
        for (Schedule found : new EvdaFenService_(context).searchSchedule(1, 3, tomorrow(), 1, 0, false)) {
            if (found.getScheduleId().equals(schedule.getScheduleId())) {
                return found.getAvailable();
            }
        }
        throw new AssertionError("departure gone");
    }

    private static String alertTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    private static String purchaseError() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.purchaseErrorMessage);
        return message == null ? null : message.getText().toString();
    }

    private void failsWith(int messageId) throws Exception {
        ReplacementServer.await(() -> context.getString(messageId).equals(purchaseError()));
    }

    @Test
    public void feesShowTheServersTotalAndAPaidCardTicketsEveryPassenger() throws Exception {
        cart(2, 2, false);
        CheckoutActivity activity = payment(2, false);
        // 2 x 18.00 fare, 1.50 transaction, 2 x 1.00 booking, 2 x 0.75 + 2 x 0.50 station fees, 6.25% tax
        ReplacementServer.await(() -> totalShown(activity).equals("$4463"));

        buy(activity);
        ReplacementServer.await(() -> context.getString(R.string.credit_card_error_label).equals(alertTitle()));
        assertEquals(50, seatsLeft());

        acceptCards();
        buy(activity);
        Intent started = ReplacementServer.awaitValue(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(CheckoutConfirmationActivity.class.getName(), started.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PurchaseResponse response = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra("purchaseResponse");
        assertEquals(44.63, response.getTotal().getTotal(), 0.001);
        PurchaseResponseItem leg = response.getItems().iterator().next();
        assertEquals(schedule.getDepartureDate(), leg.getSchedule().getDepartureDate());
        List<String> codes = new ArrayList<>();
        for (PassengerResponse passenger : leg.getPassengers()) {
            codes.add(passenger.getFirstName() + " " + passenger.getReservationCode().substring(0, 8));
            byte[] barcode = Base64.decode(passenger.getBarCode(), Base64.DEFAULT);
            assertNotNull(BitmapFactory.decodeByteArray(barcode, 0, barcode.length));
        }
        assertEquals(List.of("Rider0 G01-" + schedule.getScheduleId(), "Rider1 G01-" + schedule.getScheduleId()), codes);
        assertEquals(48, seatsLeft());
    }

    @Test
    public void feesWithoutAnAnswerShowTheGeneralFailure() throws Exception {
        cart(1, 1, false);
        System.setProperty("evdafen.server", "http://127.0.0.1:1");
        payment(1, false);
        ReplacementServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && context.getString(R.string.general_failure).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void theServersErrorCodesShowTheirMessages() throws Exception {
        acceptCards();
        cart(3, 2, false); // the price found for three riders no longer matches two
        CheckoutActivity activity = payment(2, false);
        awaitFees(activity);
        buy(activity);
        failsWith(R.string.price_change_label);

        cart(3, 3, true); // three wheelchairs, two places
        activity = payment(3, true);
        awaitFees(activity);
        buy(activity);
        failsWith(R.string.wheelchair_not_avail);

        Customer member = new Customer();
        member.setFirstName("Dana");
        member.setEmailAddress("dana.rivera@example.com");
        new SaveUserUseCase().execute(context, member, "dana.rivera@example.com", "Coach2024", false,
                "token-from-last-week", "Mon, 01-Jan-2024 00:00:00", "dana.rivera@example.com");
        cart(1, 1, false);
        activity = payment(1, false);
        awaitFees(activity);
        buy(activity);
        failsWith(R.string.session_expired);
    }

    /** A paying card: the billing stand-in declines every card, so these tests answer the tokenizer themselves. */
    private void acceptCards() {
        replacementServer.server.removeContext("/tokenize");
        replacementServer.server.createContext("/tokenize", exchange -> {
            byte[] body = "{\"responseData\":{\"transaction\":{\"transactionOperationResult\":\"SUCCESS\",\"cardToken\":\"tok-4111\"}}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }
}
