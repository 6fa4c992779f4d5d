/*
 * Collects the billing name, address, email and country for a purchase during checkout, and
 * prefills them from the stored customer or else from the first passenger. The country spinner is
 * filled from the Realm country table, or from a built-in list when that table is empty, and
 * spinner positions are used directly as indexes into whichever list was chosen. Picking a country
 * swaps in the US state list, the province list or a free-text region field, and shows the email
 * opt-in box only for EU countries. validateEntries checks the fields and shows any errors in a
 * dialog; otherwise it copies the values into the purchase and saves it through an ORMLite DAO.
 */
package com.evdafen.mobile.consumer.purchase;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.Passenger;
import com.evdafen.mobile.consumer.dao.Purchase;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.evdafen.mobile.consumer.model.Countries;
import com.evdafen.mobile.consumer.model.Country;
import com.evdafen.mobile.consumer.widgets.NoDefaultSpinner;
import com.google.analytics.tracking.android.MapBuilder;
import com.j256.ormlite.dao.Dao;

import io.realm.Realm;
import io.realm.RealmResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CheckoutBillingFragment extends BaseCheckoutFragment {

  private EditText firstNameEdit;
  private EditText lastNameEdit;
  private EditText addressEdit;
  private EditText confirmationEmailEdit;
  private NoDefaultSpinner stateEdit;
  private NoDefaultSpinner countryEdit;
  private CheckBox optInEmailCheckbox;
  private EditText cityEdit;
  private EditText regionEdit;
  private EditText zipCodeEdit;
  /**
   * True while the state spinner is shown and false while the region text field replaces it. It
   * decides where the "next" key sends focus from the city field and whether validation reads the
   * region text.
   */
  private boolean hasStates = true;
  /**
   * Set from the selected country's EU flag by countryListener, then read by setupEuOptions and
   * validateEntries to decide whether the opt-in checkbox counts.
   */
  private boolean isEuCountry = false;
  private List<String> countryNames;
  private View layoutView;
  private OnActionButtonPressedListener onActionButtonPressedCallback;
  private ArrayList<Passenger> passengers;
  /**
   * Realm results for all countries; when empty, every position lookup falls back to
   * countryDataStatic, which is only assigned in that case.
   */
  private RealmResults<Country> countryData;
  private List<Country> countryDataStatic;
  /**
   * Loaded once in onCreateView and applied to the fields, spinners and every adapter row.
   */
  Typeface robotoTypeface;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.setHasOptionsMenu(true);

    // The host activity must implement OnActionButtonPressedListener, or this cast throws
    // ClassCastException on attach.
    onActionButtonPressedCallback = (OnActionButtonPressedListener) activity;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_carts_fragment, menu);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    MenuItem continueMenuItem = menu.findItem(R.id.menu_item_continue);
    MenuItem editCartMenuItem = menu.findItem(R.id.menu_item_edit);

    continueMenuItem.setVisible(true);
    editCartMenuItem.setVisible(false);

    // The listener is set again on each prepare. Returning false lets the normal menu item
    // handling continue after continuePressed has run.
    continueMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

      @Override
      public boolean onMenuItemClick(MenuItem item) {

        onActionButtonPressedCallback.continuePressed();

        return false;
      }

    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // The inflated view is cached, so the widgets are bound, prefilled and given listeners only on
    // the first call; later calls return the same view with its current entries.
    if (layoutView == null) {
      layoutView = inflater.inflate(R.layout.fragment_checkout_billing,
          container, false);

      robotoTypeface =
          Typeface.createFromAsset(getActivity().getAssets(),
              "Roboto/Roboto-Light.ttf");

      TextView billingAddressTitle = (TextView) layoutView.findViewById(R.id.textView1);
      billingAddressTitle.setTypeface(robotoTypeface);

      firstNameEdit = (EditText) layoutView.findViewById(R.id.checkout_billing_first_name_edt);
      lastNameEdit = (EditText) layoutView.findViewById(R.id.checkout_billing_last_name_edt);
      addressEdit = (EditText) layoutView.findViewById(R.id.checkout_billing_address1_edt);
      confirmationEmailEdit = (EditText) layoutView.findViewById(R.id.checkout_we_will_send);
      stateEdit = (NoDefaultSpinner) layoutView.findViewById(R.id.checkout_billing_state_spinner_edt);
      cityEdit = (EditText) layoutView.findViewById(R.id.checkout_billing_city_edt);
      countryEdit = (NoDefaultSpinner) layoutView.findViewById(R.id.checkout_billing_country_spinner_edt);
      regionEdit = (EditText) layoutView.findViewById(R.id.checkout_billing_region_edt);
      optInEmailCheckbox = (CheckBox) layoutView.findViewById(R.id.checkout_billing_gdpr_optin_chk);
      zipCodeEdit = (EditText) layoutView.findViewById(R.id.checkout_billing_zip_edt);
      Button nextButton = (Button) layoutView.findViewById(R.id.billing_continue_btn);

      // Ready the objects... set fonts.
      firstNameEdit.setTypeface(robotoTypeface);
      lastNameEdit.setTypeface(robotoTypeface);
      addressEdit.setTypeface(robotoTypeface);
      confirmationEmailEdit.setTypeface(robotoTypeface);
      optInEmailCheckbox.setTypeface(robotoTypeface);
      optInEmailCheckbox.setChecked(false);
      cityEdit.setTypeface(robotoTypeface);
      zipCodeEdit.setTypeface(robotoTypeface);

      countryEdit.setTypeface(robotoTypeface, Typeface.ITALIC);

      cityEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView textView, int actionID,
            KeyEvent keyEvent)
        {
          boolean retVal = false;
          // On the "next" IME action, move focus to the state spinner or the region field.
          if (actionID == EditorInfo.IME_ACTION_NEXT)
          {
            // hasStates picks the visible widget; performClick opens the state dropdown so the
            // user can choose a state at once.
            if (hasStates) {
              stateEdit.requestFocus();
              stateEdit.performClick();
            } else {
              regionEdit.requestFocus();
            }
            retVal = true;
          }
          return retVal;
        }
      });

      zipCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView textView, int actionID,
            KeyEvent keyEvent) {
          // On the "next" IME action, move focus to the opt-in checkbox.
          boolean retVal = false;
          if (actionID == EditorInfo.IME_ACTION_NEXT)
          {
            optInEmailCheckbox.requestFocus();
            retVal = true;
          }
          return retVal;
        }

      });

      // Begin with a US state list.
      setupStateSpinner(layoutView, "USA");

      // This must run before the adapter is built on the next lines, because it fills countryNames
      // and countryData, which getCountryPositionFromCode reads below.
      getCountryNames();
      retrieveCart();

      countryEdit.setAdapter(getSpinnerAdapter(getActivity(), countryNames.toArray(new String[0])));

      if (getCustomer() != null)
      {

        firstNameEdit.setText(getCustomer().getFirstName());
        lastNameEdit.setText(getCustomer().getLastName());
        addressEdit.setText(getCustomer().getAddress1());
        confirmationEmailEdit.setText(getCustomer().getEmailAddress());
        cityEdit.setText(getCustomer().getCity());
        // A stored province loads the province list. An unknown or missing stored state selects
        // index 0 (see getStateSelection).
        if (checkStateInCanada(getCustomer().getState())) {
          setupStateSpinner(layoutView, "CAN");
        }
        stateEdit.setSelection(getStateSelection(getCustomer().getState()));
        zipCodeEdit.setText(getCustomer().getZipcode());
        // The country follows the state now shown: a province selects "CAN"; any other state,
        // including index 0 when the stored one was unknown, selects "USA".
        if (checkStateInCanada(stateEdit.getSelectedItem().toString())) {
          countryEdit.setSelection(getCountryPositionFromCode("CAN"));
        } else {
          countryEdit.setSelection(getCountryPositionFromCode("USA"));
        }

      }
      else if (getPassengers() != null && getPassengers().size() > 0)
      {

        // Only the names are taken from the first passenger; address and email stay empty.
        Passenger passenger = getPassengers().get(0);
        firstNameEdit.setText(passenger.getFirstName());
        lastNameEdit.setText(passenger.getLastName());

      }

      countryEdit.setTextColor(getResources().getColor(R.color.light_grey_text2));
      // Attach the listener after layout so the initial selection does not trigger it.
      countryEdit.post(new Runnable()
      {
        @Override
        public void run()
        {
          // The listener is posted, so the spinner's initial selection runs without calling
          // countryListener, and the state list chosen above is not replaced on first display.
          countryEdit.setOnItemSelectedListener(countryListener);
        }
      });

      nextButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {

          onActionButtonPressedCallback.continuePressed();

        }
      });

    }

    return layoutView;

  }

  /**
   * Searches whichever country list backs the spinner and returns the first index whose code
   * equals key. With no match it returns 0, which selects the first country in the list.
   */
  private int getCountryPositionFromCode(String key){
    if(countryData.size() > 0) {
      for (int i = 0; i < countryData.size(); i++) {
        if (key.equals(countryData.get(i).getCountryCode())) {
          return i;
        }
      }
    }
    else {
      for (int i = 0; i < countryDataStatic.size(); i++) {
        if (key.equals(countryDataStatic.get(i).getCountryCode())) {
          return i;
        }
      }
    }
    return 0;
  }

  /**
   * Looks in the province list for a province and in the state list otherwise. Returns 0 when key
   * is not found, including when key is null.
   */
  private int getStateSelection(String key){
    int retVal = 0;
    // The key decides which array is searched; for example, a key found in
    // Utility.getCanadaStateList is searched among the provinces, and any other key among the US
    // states.
    String[] states = getActivity().getResources().getStringArray(checkStateInCanada(key) ? R.array.provinces : R.array.states);
    for(int x = 0; x < states.length; x++) {
      if(states[x].equals(key)){
        retVal = x;
        break;
      }
    }
    return retVal;
  }

  /**
   * Reads isEuCountry, so callers must set that field first.
   */
  private void setupEuOptions(){
    if (isEuCountry){
      optInEmailCheckbox.setVisibility(View.VISIBLE);
    } else {
      optInEmailCheckbox.setVisibility(View.GONE);
    }
  }

  /**
   * Switches to free-text region entry and hides the state spinner; hasStates=false makes
   * validateEntries require and save the region text instead of a state.
   */
  private void setupRegionText(final View view){
    regionEdit.setVisibility(View.VISIBLE);
    hasStates = false;
    regionEdit.setTypeface(robotoTypeface);
    regionEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

      @Override
      public boolean onEditorAction(TextView textView, int actionID,
          KeyEvent keyEvent) {
        // On the "next" IME action, move focus to the zip code field.
        boolean retVal = false;
        if (actionID == EditorInfo.IME_ACTION_NEXT)
        {
          zipCodeEdit.requestFocus();
          retVal = true;
        }
        return retVal;
      }


    });
    stateEdit.setVisibility(View.GONE);

  }

  /**
   * Any isoCode other than "USA" loads the province list. Setting a new adapter resets the
   * selection, so a state picked earlier is lost when the country changes.
   */
  private void setupStateSpinner(View view ,String isoCode){

    stateEdit.setVisibility(View.VISIBLE);
    hasStates = true;

    if(isoCode.equals("USA")) {
      stateEdit.setAdapter(getSpinnerAdapter(getActivity(), getActivity().getResources().getStringArray(R.array.states)));
    } else {
      stateEdit.setAdapter(getSpinnerAdapter(getActivity(), getActivity().getResources().getStringArray(R.array.provinces)));
    }

    stateEdit.setTypeface(robotoTypeface, Typeface.ITALIC);
    stateEdit.setTextColor(getResources().getColor(R.color.light_grey_text2));
    // Each selection, including one made in code, moves focus to the zip field and turns the
    // spinner text black to show that a value was chosen.
    stateEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view,
          int position, long id) {

        zipCodeEdit.requestFocus();
        stateEdit.setTextColor(getResources().getColor(R.color.black_text));

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }

    });

    regionEdit.setVisibility(View.GONE);

  }

  /**
   * countryNames is filled from the same list that the position lookups use, so the spinner's rows
   * must follow that list's order for a position to find the right country.
   */
  private void getCountryNames()
  {
    Realm realm = Realm.getDefaultInstance();
    countryData = realm.where(Country.class).findAll();
    countryNames = Countries.getCountryNames(countryData);
    // Fall back to the static country list when Realm has no countries.
    if (countryNames == null || countryNames.size() < 1) {
      countryDataStatic = Countries.getBackUpCountryList();
      countryNames = Countries.getCountryNames(countryDataStatic);
    }
  }

  AdapterView.OnItemSelectedListener countryListener = new AdapterView.OnItemSelectedListener() {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
        int position, long id) {

      countryEdit.setTextColor(getResources().getColor(R.color.black_text));
      // isEuCountry is set before setupEuOptions runs, because that method reads it to show or
      // hide the opt-in box.
      isEuCountry = determineIfCountryIsEU(position);
      String isoCode = getCountryCode(position);

      // Example: selecting a country whose code is "CAN" loads provinces; one whose code is
      // neither "USA" nor "CAN" shows the region field.
      if(isoCode.equals("USA")){
        setupStateSpinner(layoutView, "USA");
      } else if (isoCode.equals("CAN")){
        setupStateSpinner(layoutView, "CAN");
      } else {
        setupRegionText(layoutView);
      }
      setupEuOptions();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

  };



  private ArrayList<Passenger> getPassengers() {
    return passengers;
  }

  /**
   * Both the closed spinner view and each dropdown row get the Roboto typeface; the casts require
   * the spinner_item layout's root view to be a TextView.
   */
  private ArrayAdapter<String> getSpinnerAdapter(final Activity parentActivity, String[] listData){

    return new ArrayAdapter<String>(parentActivity, R.layout.spinner_item, listData)
    {

      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
        View view = super.getView(position, convertView, parent);

        ((TextView) view).setTypeface(robotoTypeface);

        return view;
      }


      @Override
      public View getDropDownView(int position, View convertView, ViewGroup parent)
      {
        View view = super.getDropDownView(position, convertView, parent);

        ((TextView) view).setTypeface(robotoTypeface);

        return view;
      }
    };
  }

  /**
   * A position out of range for the chosen list throws IndexOutOfBoundsException.
   */
  private String getCountryCode(int position){
    String retVal;
    if(countryData.size() < 1) {
      retVal = countryDataStatic.get(position).getCountryCode();
    } else {
      retVal = countryData.get(position).getCountryCode();
    }
    return retVal;
  }

  /**
   * Uses the same list choice as getCountryCode, so both read the same country for a given
   * position.
   */
  private boolean determineIfCountryIsEU(int position){
    boolean retVal;
    if(countryData.size() < 1) {
      retVal = countryDataStatic.get(position).getEUCompliance();
    } else {
      retVal = countryData.get(position).getEUCompliance();
    }
    return retVal;
  }

  @Override
  public void onStart() {
    super.onStart();
    // The screen name is set on the shared tracker before sending, so this app view hit and later
    // hits carry "Bill Address".
    tracker.set("&cd", "Bill Address");
    // Send a screen view when the Activity is displayed to the user.
    tracker.send(MapBuilder.createAppView().build());
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  public void setPassengers(ArrayList<Passenger> passengerList) {

    this.passengers = passengerList;

  }


  /**
   * Persists the current purchase.
   */
  protected void updateCart() {

    try {

      DatabaseHelper databaseHelper = DatabaseHelper.getHelper(getActivity());
      Dao<Purchase, Integer> purchaseDao = databaseHelper.getPurchaseDao();

      // perform update.
      purchaseDao.update(getPurchase());


    } catch (SQLException sqlException) {
      sqlException.printStackTrace();
    } catch (Exception exception) {
      exception.printStackTrace();
    }

  }

  /**
   * Returns false and shows one dialog listing every failed check, or returns true after writing
   * the fields into the purchase and saving it. The purchase is changed only when all checks pass.
   */
  public boolean validateEntries() {

    ArrayList<String> errors = new ArrayList<String>();
    String regionEntered = "";

    if (firstNameEdit == null || firstNameEdit.getText().toString().trim().length() == 0) {

      errors.add(getActivity().getResources()
          .getString(R.string.error_message_201) + "\n");

    }

    if (lastNameEdit == null || lastNameEdit.getText().toString().trim().length() == 0) {

      errors.add(getActivity().getResources()
          .getString(R.string.error_message_202) + "\n");

    }

    if (confirmationEmailEdit == null
        || confirmationEmailEdit.getText().toString().trim().length() == 0) {

      errors.add(getActivity().getResources()
          .getString(R.string.error_message_220) + "\n");

    }

    if (addressEdit == null || addressEdit.getText().toString().trim().length() == 0) {

      errors.add(getActivity().getResources()
          .getString(R.string.error_message_157) + "\n");

    }

    if (cityEdit == null || cityEdit.getText().toString().trim().length() == 0) {

      errors.add(getActivity().getResources()
          .getString(R.string.error_message_215) + "\n");

    }

    if(countryEdit == null || countryEdit.getSelectedItem() == null){

      errors.add(getActivity().getResources()
          .getString(R.string.error_message_200) + "\n");

    } else {

      if(!hasStates) {

        // Region text is required only while the region field replaces the state spinner.
        regionEntered = regionEdit.getText().toString().trim();
        if (regionEntered == null || regionEntered.length() == 0) {
          errors.add(getActivity().getResources()
              .getString(R.string.error_message_223)
              + "\n");
        }
      }

      // This check receives the displayed country name from the spinner rather than the country
      // code.
      if(checkCountry(countryEdit.getSelectedItem().toString())) {
        if (zipCodeEdit == null || zipCodeEdit.getText().toString().trim().length() == 0) {
          errors.add(getActivity().getResources()
              .getString(R.string.error_message_217)
              + "\n");
        } else {
          if(zipCodeEdit.getText().toString().trim().length() < 5) {
            errors.add(getActivity().getResources()
                .getString(R.string.error_message_218)
                + "\n");
          }
        }
      }

    }

    // Regardless of the country, the zip code must be non-blank and at least five characters after
    // trimming; for example "1234" adds error_message_218.
    if (zipCodeEdit == null || zipCodeEdit.getText().toString().trim().length() == 0) {
      errors.add(getActivity().getResources()
          .getString(R.string.error_message_217)
          + "\n");
    } else {
      if(zipCodeEdit.getText().toString().trim().length() < 5) {
        errors.add(getActivity().getResources()
            .getString(R.string.error_message_218)
            + "\n");
      }
    }

    // Display errors.
    boolean retVal;

    // Each message already ends with a newline; Utility.generateErrorMessage builds the dialog
    // text from the whole list.
    if (errors.size() > 0) {

      Dialog alertDialog =
          Utility.createEvdaFenInformationalDialog(getActivity(),
              getResources().getString(R.string.error_message_title_3),
              Utility.generateErrorMessage(errors));
      alertDialog.show();

      retVal = false;

    } else {

      getPurchase().setFirstName(firstNameEdit.getText().toString());
      getPurchase().setLastName(lastNameEdit.getText().toString());
      getPurchase().setAddress1(addressEdit.getText().toString());
      getPurchase().setEmailAddress(confirmationEmailEdit.getText().toString());
      getPurchase().setCity(cityEdit.getText().toString());
      // A state is saved only when the state spinner is showing and the selected country's code is
      // "USA" or "CAN".
      if(hasStates) {
        // Here the code comes from the selected position, so a state is stored only for countries
        // coded "USA" or "CAN".
        if(checkCountry(getCountryCode(countryEdit.getSelectedItemPosition()))) {
          getPurchase().setState((String) stateEdit.getSelectedItem());
        }
      } else {
        //Only grab the first two letters of 'state' string.
        if(regionEntered.length() > 2) {
          regionEntered = regionEntered.substring(0, 2);
        }
        getPurchase().setState(regionEntered);

      }
      getPurchase().setZipCode(zipCodeEdit.getText().toString());

        // The selected position indexes the same list that filled the spinner: the Realm results
        // when they are not empty, otherwise the built-in list.
        if (countryData.size() > 0) {
          getPurchase().setCountryCode(countryData.get(countryEdit.getSelectedItemPosition())
              .getCountryCode());
        } else {
          getPurchase().setCountryCode(countryDataStatic.get(countryEdit
              .getSelectedItemPosition()).getCountryCode());
        }


        getPurchase().setEUCountry(isEuCountry);
        // For countries outside the EU the opt-in is stored as false, even if the box was checked
        // while an EU country was selected.
        if(isEuCountry){
          getPurchase().setEmailOptIn(optInEmailCheckbox.isChecked());
        } else {
          getPurchase().setEmailOptIn(false);
        }


      // updateCart prints and swallows any exception, so this method still returns true when the
      // save fails.
      updateCart();

      retVal = true;
    }

    return retVal;
  }

  /**
   * Compares countryCode with the ISO codes "USA" and "CAN", so a displayed country name never
   * matches.
   */
  private boolean checkCountry(String countryCode){
    return (countryCode.equals("USA") || countryCode.equals("CAN"));
  }

  /**
   * Matches state exactly against the list from Utility.getCanadaStateList.
   */
  private boolean checkStateInCanada(String state){
    // Exact, case-sensitive match; a value differing only in case or spacing is treated as not
    // Canadian.
    List<String> canadaStates = Utility.getCanadaStateList();
    return canadaStates.contains(state);
  }
}
