/*
 * Checks the home screen for a guest and for a member. For a guest, the screen shows a sign-in
 * tile and has no customer name view. After saveMember, the name and points appear and sign-in is
 * gone. tapOpens is the shared step: it taps a tile, runs the main looper and compares the next
 * started activity's class. Both tests also check the version label text.
 */
package com.evdafen.mobile.consumer;

import static com.evdafen.mobile.consumer.ShellTestSupport.startedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdafen.mobile.consumer.bustracker.BusTrackerActivity;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.information.FAQInformationActivity;
import com.evdafen.mobile.consumer.information.LocationListActivity;
import com.evdafen.mobile.consumer.mytrips.MyTripsActivity;
import com.evdafen.mobile.consumer.rewards.MyRewardsActivity;
import com.evdafen.mobile.consumer.usecase.SaveUserUseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Saves a member as sign-in does. */
    static void saveMember() {
        // These fields feed the member header: the first and last names are joined with a space,
        // and the points count is shown as text, as the second test asserts.
        Customer customer = new Customer();
        customer.setId(1);
        customer.setFirstName("Ana");
        customer.setLastName("Ruiz");
        customer.setEmailAddress("ana.ruiz@example.com");
        customer.setPointsEarned(120);
        // Stores the member through SaveUserUseCase with the application context, so a
        // HomeActivity built afterwards finds it. The trailing strings and the false flag are
        // passed in the form this use case takes them at sign-in.
        new SaveUserUseCase().execute(RuntimeEnvironment.getApplication(), customer, "ana.ruiz@example.com", "secret1",
                false, "token-1", "Tue, 01-Jan-2030 10:00:00", "ana.ruiz@example.com");
    }

    private static void tapOpens(HomeActivity home, int id, Class<?> screen) {
        home.findViewById(id).performClick();
        // Idling the main looper runs click work posted to it before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each tap is checked only
        // against what that tap started.
        assertEquals(screen.getName(), startedClass(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void aGuestSeesSignInAndEveryTileOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals("2.0.902", ((TextView) home.findViewById(R.id.versionNbrText)).getText().toString());
        // A null result shows that the guest layout has no customer name view at all, not just an
        // empty one.
        assertNull(home.findViewById(R.id.customer_name));
        tapOpens(home, R.id.sign_in, LoginActivity.class);
        tapOpens(home, R.id.stationLocator, LocationListActivity.class);
        tapOpens(home, R.id.bookTrip, ScheduleActivity.class);
        tapOpens(home, R.id.myTrips, MyTripsActivity.class);
        tapOpens(home, R.id.boltRewards, MyRewardsActivity.class);
        tapOpens(home, R.id.faq, FAQInformationActivity.class);
        tapOpens(home, R.id.bustrackerButton, BusTrackerActivity.class);
    }

    @Test
    public void aSavedMemberSeesNameAndPointsAndTheTilesStillWork() {
        saveMember();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertEquals("Ana Ruiz", ((TextView) home.findViewById(R.id.customer_name)).getText().toString());
        assertEquals("120", ((TextView) home.findViewById(R.id.points_count)).getText().toString());
        // The member layout likewise has no sign-in view; tapOpens on R.id.sign_in here would
        // throw.
        assertNull(home.findViewById(R.id.sign_in));
        assertEquals(View.VISIBLE, home.findViewById(R.id.versionNbrText).getVisibility());
        assertEquals("2.0.902", ((TextView) home.findViewById(R.id.versionNbrText)).getText().toString());
        tapOpens(home, R.id.myTrips, MyTripsActivity.class);
        tapOpens(home, R.id.bustrackerButton, BusTrackerActivity.class);
    }
}
