/*
 * Robolectric tests that drive CheckoutActivity through its passenger, billing, card and payment
 * steps. They check the alert text each step shows for missing or wrong input, and the Purchase
 * row stored once a step passes. Each test builds its cart with static CheckoutSupport helpers,
 * clicks a step's continue button, reads the alert, and closes it before the next try. The payment
 * tests feed PurchaseResponse objects from errorReply straight into purchaseSubmissionCallback.
 * assertRoutedHomeWithTheCartEmpty then checks the home intent and the emptied cart for the errors
 * that end checkout.
 */
package com.evdafen.mobile.consumer.purchase;

import static com.evdafen.mobile.consumer.purchase.CheckoutSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdafen.mobile.consumer.HomeActivity;
import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.Passenger;
import com.evdafen.mobile.consumer.dao.Purchase;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseResponse;
import com.evdafen.mobile.consumer.usecase.GetCustomerUseCase;
import com.evdafen.mobile.consumer.usecase.SaveCustomerUseCase;
import com.evdafen.mobile.consumer.service.ReplacementServer;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules each checkout step checks, and the purchase errors the payment step answers. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutStepsTest {
    /**
     * The Robolectric application context, used for cart setup, the database helper and the
     * customer use cases.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * As a JUnit Rule the server from CheckoutSupport is set up around each test.
     */
    @Rule
    public final ReplacementServer server = CheckoutSupport.server();

    @Test
    public void everyPassengerNeedsANameAndOneOfThemTheNeedTheSearchAskedFor() throws Exception {
        cart(context, 2, "00001", false);
        CheckoutActivity checkout = fromCart();
        LinearLayout rows = (LinearLayout) checkout.findViewById(R.id.passengerListView);
        assertEquals("2 Passengers", text(checkout, R.id.nbrPassengersTextView));
        // The second row is expected to be labelled "Passenger 2" and carry the "Wheelchair" need
        // that the search asked for.
        View second = rows.getChildAt(1);
        assertEquals("Passenger 2", ((TextView) second.findViewById(R.id.passengerTextView)).getText().toString());
        assertEquals("Wheelchair", ((TextView) second.findViewById(R.id.passengerSpecialNeedsTextView)).getText().toString());

        // A last name of one space still counts as missing, and both errors come back in one
        // alert, one per line.
        names(checkout, 0, "Ada", " ");
        click(checkout, R.id.nextButton);
        assertEquals("Alert\nPlease enter a first and a last name for every passenger.\n"
                + "Please tick the special need that applies to at least one passenger.", alert());
        closeAlert();

        // Once both passengers have names, only the special-need message is left.
        names(checkout, 0, "Ada", "Lovelace");
        names(checkout, 1, "Grace", "Hopper");
        click(checkout, R.id.nextButton);
        assertEquals("Alert\nPlease tick the special need that applies to at least one passenger.", alert());
        closeAlert();

        ((CheckBox) rows.getChildAt(1).findViewById(R.id.passengerSpecialNeedsCheckBox)).setChecked(true);
        click(checkout, R.id.nextButton);
        // Ticking the need on one passenger is enough; the billing first name then comes from the
        // first passenger.
        assertTrue(step(checkout) instanceof CheckoutBillingFragment);
        assertEquals("Ada", text(checkout, R.id.checkout_billing_first_name_edt));
        List<Passenger> passengers = ((CheckoutPassengerFragment) checkout.getFragmentManager()
                .findFragmentByTag("CheckoutPassenger")).getPassengers();
        // The untouched passenger keeps 0, and the ticked one is expected to hold 8 and report
        // isWheelchair.
        assertEquals(0, passengers.get(0).getSpecialNeeds());
        assertEquals(8, passengers.get(1).getSpecialNeeds());
        assertTrue(passengers.get(1).isWheelchair());
    }

    @Test
    public void theBillingAddressNeedsEachFieldAndKeepsTheStateOrRegionOfItsCountry() throws Exception {
        cart(context, 1, "00000", false);
        CheckoutActivity checkout = fromCart();
        names(checkout, 0, "Ada", "Lovelace");
        click(checkout, R.id.nextButton);

        // With everything blank, every billing message appears in a single alert in this fixed
        // order.
        type(checkout, R.id.checkout_billing_first_name_edt, "");
        type(checkout, R.id.checkout_billing_last_name_edt, "");
        click(checkout, R.id.billing_continue_btn);
        assertEquals("Billing Address\nPlease enter your first name.\nPlease enter your last name.\n"
                + "Please enter the e-mail address for your confirmation.\nPlease enter your street address.\n"
                + "Please enter your city.\nPlease choose your country.\nPlease enter your zip or postal code.", alert());
        closeAlert();

        type(checkout, R.id.checkout_billing_first_name_edt, "Ada");
        type(checkout, R.id.checkout_billing_last_name_edt, "Lovelace");
        billing(checkout, "Mexico", null, "441");
        // For Mexico the state spinner is hidden, so the free-text region field is the one that
        // must be filled.
        assertEquals(View.GONE, checkout.findViewById(R.id.checkout_billing_state_spinner_edt).getVisibility());
        click(checkout, R.id.billing_continue_btn);
        // The 3-character zip "441" fails the 5-character minimum alongside the missing region.
        assertEquals("Billing Address\nPlease enter your state, province or region.\n"
                + "The zip or postal code must have at least 5 characters.", alert());
        closeAlert();
        type(checkout, R.id.checkout_billing_region_edt, "Jalisco");
        type(checkout, R.id.checkout_billing_zip_edt, "44100");
        click(checkout, R.id.billing_continue_btn);
        assertTrue(step(checkout) instanceof CheckoutCardFragment);
        // The region "Jalisco" is stored as "Ja", its first two characters, with the country code
        // MEX.
        assertBilled("Ja", "MEX", false, false);

        // Each back() returns to billing, and the street, city and e-mail checked by assertBilled
        // survive it.
        back(checkout);
        pick(checkout, R.id.checkout_billing_country_spinner_edt, "United States");
        // For the United States the spinner's "IL" is stored unchanged.
        pick(checkout, R.id.checkout_billing_state_spinner_edt, "IL");
        type(checkout, R.id.checkout_billing_zip_edt, "60606");
        click(checkout, R.id.billing_continue_btn);
        assertBilled("IL", "USA", false, false);

        back(checkout);
        pick(checkout, R.id.checkout_billing_country_spinner_edt, "France");
        type(checkout, R.id.checkout_billing_region_edt, "Ile-de-France");
        // Choosing France shows the opt-in box, and the stored purchase then has isEUCountry true;
        // "Ile-de-France" is cut to "Il".
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.checkout_billing_gdpr_optin_chk).getVisibility());
        ((CheckBox) checkout.findViewById(R.id.checkout_billing_gdpr_optin_chk)).setChecked(true);
        click(checkout, R.id.billing_continue_btn);
        assertBilled("Il", "FRA", true, true);
    }

    @Test
    public void aMemberInCanadaIsBilledInTheirProvince() throws Exception {
        signIn(context, "dana.rivera@example.com", "Coach2024");
        Customer member = new GetCustomerUseCase().execute(context);
        // The member's saved profile, with its state set to ON, fills billing, so both continues
        // pass without typing anything.
        member.setState("ON");
        new SaveCustomerUseCase().execute(context, member);
        cart(context, 1, "00000", false);
        CheckoutActivity checkout = fromCart();
        click(checkout, R.id.nextButton);
        click(checkout, R.id.billing_continue_btn);
        Purchase purchase = DatabaseHelper.getHelper(context).getPurchaseDao().queryForAll().get(0);
        assertEquals("ON CAN", purchase.getState() + " " + purchase.getCountryCode());
    }

    /** What Back does on a step (Robolectric's activity would only finish). */
    private void back(CheckoutActivity checkout) {
        // Popping the fragment back stack returns to the previous step, and idle() lets the
        // resulting work run before the next check.
        checkout.getFragmentManager().popBackStackImmediate();
        idle();
    }

    private void assertBilled(String state, String countryCode, boolean eu, boolean optIn) throws Exception {
        // Reads the first stored Purchase row, the one the billing step writes.
        Purchase purchase = DatabaseHelper.getHelper(context).getPurchaseDao().queryForAll().get(0);
        assertEquals("233 S Wacker Dr, Chicago, ada@example.com", purchase.getAddress1() + ", " + purchase.getCity() + ", " + purchase.getEmailAddress());
        assertEquals(state + " " + countryCode + " " + eu + " " + optIn,
                purchase.getState() + " " + purchase.getCountryCode() + " " + purchase.isEUCountry() + " " + purchase.isEmailOptIn());
    }

    @Test
    public void theCardNumberAndCodeFollowTheCardTypeAndTheCardMustNotHaveExpired() throws Exception {
        CheckoutActivity checkout = guestAtCard(context, 1, false, "00000");

        // Each row gives card type, number, expiry year, security code and the expected alert
        // text. The first row puts a 16-digit number and 3-digit code under American Express,
        // which expects 15 and 4.
        String[][] cards = {
            {"American Express", "4111111111111111", "2040", "123", "An American Express card number has 15 digits.\nThe American Express security code has 4 digits."},
            {"Diners Club", "305693090259", "2040", "1234", "A Diners Club card number has 14 or 16 digits.\nThe Diners Club security code has 3 digits."},
            {"Visa", "411111111111111", "2040", "12", "The card number must have 16 digits.\nThe security code must have 3 digits."},
            {"MasterCard", "5555555555554444", "2026", "123", "This card has expired. Please check the expiration date."},
        };
        // The same checkout is reused; closing the alert lets the next card be typed over the last
        // one.
        for (String[] card : cards) {
            card(checkout, card[0], card[1], "01", card[2], card[3]);
            click(checkout, R.id.nextFooterButton);
            assertEquals("Invalid Information\n" + card[4], alert());
            closeAlert();
        }
        // A 14-digit Diners number with a 3-digit code passes, and the card label shows the last
        // four digits, 5904.
        card(checkout, "Diners Club", "30569309025904", "01", "2040", "123");
        click(checkout, R.id.nextFooterButton);
        waitForFees(checkout);
        assertEquals("Diners ending in 5904", text(checkout, R.id.card));
    }

    @Test
    public void thePaymentStepAnswersEachPurchaseErrorItsWay() throws Exception {
        CheckoutActivity checkout = guestAtPayment(context, 1, false, "00001");
        CheckoutPaymentFragment payment = (CheckoutPaymentFragment) step(checkout);
        // Each row gives an error code, the server message or null, and the expected alert. Card
        // errors show the server's message; SoldOut's message is replaced by the general text.
        String[][] answers = {
            {"PaymentError", "The card was not accepted.", "Credit Card Error\nThe card was not accepted."},
            {"FraudError", "Please call us to finish this purchase.", "Credit Card Error\nPlease call us to finish this purchase."},
            {"NetworkTimeout", null, "We're Sorry\nThe server took too long to answer. Please try again."},
            {"SoldOut", "Not enough seats are left on this departure.", "We're Sorry\nSomething went wrong. Please try again later."},
        };
        for (String[] answer : answers) {
            payment.purchaseSubmissionCallback(errorReply(answer[0], answer[1]));
            assertEquals(answer[2], alert());
            closeAlert();
        }
        // A null response gets its own message rather than any error-code text.
        payment.purchaseSubmissionCallback(null);
        assertEquals("We're Sorry\nYour purchase could not be completed. Please try again.", alert());
        closeAlert();

        // These two codes end checkout through an error dialog instead of an alert.
        String[][] routed = {
            {"PriceChanged", checkout.getString(R.string.price_change_label)},
            {"NoWheelchairAvailable", checkout.getString(R.string.wheelchair_not_avail)},
        };
        for (String[] route : routed) {
            // The cart is refilled each round because routing home empties it, so every route is
            // checked against a full cart.
            cart(context, 1, "00001", false);
            payment.purchaseSubmissionCallback(errorReply(route[0], "x"));
            // The dialog text ends with its Close button label.
            assertEquals("We're Sorry\n" + route[1] + "\nClose\n", dialogText());
            closeErrorBox();
            assertRoutedHomeWithTheCartEmpty(checkout);
        }
    }

    @Test
    public void aSessionTheServerNoLongerTakesSignsTheMemberOut() throws Exception {
        signIn(context, "dana.rivera@example.com", "Coach2024");
        cart(context, 1, "00001", false);
        CheckoutActivity checkout = fromCart();
        ((CheckBox) checkout.findViewById(R.id.passengerSpecialNeedsCheckBox)).setChecked(true);
        click(checkout, R.id.nextButton);
        click(checkout, R.id.billing_continue_btn);
        visaToPayment(checkout);

        // a new server never issued the member's token: it answers the purchase 403
        restartServer();
        payingTokenizer();
        ((CheckBox) checkout.findViewById(R.id.tc_checkbox)).setChecked(true);
        click(checkout, R.id.purchase_button);
        String expired = "We're Sorry\n" + checkout.getString(R.string.session_expired) + "\nClose\n";
        // The 403 reply comes back later, so the test polls until the dialog shows the
        // session-expired text.
        waitFor(() -> expired.equals(dialogText()));
        closeErrorBox();
        // After the expired session the stored customer is gone and the SpecialNeeds shared value
        // holds "00000".
        assertNull(new GetCustomerUseCase().execute(context));
        assertEquals("00000", Utility.getSharedValue(context, "SpecialNeeds"));
        assertRoutedHomeWithTheCartEmpty(checkout);
    }

    @Test
    public void feesWithoutAnAnswerShowTheGeneralFailure() throws Exception {
        CheckoutActivity checkout = guestAtCard(context, 1, false, "00000");
        card(checkout, "Visa", "4111111111111111", "12", "2040", "123");
        System.setProperty("evdafen.server", "http://127.0.0.1:1");   // nothing answers there
        click(checkout, R.id.nextFooterButton);
        // The fee request fails only after the call returns, so waitFor polls until the general
        // failure alert shows.
        waitFor(() -> ("We're Sorry\n" + checkout.getString(R.string.general_failure)).equals(alert()));
    }

    private PurchaseResponse errorReply(String code, String message) {
        // When message is null, the ErrorMessage key is left out, so the reply carries only its
        // ErrorCode.
        return new Gson().fromJson("{\"Errors\":[{\"ErrorCode\":\"" + code + "\""
                + (message == null ? "" : ",\"ErrorMessage\":\"" + message + "\"") + "}]}", PurchaseResponse.class);
    }

    private void assertRoutedHomeWithTheCartEmpty(CheckoutActivity checkout) throws Exception {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each loop sees the
        // start made by its own error.
        Intent home = shadowOf(checkout).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK together, which start home as a fresh
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        // No purchase items may remain once checkout has routed home.
        assertEquals(0, DatabaseHelper.getHelper(context).getPurchaseItemDao().queryForAll().size());
    }
}
