/*
 * Tests the rewards screen for a guest and for a saved member, against a replacement server rule.
 * Small helpers click views, type text, and read the fragment tag in the pager after idling the
 * main looper, and each test follows the screen's steps that way. The guest tests walk from the
 * pitch to the join form, then to its validation alerts and the confirmation built from the
 * server's enrolment. The member test seeds a customer in the database and runs the screen's
 * background work on a separate thread before checking the counts shown.
 */
package com.evdafen.mobile.consumer.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.ScheduleActivity;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.service.ReplacementServer;
import com.evdafen.mobile.consumer.usecase.SaveCustomerUseCase;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyRewardsActivityTest {
    @Rule
    public ReplacementServer replacementServer = new ReplacementServer();

    /**
     * Idles the main looper first so pending fragment transactions finish, then returns the
     * current fragment's tag; no fragment in the pager throws.
     */
    private static String shown(MyRewardsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.pager).getTag();
    }

    private static void type(MyRewardsActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(MyRewardsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static DatePicker openDateOfBirth(MyRewardsActivity activity) {
        // Tapping the birth-date row opens a dialog, and the picker is found in the latest dialog
        // shown.
        activity.findViewById(R.id.redeem_guest_login_date_of_birth_layout).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.datePicker);
    }

    private static String pressNextForErrors(MyRewardsActivity activity) {
        activity.findViewById(R.id.redeem_drawer_selection_next_button).performClick();
        // With errors, Next keeps the login form shown, and this assertion proves no step change
        // happened.
        assertEquals("MyRewardsGuestLogin", shown(activity));
        // Returns the latest alert's message, where the form lists its errors.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void guestReadsThePitchFillsTheJoinFormAndJoinsWithTheServersRewardsNumber() throws Exception {
        // Opens with no customer seeded, and the guest pitch is expected.
        MyRewardsActivity activity = Robolectric.setupActivity(MyRewardsActivity.class);
        assertEquals("MyRewardsAsGuest", shown(activity));
        assertEquals("My Bolt Rewards", text(activity, R.id.rewards_title));
        // The second pitch line is compared with index 1 of the string array.
        assertEquals(activity.getResources().getStringArray(R.array.join_us_goodness)[1], text(activity, R.id.join_us_goodness2));

        activity.findViewById(R.id.joinus).performClick();
        assertEquals("MyRewardsGuestLogin", shown(activity));
        type(activity, R.id.my_rewards_guest_login_first_name, "Nadia");
        type(activity, R.id.my_rewards_guest_login_last_name, "Haddad");
        type(activity, R.id.my_rewards_guest_login_address_1, "1 E Wacker Dr");
        type(activity, R.id.my_rewards_guest_login_address_2, "Suite 900");
        type(activity, R.id.my_rewards_guest_login_city, "Chicago");
        ((Spinner) activity.findViewById(R.id.my_rewards_guest_login_state)).setSelection(13);
        type(activity, R.id.my_rewards_guest_login_zip, "60601");
        // Calendar months are 0-based, so OCTOBER shows as 10 in the field: 10/9/1984.
        openDateOfBirth(activity).updateDate(1984, Calendar.OCTOBER, 9);
        // Done copies the picked date into the form field.
        ShadowDialog.getLatestDialog().findViewById(R.id.done_button).performClick();
        assertEquals("10/9/1984", text(activity, R.id.my_rewards_guest_login_date_of_birth));
        // Ten digits typed here appear as 773-555-0142 on the join step.
        type(activity, R.id.my_rewards_guest_login_phone, "7735550142");

        activity.findViewById(R.id.redeem_drawer_selection_next_button).performClick();
        assertEquals("MyRewardsGuestJoin", shown(activity));
        String details = "Nadia Haddad\n1 E Wacker Dr\nSuite 900\nChicago, IL 60601\nBorn 10/9/1984\nPhone 773-555-0142";
        // The join details fill once the server's enrolment answer arrives; await polls for
        // non-empty text.
        ReplacementServer.await(() -> text(activity, R.id.my_rewards_guest_join_details).length() > 0);
        // The details start with the server's confirmation number, then the form's entries.
        assertEquals("Confirmation # 7000001\n" + details, text(activity, R.id.my_rewards_guest_join_details));

        // The server holds the first enrolment: back (Activity.onBackPressed's pop; Robolectric's just
        // finishes) and Next again, with the state chosen anew as the form drops it, get the next number.
        activity.getFragmentManager().popBackStackImmediate();
        ((Spinner) activity.findViewById(R.id.my_rewards_guest_login_state)).setSelection(13);
        activity.findViewById(R.id.redeem_drawer_selection_next_button).performClick();
        assertEquals("MyRewardsGuestJoin", shown(activity));
        ReplacementServer.await(() -> text(activity, R.id.my_rewards_guest_join_details).length() > 0);
        // The second enrolment gets the next number: 7000001, then 7000002.
        assertEquals("Confirmation # 7000002\n" + details, text(activity, R.id.my_rewards_guest_join_details));
    }

    @Test
    public void joinFormNamesEachMissingOrShortEntryAndTakesOnlyAdults() {
        MyRewardsActivity activity = Robolectric.setupActivity(MyRewardsActivity.class);
        activity.findViewById(R.id.joinus).performClick();
        // Idles so the join form is in place before Next is pressed.
        shown(activity);

        // An empty form must name all eight missing fields in one alert.
        String errors = pressNextForErrors(activity);
        for (int id : new int[] {R.string.error_first_name_empty, R.string.error_last_name_empty, R.string.error_address_empty,
                R.string.error_city_empty, R.string.error_state_empty, R.string.error_zip_code_empty,
                R.string.error_date_of_birth_empty, R.string.error_phone_empty}) {
            // The whole message is the failure text, so a failure shows which error is missing.
            assertTrue(errors, errors.contains(activity.getString(id)));
        }

        type(activity, R.id.my_rewards_guest_login_first_name, "Ann");
        // A 3-digit zip and a 6-digit phone are no longer empty, so their invalid errors are
        // expected instead.
        type(activity, R.id.my_rewards_guest_login_zip, "606");
        type(activity, R.id.my_rewards_guest_login_phone, "312555");
        errors = pressNextForErrors(activity);
        assertFalse(errors.contains(activity.getString(R.string.error_first_name_empty)));
        assertTrue(errors.contains(activity.getString(R.string.error_zip_code_invalid)));
        assertTrue(errors.contains(activity.getString(R.string.error_phone_invalid)));

        // A birth date less than 18 years back cannot be picked.
        Calendar tenYearsAgo = Calendar.getInstance();
        tenYearsAgo.add(Calendar.YEAR, -10);
        DatePicker picker = openDateOfBirth(activity);
        picker.updateDate(tenYearsAgo.get(Calendar.YEAR), Calendar.JANUARY, 1);
        // If the current year is Y, asking for Y − 10 must leave the picker at Y − 18 or earlier.
        assertTrue(picker.getYear() <= tenYearsAgo.get(Calendar.YEAR) - 8);
        ShadowDialog.getLatestDialog().findViewById(R.id.done_button).performClick();
        // The field ends with the year the picker kept.
        assertTrue(text(activity, R.id.my_rewards_guest_login_date_of_birth).endsWith("/" + picker.getYear()));
        // With a date now set, the empty-date error is gone.
        assertFalse(pressNextForErrors(activity).contains(activity.getString(R.string.error_date_of_birth_empty)));
    }

    @Test
    public void memberSeesTheFreeTripsAndPointsAndCanBookATrip() throws Exception {
        Customer customer = new Customer();
        customer.setFirstName("Ann");
        customer.setLastName("Lee");
        customer.setEmailAddress("ann.lee@example.com");
        customer.setTripsEarned(2);
        customer.setPointsEarned(3);
        customer.setPointsNextReward(5);
        // Seeds a member with 2 trips, 3 points and 5 points to the next reward; the use case must
        // report success.
        assertTrue(new SaveCustomerUseCase().execute(RuntimeEnvironment.getApplication(), customer));

        // Background work runs on a worker once the screen is laid out (a slow phone): views touched there throw.
        List<Runnable> background = new ArrayList<>();
        // Background tasks are collected instead of run while the activity is set up.
        BackgroundExecutor.setExecutor(background::add);
        MyRewardsActivity activity = Robolectric.setupActivity(MyRewardsActivity.class);
        assertEquals("MyRewardsAsMember", shown(activity));
        // The collected tasks run on a non-main thread only after the member fragment is shown,
        // and join waits for them to end.
        Thread worker = new Thread(() -> background.forEach(Runnable::run));
        worker.start();
        worker.join();
        // The executor is static, so it is put back for later tests.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
        LinearLayout icons = activity.findViewById(R.id.rewards_icon);
        assertEquals(8, icons.getChildCount());
        // The counts shown come from the seeded customer: 2 trips, and 5 points to go.
        assertEquals("2 free trips", text(activity, R.id.reward_nbr));
        assertEquals("Only 5 more points to your next free trip", text(activity, R.id.book_trip_msg));

        activity.findViewById(R.id.booktrip).performClick();
        // Book a trip starts the schedule screen.
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleActivity.class.getName(), book.getComponent().getClassName());
    }
}
