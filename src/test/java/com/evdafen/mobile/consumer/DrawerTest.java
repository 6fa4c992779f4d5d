/*
 * Checks the home screen's navigation drawer for a guest and for a signed-in member under
 * Robolectric. The helpers read each group's label through the drawer's adapter. They tap a row by
 * turning a group, or a group and child, into a flat list position and clicking it there; each tap
 * returns the next activity the screen started. The guest test follows menu items to their
 * screens, and the member test saves a member first so the drawer uses the member menu.
 */
package com.evdafen.mobile.consumer;

import static com.evdafen.mobile.consumer.ShellTestSupport.startedClass;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.information.FAQInformationActivity;
import com.evdafen.mobile.consumer.information.LocationListActivity;
import com.evdafen.mobile.consumer.rewards.MyRewardsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private static ExpandableListView drawer(BaseActivity activity) {
        return (ExpandableListView) activity.findViewById(R.id.left_drawer);
    }

    private static String[] groups(ExpandableListView drawer) {
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        String[] labels = new String[adapter.getGroupCount()];
        for (int i = 0; i < labels.length; i++) {
            // Each group row is built fresh from the adapter with no recycled view, and read
            // through its label view.
            labels[i] = ((TextView) adapter.getGroupView(i, false, null, drawer).findViewById(R.id.tvNavItem)).getText().toString();
        }
        return labels;
    }

    /** Taps the row at a flat list position, as a finger on the drawer does. */
    private static Intent tap(BaseActivity activity, int group, int child) {
        ExpandableListView drawer = drawer(activity);
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        // A child of -1 taps the group row itself; otherwise the packed child position is mapped
        // to its flat row. Child taps here follow an expandGroup call so that the child has a row.
        int flat = drawer.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child));
        View row = child < 0 ? adapter.getGroupView(group, false, null, drawer)
                : adapter.getChildView(group, child, false, null, drawer);
        // The flat position also serves as the id. ExpandableListView turns it back into a group
        // or child click, so the screen's listeners run as they would for a real tap.
        drawer.performItemClick(row, flat, flat);
        // Taking the next started intent consumes it, so each assertion sees only the launch from
        // its own tap.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aGuestGetsTheGuestMenuAndEachItemOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ExpandableListView drawer = drawer(home);

        assertArrayEquals(home.getResources().getStringArray(R.array.memberNotLogged), groups(drawer));
        // A guest's group 6 has no children, so tapping it opens the rewards screen directly; for
        // a member, group 6 expands instead.
        assertEquals(0, drawer.getExpandableListAdapter().getChildrenCount(6));

        Intent signIn = tap(home, 0, -1);
        assertEquals(LoginActivity.class.getName(), startedClass(signIn));
        // The extra marks a sign-in that was opened from the drawer.
        assertTrue(signIn.getBooleanExtra("isFromNav", false));
        assertEquals(ScheduleActivity.class.getName(), startedClass(tap(home, 2, -1)));
        assertEquals(MyRewardsActivity.class.getName(), startedClass(tap(home, 6, -1)));
        assertEquals(LocationListActivity.class.getName(), startedClass(tap(home, 7, -1)));

        // Group 8 must be expanded so that its children, the FAQ and the terms link, get flat
        // positions.
        drawer.expandGroup(8);
        assertEquals(FAQInformationActivity.class.getName(), startedClass(tap(home, 8, 0)));
        // The terms child opens no screen of the app, only a view intent for the terms page.
        Intent terms = tap(home, 8, 1);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://www.coachline.example/termsandconditions.aspx", terms.getDataString());
    }

    @Test
    public void aMemberGetsTheMemberMenuWithWelcomeRewardsAndSignOut() {
        // The member is saved before the screen is built, so the drawer is created with the member
        // menu.
        HomeActivityTest.saveMember();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ExpandableListView drawer = drawer(home);

        String[] labels = groups(drawer);
        String[] member = home.getResources().getStringArray(R.array.memberLogged);
        assertEquals(member.length, labels.length);
        // The first group is replaced by a greeting for the saved member, so only the count and a
        // fixed entry are compared with the array.
        assertEquals("Welcome, ana.ruiz@example.com", labels[0]);
        assertEquals(member[6], labels[6]);

        drawer.expandGroup(6);
        assertEquals(MyRewardsActivity.class.getName(), startedClass(tap(home, 6, 0)));
        // The last group of the member menu is sign-out.
        assertEquals(SignOutActivity.class.getName(), startedClass(tap(home, member.length - 1, -1)));
    }
}
