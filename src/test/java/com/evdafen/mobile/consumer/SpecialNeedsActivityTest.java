/*
 * Robolectric test that SpecialNeedsActivity shows a dialog and stays open for a missing or
 * malformed phone. Once the phone is valid, it saves the ticked needs and the phone together and
 * finishes.
 */
package com.evdafen.mobile.consumer;

import static com.evdafen.mobile.consumer.ShellTestSupport.prefs;
import static com.evdafen.mobile.consumer.ShellTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpecialNeedsActivityTest {

    /**
     * Passes the adapter's view for the row along with the position and id, as a tap on that row
     * would.
     */
    private static void tick(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void needsAndPhoneAreSavedOnlyTogether() {
        SpecialNeedsActivity special = Robolectric.buildActivity(SpecialNeedsActivity.class).setup().get();
        ListView list = (ListView) special.findViewById(R.id.listViewSoecial);
        EditText phone = (EditText) special.findViewById(R.id.contact_phone);

        tick(list, 0);
        // Submitting a ticked need with no phone shows the phone-needed dialog.
        special.findViewById(R.id.btn_special).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains(special.getString(R.string.phone_needed_message)));

        // A six-digit phone is refused with the phone-error dialog, and the screen stays open.
        phone.setText("312555");
        special.findViewById(R.id.btn_special).performClick();
        assertTrue(text(ShadowDialog.getLatestDialog()).contains(special.getString(R.string.phone_error_message)));
        assertFalse(special.isFinishing());

        // With rows 0 and 4 ticked and a full phone, the screen finishes and stores "10001", a 1
        // at each ticked position, plus the phone as typed.
        tick(list, 4);
        phone.setText("312-555-0142");
        special.findViewById(R.id.btn_special).performClick();
        assertTrue(special.isFinishing());
        assertEquals("10001", prefs().getString("SpecialNeeds", null));
        assertEquals("312-555-0142", prefs().getString("ContactPhone", null));
    }
}
