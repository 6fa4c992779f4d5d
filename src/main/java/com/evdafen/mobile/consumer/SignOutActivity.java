/*
 * Signs a member out: on creation it clears the stored login from shared preferences and the local
 * database through the static clearConsumer, sends an analytics hit, and shows a blocking dialog
 * whose only button restarts the app at HomeActivity in a fresh task. SplashActivity also calls
 * clearConsumer when a login fails. clearSpecialNeeds resets the two values that
 * SpecialNeedsActivity reads and writes.
 */
package com.evdafen.mobile.consumer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.dao.Customer;
import com.evdafen.mobile.consumer.dao.Transaction;
import com.evdafen.mobile.consumer.db.DatabaseHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.analytics.HitBuilders;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;

public class SignOutActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_signout);

		// Clearing runs before the dialog is built, so the stored session is gone even if the user
		// never taps continue.
		clearConsumer(this);

		// show dialog box
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.setCanceledOnTouchOutside(false);
		// With the line above, neither back nor an outside tap closes the dialog, so the continue
		// button is the only way on.
		dialog.setCancelable(false);
		TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
		dialog_title.setText(getResources().getString(R.string.dialog_title_error));
		TextView dialog_subtitle = (TextView) dialog.findViewById(R.id.dialog_subtitle);
		dialog_subtitle.setText(getResources().getString(R.string.dialog_subtitle_error));
		EasyTracker tracker = EasyTracker.getInstance(this);
		HitBuilders.AppViewBuilder appViewBuilder = new HitBuilders.AppViewBuilder();
		// Custom dimension slot 1 tags this app view hit as coming from a signed-out user.
		appViewBuilder.setCustomDimension(1, "loggedOutUser");
		tracker.send(appViewBuilder.build());

		Button dialogButton = (Button) dialog.findViewById(R.id.continue_button);
		dialogButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				Intent homeIntent = new Intent(SignOutActivity.this, HomeActivity.class);
				// NEW_TASK with CLEAR_TASK drops every activity in the current task, so back from
				// HomeActivity cannot return to this screen or to earlier signed-in screens.
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(homeIntent);
			}
		});
		dialog.show();
	}

	/**
	 * Dead simple stateless util method to clear consumer from shared preferences and db
	 */
	public static void clearConsumer(Context context)
	{
		// Keys mapped to null are the ones handed to Utility.writeSharedValue for clearing in a
		// single write.
		HashMap<String, String> sharedItems = new HashMap<String, String>();

		// clear shared preferences values for authtoken, expires, and emailAddress
		sharedItems.put("auth-token_v2", null);
		sharedItems.put("auth_token_expires_v2", null);
		sharedItems.put("member_email_address_v2", null);

		// store conditionally depending on previous state
		boolean remember = Boolean.valueOf(Utility.getSharedValue(context, "remember_v2"));
		if (!remember)
		{
			sharedItems.put("username_v2", null);
			sharedItems.put("password_v2", null);
		}

		// Save stuff to shared preferences
		Utility.writeSharedValue(context, sharedItems);

		// stateless delete; remove the stored customer and delete all transactions from db
		Dao<Customer, Integer> customerDao;
		try
		{
			DatabaseHelper databaseHelper = DatabaseHelper.getHelper(context);
			customerDao = databaseHelper.getCustomerDao();
			// The stored customer is kept under id 1, so deleting that id removes it.
			customerDao.deleteById(1);
			// delete all transactions
            Dao<Transaction, Integer> tdao = databaseHelper.getTransactionsDao();
            // Loads every transaction row and deletes the whole collection in one call.
            tdao.delete(tdao.queryForAll());
		} catch (SQLException e)
		{
			// A database error is only printed; the preference values were written above and stay
			// cleared.
			e.printStackTrace();
		}
	}

	public static void clearSpecialNeeds(Context context)
	{
		SharedPreferences sharedPreferences;
		sharedPreferences = context.getSharedPreferences("com.evdafen.consumer.data", Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPrefEditor = sharedPreferences.edit();
		// These match the defaults SpecialNeedsActivity falls back to: "00000" means no need
		// ticked and an empty string means no contact phone. commit writes synchronously before
		// returning.
		sharedPrefEditor.putString("SpecialNeeds", "00000");
		sharedPrefEditor.putString("ContactPhone", "");
		sharedPrefEditor.commit();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		setVisible(true);
		// analytics
		EasyTracker tracker = EasyTracker.getInstance(this);
		// The screen name is set on the tracker before the app view hit below so that the hit
		// carries it.
		tracker.set("&cd", "Member Sign Out");

		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}
}
