/*
 * Shows one name-entry row per passenger on the purchase, and validates those rows into a list of
 * Passenger objects. onCreateView builds the rows from getPurchase().getNbrPassengers(). Each row
 * also gets special-need checkboxes for each "1" flag in the shared "SpecialNeeds" string. The
 * Next button, the continue menu item and the keyboard Done action on a last-name field all call
 * the host activity's continuePressed(). validateEntries() reads the rows back and stores the
 * passengers only when every check passes, so getPassengers() returns null until a validation
 * succeeds.
 */
package com.evdafen.mobile.consumer.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.Passenger;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;

/**
 * The fragment used for entering passenger information.
 */
public class CheckoutPassengerFragment extends BaseCheckoutFragment {

    /**
     * Holds the passenger rows. It is set in onCreateView before any row is added, and
     * validateEntries() walks its children in order.
     */
    private LinearLayout passengerList;
    /**
     * Replaced only by a successful validateEntries(). A failed validation leaves the previous
     * list, or null, in place.
     */
    private ArrayList<Passenger> passengers;
    /**
     * Loaded in onCreateView before buildPassengerListView runs, so each row's EditTexts receive
     * it.
     */
    private Typeface robotoTypeface;
    /**
     * Position i matches character i of the "SpecialNeeds" flag string and entry i of the
     * SpecialNeedsNames array. Because the values are distinct powers of two, a sum of selected
     * values keeps each selection separate: for example, flags "10100" give 16 + 1 = 17.
     */
    private int[] specialNeedsValues = {16, 4, 1, 2, 8};

    // Container Activity must implement this interface
    private OnActionButtonPressedListener onActionButtonPressedCallback;

    //Build a view for each passenger for that passenger's first and last name
    private void buildPassengerListView(int nbrPassengers) {
        // Each passenger's row is inflated from a separate layout and appended to passengerList,
        // so the row count equals nbrPassengers. A count of zero adds nothing.
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int idx = 0; idx < nbrPassengers; idx++) {
            // The row is inflated with a null parent, so it is not attached until the addView call
            // at the end of the loop.
            View passengerListItemView = inflater.inflate(R.layout.fragment_checkout_passenger_list_item, null);
            TextView passengerText = (TextView)passengerListItemView.findViewById(R.id.passengerTextView);
            // With several passengers, each label is numbered from 1 through the format string. A
            // single passenger gets the plain label.
            if (nbrPassengers > 1) {
                String formattedText = String.format(getActivity().getResources().getString(R.string.passenger_specific), idx + 1);
                passengerText.setText(formattedText);
            }
            else {
                passengerText.setText(getActivity().getResources().getString(R.string.passenger));
            }

            final EditText firstNameEdit = (EditText)passengerListItemView.findViewById(R.id.passengerFirstNameEditText);
            final EditText lastNameEdit = (EditText)passengerListItemView.findViewById(R.id.passengerLastNameEditText);

            // The keyboard Next action on the first name moves focus to this row's last name. Any
            // other action returns false, which leaves the default handling in place.
            firstNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        lastNameEdit.requestFocus();
                        handled = true;
                    }

                    return handled;
                }
            });

            // The keyboard Done action on a last name acts like pressing Next, so validation can
            // start from the keyboard.
            lastNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        onActionButtonPressedCallback.continuePressed();

                        handled = true;
                    }

                    return handled;
                }
            });

            firstNameEdit.setTypeface(robotoTypeface);
            lastNameEdit.setTypeface(robotoTypeface);

            // Only the first row is prefilled, and only when a customer is present.
            if (idx == 0 && getCustomer() != null) {
                firstNameEdit.setText(getCustomer().getFirstName());
                lastNameEdit.setText(getCustomer().getLastName());
            }

            //If the number of special needs is greater than zero, create a subview list for the special
            //needs selections for this passenger
            if (determineSpecialNeeds() > 0) {
                // Reaching this line means determineSpecialNeeds() returned a positive sum, so the
                // flag string was non-null and not "00000".
                String specialNeedsFlags = Utility.getSharedValue(getActivity(), "SpecialNeeds");
                String[] specialNeedsTypes = getActivity().getResources().getStringArray(R.array.SpecialNeedsNames);
                LinearLayout specialNeedLayout = (LinearLayout)passengerListItemView.findViewById(R.id.specialNeedsListView);

                for (int needIdx = 0; needIdx < specialNeedsFlags.length(); needIdx++) {
                    // One checkbox row is added per "1" flag, labelled with the name at the same
                    // index. determineSpecialNeedSelection relies on that label to map a checked
                    // box back to its value.
                    if ("1".equals(Character.toString(specialNeedsFlags.charAt(needIdx)))) {
                        View specialNeedView = inflater.inflate(R.layout.fragment_checkout_passenger_special_need_list_item,
                                null);
                        CheckBox specialNeedCheckBox = (CheckBox)specialNeedView.findViewById(R.id.passengerSpecialNeedsCheckBox);
                        specialNeedCheckBox.setFocusable(true);
                        specialNeedCheckBox.setClickable(true);
                        TextView specialNeedNameText = (TextView)specialNeedView.findViewById(R.id.passengerSpecialNeedsTextView);
                        specialNeedNameText.setText(specialNeedsTypes[needIdx]);
                        specialNeedLayout.addView(specialNeedView);
                    }
                }
            }

            // The row is attached only after its listeners, prefill and special-need checkboxes
            // are set up.
            passengerList.addView(passengerListItemView);
        }
    }

    //Determine the special needs value for all passengers
    private int determineSpecialNeeds() {
        // Returns the sum of specialNeedsValues over the positions flagged "1" in the shared
        // string. A null string or "00000" gives 0, which means no special-need checkboxes are
        // shown or required.
        int specialNeedsValue = 0;

        String specialNeeds = Utility.getSharedValue(getActivity(), "SpecialNeeds");
        if (specialNeeds != null && !"00000".equals(specialNeeds)) {
            for (int idx = 0; idx < specialNeeds.length(); idx++) {
                if ("1".equals(Character.toString(specialNeeds.charAt(idx)))) {
                    // For example, "01001" adds specialNeedsValues[1] and specialNeedsValues[4],
                    // giving 4 + 8 = 12.
                    specialNeedsValue = specialNeedsValue + specialNeedsValues[idx];
                }
            }
        }

        return specialNeedsValue;
    }

    //Determine the special need value for this passenger
    private int determineSpecialNeedSelection(LinearLayout specialNeedsList) {
        // Sums the values of the checked boxes in one row's special-need list. A null list or no
        // checked box gives 0.
        int specialNeedsValue = 0;

        String[] specialNeedsTypes = getActivity().getResources().getStringArray(R.array.SpecialNeedsNames);

        if (specialNeedsList != null) {
            //Loop through each special needs option
            for (int idx = 0; idx < specialNeedsList.getChildCount(); idx++) {
                View specialNeedsItem = specialNeedsList.getChildAt(idx);

                //Determine if this special needs item is checked
                CheckBox specialNeedsCheckBox = (CheckBox)specialNeedsItem.findViewById(R.id.passengerSpecialNeedsCheckBox);
                if (specialNeedsCheckBox != null && specialNeedsCheckBox.isChecked()) {
                    //Determine the associated value with this special needs item
                    TextView specialNeedsTextView = (TextView)specialNeedsItem.findViewById(R.id.passengerSpecialNeedsTextView);
                    for (int typeIdx = 0; typeIdx < specialNeedsTypes.length; typeIdx++) {
                        // The label is matched against every name in the array, so each name equal
                        // to the label adds its own value.
                        if (specialNeedsTypes[typeIdx].equals(specialNeedsTextView.getText())) {
                            specialNeedsValue = specialNeedsValue + specialNeedsValues[typeIdx];
                        }
                    }
                }
            }
        }

        return specialNeedsValue;
    }

    //Determine if this passenger has requested a wheelchair
    private boolean determineWheelchair(LinearLayout specialNeedsList) {

        if (specialNeedsList != null) {
            //Loop through each special needs option
            for (int idx = 0; idx < specialNeedsList.getChildCount(); idx++) {
                View specialNeedsItem = specialNeedsList.getChildAt(idx);

                //Determine if this special needs item is checked
                CheckBox specialNeedsCheckBox = (CheckBox)specialNeedsItem.findViewById(R.id.passengerSpecialNeedsCheckBox);
                if (specialNeedsCheckBox != null && specialNeedsCheckBox.isChecked()) {
                    //Determine the associated value with this special needs item
                    TextView specialNeedsTextView = (TextView)specialNeedsItem.findViewById(R.id.passengerSpecialNeedsTextView);
                    if ("Wheelchair".equals(specialNeedsTextView.getText())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns the list saved by the last successful validateEntries(), or null if no validation
     * has succeeded yet.
     */
    public ArrayList<Passenger> getPassengers() {
        return this.passengers;
    }

    //Create the passenger text string starting with Passenger or Passengers
    private String getPassengerText() {
        String formattedText;

        // Uses the counted format only when the purchase exists with more than one passenger. A
        // null purchase falls back to the plain label.
        if (getPurchase() != null && getPurchase().getNbrPassengers() > 1) {
            formattedText = String.format(getActivity().getResources().getString(R.string.passengers_specific),
                    getPurchase().getNbrPassengers());
        }
        else {
            formattedText = getActivity().getResources().getString(R.string.passengers);
        }

        return formattedText;
    }

    /*
    Container Activity must implement this callback interface in order
    to respond to callbacks from this fragment
    */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        setHasOptionsMenu(true);

        // The cast throws ClassCastException if the activity does not implement
        // OnActionButtonPressedListener. Every continue path in this fragment calls through this
        // reference.
        this.onActionButtonPressedCallback = (OnActionButtonPressedListener)activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_checkout, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem continueMenuItem = menu.findItem(R.id.menu_item_continue);
        MenuItem editCartMenuItem = menu.findItem(R.id.menu_item_edit_cart);

        // Shows the continue item and hides the edit-cart item on this screen.
        continueMenuItem.setVisible(true);
        editCartMenuItem.setVisible(false);
        continueMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                onActionButtonPressedCallback.continuePressed();
                // Returning false does not consume the click, so the menu item's normal selection
                // handling can still run after continuePressed().
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The typeface is created on each view creation, before any row uses it.
        robotoTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto/Roboto-Light.ttf");

        View passengerView  = inflater.inflate(R.layout.fragment_checkout_passenger, container, false);

        TextView passengersText = (TextView)passengerView.findViewById(R.id.passengersTextView);
        passengersText.setTypeface(robotoTypeface);

        // Called before the count label and the passenger rows are built, both of which read
        // getPurchase().
        retrieveCart();

        // Must be assigned before buildPassengerListView, which adds rows to it.
        passengerList = (LinearLayout)passengerView.findViewById(R.id.passengerListView);

        TextView nbrPassengersText = (TextView)passengerView.findViewById(R.id.nbrPassengersTextView);
        nbrPassengersText.setText(getPassengerText());

        // With no purchase, no rows are built, and validateEntries() then finds zero children.
        if (getPurchase() != null) {
            buildPassengerListView(getPurchase().getNbrPassengers());
        }

        Button nextButton = (Button)passengerView.findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onActionButtonPressedCallback.continuePressed();
            }
        });

        return passengerView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set screen name.
        tracker.set(Fields.SCREEN_NAME, "Passenger");

        // Send a screen view.
        tracker.send(MapBuilder.createAppView().build());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void setPassengers(ArrayList<Passenger> passengers) {
        this.passengers = passengers;
    }

    //Validate the passenger entries ensuring that first and last names have been entered and
    //that special needs have been selected if required to do so
    public boolean validateEntries() {
        boolean valid = false;

        ArrayList<String> errors = new ArrayList<String>();
        ArrayList<Passenger> passengers = new ArrayList<Passenger>();

        boolean checkForSpecialNeeds = false;
        boolean specialNeedsSelected = false;
        //Determine if any passengers must select a special need
        if (determineSpecialNeeds() > 0) {
            checkForSpecialNeeds = true;
        }

        //Loop through each passenger first/last name value to determine if they are populated
        if (passengerList.getChildCount() > 0) {
            for (int idx = 0; idx < passengerList.getChildCount(); idx++) {
                View childView = passengerList.getChildAt(idx);
                final EditText passengerFirstNameEdit = (EditText)childView.findViewById(R.id.passengerFirstNameEditText);
                final EditText passengerLastNameEdit = (EditText)childView.findViewById(R.id.passengerLastNameEditText);

                // The first row with a blank first or last name (after trimming) adds a single
                // error and stops the loop. Later rows are then neither checked nor collected.
                if (passengerFirstNameEdit == null || passengerFirstNameEdit.getText().toString().trim().length() == 0) {
                    errors.add(getActivity().getResources().getString(R.string.passenger_first_last_name_required) + "\n");
                    break;
                }
                else if (passengerLastNameEdit == null || passengerLastNameEdit.getText().toString().trim().length() == 0) {
                    errors.add(getActivity().getResources().getString(R.string.passenger_first_last_name_required) + "\n");
                    break;
                }
                else {
                    Passenger passenger = new Passenger();
                    passenger.setFirstName(passengerFirstNameEdit.getText().toString());
                    passenger.setLastName(passengerLastNameEdit.getText().toString());
                    // The special-need sum and the wheelchair flag are set on the Passenger only
                    // when special needs apply.
                    if(checkForSpecialNeeds) {
                        int specialNeedSelection = determineSpecialNeedSelection((LinearLayout)childView.findViewById(R.id.specialNeedsListView));
                        // One passenger with any checked box is enough to satisfy the requirement
                        // for the whole group.
                        if (specialNeedSelection > 0) {
                            specialNeedsSelected = true;
                        }
                        if (determineWheelchair((LinearLayout)childView.findViewById(R.id.specialNeedsListView))) {
                            passenger.setWheelChair(true);
                        }

                        // Stores the summed values. For example, checking two boxes whose values
                        // are 16 and 2 stores 18.
                        passenger.setSpecialNeeds(specialNeedSelection);
                    }

                    passengers.add(passenger);
                }
            }
        }

        // Also reached after a name error has stopped the loop. In that case only the rows read
        // before the stop count toward the selection check.
        if (checkForSpecialNeeds && !specialNeedsSelected) {
            errors.add(getActivity().getResources().getString(R.string.special_needs_required) + "\n");
        }

        if (errors.size() > 0) {
            Dialog alertDialog = Utility.createEvdaFenInformationalDialog(getActivity(), getResources().getString(R.string.alert),
                    Utility.generateErrorMessage(errors));
            alertDialog.show();
        }
        else {
            valid = true;
            // The new list replaces the field only here, after every check has passed.
            setPassengers(passengers);
        }

        return valid;
    }
}
