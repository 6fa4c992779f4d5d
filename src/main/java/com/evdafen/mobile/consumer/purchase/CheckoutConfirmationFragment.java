/*
 * Builds the purchase confirmation screen from a purchase response that is handed in before the
 * view is created. onCreateView reads the cart and loads fare, tax, fee, reward and total amounts
 * from that response into fields. It then renders those amounts as styled prices and adds one
 * ticket view per leg, looking up each leg's passengers in the response by schedule number. It
 * then clears the cart and, when an auth token exists, starts a customer refresh task.
 * setPurchaseResponse must run before the view is built, and setSpecialNeeds must too if any
 * passenger has special needs.
 */
package com.evdafen.mobile.consumer.purchase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;
import com.evdafen.mobile.consumer.UI.SuperscriptSpanAdjuster;
import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.Location;
import com.evdafen.mobile.consumer.dao.PurchaseItem;
import com.evdafen.mobile.consumer.dao.Schedule;
import com.evdafen.mobile.consumer.purchase.service.json.fees.ItemValue;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PassengerResponse;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseResponse;
import com.evdafen.mobile.consumer.purchase.service.json.purchase.PurchaseResponseItem;
import com.evdafen.mobile.consumer.service.CustomerTask;
import com.evdafen.mobile.consumer.service.Servers;
import com.evdafen.mobile.consumer.usecase.GetAuthTokenUseCase;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.TimeZone;

public class CheckoutConfirmationFragment extends BaseCheckoutFragment {

  /**
   * Fees is the only amount summed over several response items; the other amounts each take the
   * value of one matching item.
   */
  private double fees = 0.0;
  private double fare = 0.0;
  private double taxes = 0.0;
  private double total = 0.0;
  private double rewards = 0.0;
  private int rewardCredits = 0;
  private LinearLayout ticketList;
  private PurchaseResponse purchaseResponse;
  private String specialNeedsFlags;

  /**
   * "0" prints the whole dollars with no grouping, and "00" pads cents to two digits, so 5 cents
   * prints as "05".
   */
  private static DecimalFormat dollarFormat = new DecimalFormat("0");
  private static DecimalFormat centsFormat = new DecimalFormat("00");
  /**
   * Prints weekday, abbreviated month followed by a dot, two-digit day, 12-hour time and an AM/PM
   * marker; formatTripDate sets its time zone on every call.
   */
  private static SimpleDateFormat tripDateFormat = new SimpleDateFormat("EEE MMM. dd h:mm aa");

  /**
   * Builds the view for one leg: stations, dates, a header row plus one row per passenger, and the
   * special-needs list. removeSeparator is true for an outbound leg and false for a return leg.
   */
  private View buildTicketView(Schedule departureSchedule, Location departureLocation, Location destinationLocation, int tripNumber, boolean removeSeparator) {

    String[] specialNeedsTypes = getActivity().getResources().getStringArray(R.array.special_needs);

    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View checkoutConfirmationTicketView = inflater.inflate(R.layout.checkout_confirmation_ticket_item, null);
    // Only outbound legs get the "Trip N" label and have the separator hidden, so a return leg
    // keeps the separator and the layout's default trip-number text.
    if (removeSeparator) {
      TextView tripNumberTextView = (TextView) checkoutConfirmationTicketView.findViewById(R.id.trip_number);
      String formattedText = String.format(getActivity().getResources().getString(R.string.trip_x), tripNumber);
      tripNumberTextView.setText(formattedText);

      checkoutConfirmationTicketView.findViewById(R.id.trip_separator).setVisibility(View.GONE);
    }


    TextView originTextView = (TextView) checkoutConfirmationTicketView.findViewById(R.id.origin_text);
    originTextView.setText(formatOriginStation(departureLocation));

    TextView destinationTextView = (TextView) checkoutConfirmationTicketView.findViewById(R.id.destination_text);
    destinationTextView.setText(formatDestinationStation(destinationLocation));

    TextView tripDateTextView = (TextView) checkoutConfirmationTicketView.findViewById(R.id.trip_date_text);
    tripDateTextView.setText(formatTripDate(departureSchedule));

    // Passengers come back null when no response item has this schedule number; the table then
    // shows only the header row.
    Collection<PassengerResponse> passengers = retrievePassengers(departureSchedule.getScheduleNBR());
    TableLayout passengerListTableLayout = (TableLayout) checkoutConfirmationTicketView.findViewById(R.id.booked_passenger_list_view);

    TableRow headerRow = (TableRow) inflater.inflate(R.layout.confirmation_passenger_row, null);

    TextView headerPassenger = (TextView) headerRow.findViewById(R.id.passenger_name);
    headerPassenger.setText(getActivity().getResources().getString(R.string.passengers));
    headerPassenger.setTypeface(null, Typeface.BOLD);
    TextView headerConfirmationNbr = (TextView) headerRow.findViewById(R.id.confirmation_number);
    headerConfirmationNbr.setText(getActivity().getResources().getString(R.string.confirmation_nbr));
    headerConfirmationNbr.setTypeface(null, Typeface.BOLD);
    passengerListTableLayout.addView(headerRow);
    StringBuilder specialNeeds = new StringBuilder();
    boolean specialNeedsWritten = false;
    if (passengers != null) {
      Iterator<PassengerResponse> passengerIterator = passengers.iterator();
      while (passengerIterator.hasNext()) {
        PassengerResponse passenger = passengerIterator.next();
        TableRow row = (TableRow) inflater.inflate(R.layout.confirmation_passenger_row, null);
        ((TextView) row.findViewById(R.id.passenger_name)).setText(passenger.getFirstName() + ' ' + passenger.getLastName());
        ((TextView) row.findViewById(R.id.confirmation_number)).setText(passenger.getReservationCode());
        // The list is built once per leg, from the first passenger with special needs. The flags
        // are the search's "SpecialNeeds" value handed over by setSpecialNeeds, not that passenger's.
        if (passenger.getSpecialNeeds() > 0 && specialNeedsWritten == false) {
          // Each character of the flags string lines up with the special_needs array entry at the
          // same index. Flags "0101" add entries 1 and 3, each on its own line. The flags must not
          // be null, and the string must be no longer than the array.
          for (int idx = 0; idx < specialNeedsFlags.length(); idx++) {
            // Only the character '1' marks a need; any other character is skipped.
            if ("1".equals(Character.toString(specialNeedsFlags.charAt(idx)))) {
              specialNeeds.append(specialNeedsTypes[idx]);
              specialNeeds.append("\n");
            }
          }
          specialNeedsWritten = true;
        }
        passengerListTableLayout.addView(row);
      }
    }

    TextView specialNeedsTextView = (TextView) checkoutConfirmationTicketView.findViewById(R.id.special_needs_type);
    // With a special-needs list shown, the origin text gets margins chosen by screen height. Below
    // 1000 px it takes the xsmall left and xlarge_layout_height top dimensions. From 1000 to 1299
    // px it takes the xxsmall left and xxlarge top dimensions, so a height of 1280 lands here. At
    // 1300 px and above it takes the xxsmall left and xlarge top dimensions. The right margin is
    // the same in all three cases.
    if (specialNeeds.length() > 0) {
      specialNeedsTextView.setText(specialNeeds.toString());
      DisplayMetrics displayMetrics = Utility.getScreenSize(getActivity());
      if (displayMetrics.heightPixels < 1000) {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(
                Utility.convertDpToPixel(getActivity().getResources().getDimension(R.dimen.xsmall_margin_left), getActivity()),
                Utility.convertDpToPixel(getActivity().getResources().getDimension(R.dimen.xlarge_layout_height), getActivity()),
                Utility.convertDpToPixel(getActivity().getResources().getDimension(R.dimen.xsmall_margin_right), getActivity()),
                0);
        originTextView.setLayoutParams(linearLayoutParams);
      } else if (displayMetrics.heightPixels < 1300) {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(
                Utility.convertDpToPixel(getActivity().getResources().getDimension(R.dimen.xxsmall_margin_left), getActivity()),
                Utility.convertDpToPixel(getActivity().getResources().getDimension(R.dimen.xxlarge_margin_top), getActivity()),
                Utility.convertDpToPixel(getActivity().getResources().getDimension(R.dimen.xsmall_margin_right), getActivity()),
                0);
        originTextView.setLayoutParams(linearLayoutParams);
      } else {
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(
                Utility.convertDpToPixel(getActivity().getResources().getDimension(R.dimen.xxsmall_margin_left), getActivity()),
                Utility.convertDpToPixel(getActivity().getResources().getDimension(R.dimen.xlarge_margin_top), getActivity()),
                Utility.convertDpToPixel(getActivity().getResources().getDimension(R.dimen.xsmall_margin_right), getActivity()),
                0);
        originTextView.setLayoutParams(linearLayoutParams);

      }
    } else {
      // With no needs listed, the text is removed from the layout and the origin keeps the margins
      // from its layout file.
      specialNeedsTextView.setVisibility(View.GONE);
    }


    return checkoutConfirmationTicketView;
  }

  /**
   * Each amount is shown as "$", then whole dollars, then two cent digits with no decimal point.
   * The "$" and the last two characters are raised and the dollars are enlarged 2.5 times. For
   * 12.5 the text is "$1250": span 0–1 is "$", span 1–3 is "12" enlarged, and span 3–5 is "50"
   * raised.
   */
  private void buildTotalFareView(TableLayout view) {

    TextView farePrice = (TextView) view.findViewById(R.id.fare_price);
    SpannableString farePriceText = new SpannableString("$" + getDollarPortion(getFare()) + getDecimalPortion(getFare()));
    farePriceText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.EvdaFenRed)), 0, farePriceText.length(), 0);
    farePriceText.setSpan(new SuperscriptSpanAdjuster(1), 0, 1, 0);
    farePriceText.setSpan(new RelativeSizeSpan(2.5f), 1, farePriceText.length() - 2, 0);
    farePriceText.setSpan(new SuperscriptSpanAdjuster(1), farePriceText.length() - 2, farePriceText.length(), 0);
    farePrice.setText(farePriceText);

    TextView taxPrice = (TextView) view.findViewById(R.id.tax_price);
    SpannableString taxPriceText = new SpannableString("$" + getDollarPortion(getTaxes()) + getDecimalPortion(getTaxes()));
    taxPriceText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.DkGray)), 0, taxPriceText.length(), 0);
    taxPriceText.setSpan(new SuperscriptSpanAdjuster(1), 0, 1, 0);
    taxPriceText.setSpan(new RelativeSizeSpan(2.5f), 1, taxPriceText.length() - 2, 0);
    taxPriceText.setSpan(new SuperscriptSpanAdjuster(1), taxPriceText.length() - 2, taxPriceText.length(), 0);
    taxPrice.setText(taxPriceText);

    TextView feePrice = (TextView) view.findViewById(R.id.fees_price);
    SpannableString feePriceText = new SpannableString("$" + getDollarPortion(getFees()) + getDecimalPortion(getFees()));
    feePriceText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.DkGray)), 0, feePriceText.length(), 0);
    feePriceText.setSpan(new SuperscriptSpanAdjuster(1), 0, 1, 0);
    feePriceText.setSpan(new RelativeSizeSpan(2.5f), 1, feePriceText.length() - 2, 0);
    feePriceText.setSpan(new SuperscriptSpanAdjuster(1), feePriceText.length() - 2, feePriceText.length(), 0);
    feePrice.setText(feePriceText);

    // The rewards deduction and used-credits line appear only for a logged-in customer; otherwise
    // the whole rewards row is hidden.
    if (isCustomerLoggedIn()) {

      TextView rewardsPrice = (TextView) view.findViewById(R.id.rewards_deduction);
      SpannableString rewardsPriceText = new SpannableString("$" + getDollarPortion(getRewards()) + getDecimalPortion(getRewards()));
      rewardsPriceText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.EvdaFenBlue)), 0, rewardsPriceText.length(), 0);
      rewardsPriceText.setSpan(new SuperscriptSpanAdjuster(1), 0, 1, 0);
      rewardsPriceText.setSpan(new RelativeSizeSpan(2.5f), 1, rewardsPriceText.length() - 2, 0);
      rewardsPriceText.setSpan(new SuperscriptSpanAdjuster(1), rewardsPriceText.length() - 2, rewardsPriceText.length(), 0);
      rewardsPrice.setText(rewardsPriceText);

      TextView rewardTripNumber = (TextView) view.findViewById(R.id.reward_trips);
      String formattedText = String.format(getActivity().getResources().getString(R.string.used_rewards), getRewardCredits());
      rewardTripNumber.setText(formattedText);
    } else {
      TableRow rewardsTableRow = (TableRow) view.findViewById(R.id.rewards_row);
      rewardsTableRow.setVisibility(View.GONE);
    }

    TextView totalPrice = (TextView) view.findViewById(R.id.total_price);
    SpannableString totalPriceText = new SpannableString("$" + getDollarPortion(getTotal()) + getDecimalPortion(getTotal()));
    totalPriceText.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.EvdaFenRed)), 0, totalPriceText.length(), 0);
    totalPriceText.setSpan(new SuperscriptSpanAdjuster(1), 0, 1, 0);
    totalPriceText.setSpan(new RelativeSizeSpan(2.5f), 1, totalPriceText.length() - 2, 0);
    totalPriceText.setSpan(new SuperscriptSpanAdjuster(1), totalPriceText.length() - 2, totalPriceText.length(), 0);
    totalPrice.setText(totalPriceText);
  }

  private void buildTripsListView(Collection<PurchaseItem> tickets) {

    Iterator<PurchaseItem> ticketIterator = tickets.iterator();
    // idx counts purchase items, not legs, so a return leg shares its item's number. With two
    // items, the second a round trip, the views are Trip 1, Trip 2 and then Trip 2's return leg,
    // which carries no label.
    int idx = 1;
    while (ticketIterator.hasNext()) {
      PurchaseItem ticket = ticketIterator.next();
      ticketList.addView(buildTicketView(ticket.getDepartureSchedule(), ticket.getOrigin(), ticket.getDestination(), idx, true));
      if (ticket.getReturnSchedule() != null) {
        // The return leg swaps the stations: it departs from the item's destination and arrives at
        // its origin.
        ticketList.addView(buildTicketView(ticket.getReturnSchedule(), ticket.getDestination(), ticket.getOrigin(), idx, false));
      }
      idx++;
    }

  }

  private SpannableString formatDestinationStation(Location destinationStation) {
    String destinationCityText = destinationStation.getCity() + ", " + destinationStation.getState();
    SpannableString destination = new SpannableString("to " + destinationCityText + " (" + destinationStation.getAddress1() + ")");
    // "to" (characters 0–1) is set in italics, and the bold "City, State" starts after "to " at
    // offset 3.
    destination.setSpan(new StyleSpan(Typeface.ITALIC), 0, 2, 0);
    destination.setSpan(new StyleSpan(Typeface.BOLD), 3, 3 + destinationCityText.length(), 0);
    return destination;
  }

  private SpannableString formatOriginStation(Location originStation) {

    String originCityText = originStation.getCity() + ", " + originStation.getState();
    SpannableString origin = new SpannableString(originCityText + " (" + originStation.getAddress1() + ")");
    // Only the "City, State" part is bold; the address in brackets stays plain.
    origin.setSpan(new StyleSpan(Typeface.BOLD), 0, originCityText.length(), 0);
    return origin;
  }

  private String formatTripDate(Schedule schedule) {
    // Times are always shown in the America/Chicago zone, not the device's zone.
    tripDateFormat.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
    StringBuilder tripDate = new StringBuilder(tripDateFormat.format(schedule.getDepartureDateTime()));
    tripDate.append(" arriving ");
    tripDate.append(tripDateFormat.format(schedule.getArrivalDateTime()));
    return tripDate.toString();
  }

  private String getDollarPortion(double amount) {
    // The cast drops the fraction, so 12.99 gives "12".
    int dollarValue = (int) amount;
    return dollarFormat.format(dollarValue);

  }

  private String getDecimalPortion(double amount) {
    double decimalPortion;
    // The fraction times 100 is rounded by the format's default half-even mode. 12.29 gives about
    // 28.9999 after the floating-point subtraction, and that rounds to "29".
    decimalPortion = (amount - Math.floor(amount)) * 100;
    return centsFormat.format(decimalPortion);

  }

  private double getFare() {
    return fare;
  }

  private double getFees() {
    return fees;
  }

  private int getRewardCredits() {
    return rewardCredits;
  }

  private double getRewards() {
    return rewards;
  }

  private double getTaxes() {
    return taxes;
  }

  private double getTotal() {
    return total;
  }

  private void loadDollarAmounts() {

    // With no purchase response, every amount stays at zero.
    if (purchaseResponse != null) {
      Iterator<ItemValue> itemValueIterator = purchaseResponse.getTotal().getItems().iterator();
      // The total comes straight from the response, not from adding up the parts shown above it.
      total = purchaseResponse.getTotal().getTotal();
      while (itemValueIterator.hasNext()) {
        ItemValue itemValue = itemValueIterator.next();
        if (ItemValue.FARE == itemValue.getItemType()) {
          fare = itemValue.getValue();
        }
        if (ItemValue.DISCOUNT == itemValue.getItemType()) {
          rewards = itemValue.getValue();
        }
        if (ItemValue.TAX == itemValue.getItemType()) {
          taxes = itemValue.getValue();
        }
        // Every item type numerically between TRANSACTION_FEE and FACILITY_FEE, both included, is
        // added into the single fees figure.
        if (itemValue.getItemType() >= ItemValue.TRANSACTION_FEE &&
            itemValue.getItemType() <= ItemValue.FACILITY_FEE) {
          fees += itemValue.getValue();
        }

      }
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.checkout_confirmation, container, false);

    Typeface robotoTypeface = Typeface.createFromAsset(getActivity().getAssets(), "Roboto/Roboto-Light.ttf");

    ((TextView) view.findViewById(R.id.confirmation_label)).setTypeface(robotoTypeface);
    // The cart is read first and the amounts are loaded next, so getPurchase and the price fields
    // are ready for the views built below.
    retrieveCart();
    loadDollarAmounts();
    TextView confirmationEmailLine = (TextView) view.findViewById(R.id.confirmation_email_message_label);
    SpannableString emailMessageText =
        new SpannableString(String.format(getActivity().getResources().getString(R.string.confirmation_email_msg), (getPurchase().getEmailAddress() != null) ? getPurchase().getEmailAddress() : ""));
    // The bold range starts at a fixed offset of 90, so the formatted message must be at least 90
    // characters long or setSpan throws.
    emailMessageText.setSpan(new StyleSpan(Typeface.BOLD), 90, emailMessageText.length(), 0);
    confirmationEmailLine.setText(emailMessageText);
    TableLayout totalPaymentView = (TableLayout) view.findViewById(R.id.total_trips_view);
    buildTotalFareView(totalPaymentView);
    // ticketList must be assigned here, before buildTripsListView adds the ticket views into it.
    ticketList = (LinearLayout) view.findViewById(R.id.ticket_list);
    buildTripsListView(getPurchase().getPurchaseItem());

    ((CheckoutActivity) getActivity()).clearCart();

    // The customer refresh runs only when a token is found, and the URL and token are passed in
    // that order.
    String authToken = new GetAuthTokenUseCase().execute(getActivity());
    if (authToken != null) {
      String customerUrl = Servers.url(getActivity().getResources().getString(R.string.root_url)) + getActivity().getResources().getString(R.string.customer_service);
      String params[] = {customerUrl, authToken};
      CustomerTask customerTask = new CustomerTask((CheckoutActivity) getActivity());
      customerTask.execute(params);
    }

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Start and stop both send the same "Confirmation" screen-view hit.
    tracker.set("&cd", "Confirmation");
    tracker.send(MapBuilder.createAppView().build());
  }

  @Override
  public void onStop() {
    super.onStop();
    tracker.set("&cd", "Confirmation");
    tracker.send(MapBuilder.createAppView().build());
  }

  /**
   * A linear search that returns the passengers of the first response item whose schedule number
   * matches, or null if none does. purchaseResponse must be set, and scheduleNbr must not be null,
   * because equals is called on it.
   */
  private Collection<PassengerResponse> retrievePassengers(Integer scheduleNbr) {
    Collection<PassengerResponse> passengers = null;
    Collection<PurchaseResponseItem> purchaseResponseItems = purchaseResponse.getItems();

    Iterator<PurchaseResponseItem> purchaseResponseIterator = purchaseResponseItems.iterator();

    while (purchaseResponseIterator.hasNext()) {
      PurchaseResponseItem purchaseResponseItem = purchaseResponseIterator.next();
      if (scheduleNbr.equals(purchaseResponseItem.getSchedule().getScheduleNBR())) {
        passengers = purchaseResponseItem.getPassengers();
        break;
      }
    }
    return passengers;
  }

  /**
   * This must be called before onCreateView, since both the amounts and the passenger lookup read
   * it.
   */
  public void setPurchaseResponse(PurchaseResponse purchaseResponse) {
    this.purchaseResponse = purchaseResponse;
  }

  public void setRewardCredits(int rewardCredits) {
    // The credit count is shown in the used-rewards line only for a logged-in customer.
    this.rewardCredits = rewardCredits;
  }

  /**
   * The search's special-needs flags ("SpecialNeeds"), read before the purchase cleared them.
   */
  public void setSpecialNeeds(String specialNeedsFlags) {
    this.specialNeedsFlags = specialNeedsFlags;
  }
}
