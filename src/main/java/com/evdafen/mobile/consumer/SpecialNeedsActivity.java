/*
 * Lets the user tick special needs from a resource string array and enter a contact phone, then
 * saves both to shared preferences. Selections live in itemState, one 0 or 1 per label, loaded
 * from and saved back as a string of digits under "SpecialNeeds". A list footer holds the phone
 * field and the save button. Save accepts only an empty phone or one of at least 12 characters,
 * and it writes and finishes only when the phone and the needs are both set or both empty.
 */
package com.evdafen.mobile.consumer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.UI.Utility;
import com.evdafen.mobile.consumer.widgets.PhoneNumberEditText;

public class SpecialNeedsActivity extends BaseActivity implements PhoneNumberEditText.OnFullPhoneNumberFieldListener
{
	ListView listView;
	Typeface roboto;
	MyListViewAdapter simpleAdapter;
	String labels[];
	int[] itemState;
	PhoneNumberEditText contact_phone;
	SharedPreferences sp;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special);
		listView = (ListView) findViewById(R.id.listViewSoecial);
		roboto = getRobotoLight();
		TextView tv = (TextView) findViewById(R.id.needing);
		tv.setTypeface(roboto);
		TextView tvSecond = (TextView) findViewById(R.id.specialHint);
		tvSecond.setTypeface(roboto);

		labels = getResources().getStringArray(R.array.special_need);
		sp = getSharedPreferences("com.evdafen.consumer.data", MODE_PRIVATE);
		// Each character is the state of the label at the same index; for example, "01000" means
		// only the second label is ticked.
		String sn = sp.getString("SpecialNeeds", "00000");
		if (sn != null)
		{
			itemState = new int[labels.length];
			// The stored string needs at least one character per label, or substring throws.
			for (int i = 0; i < labels.length; i++)
			{
				itemState[i] = Integer.valueOf(sn.substring(i, i + 1));
			}
		}

		simpleAdapter = new MyListViewAdapter(this);
		LayoutInflater linf = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because it is attached below as a list footer.
		LinearLayout footer = (LinearLayout) linf.inflate(R.layout.footer_special, null);
		contact_phone = (PhoneNumberEditText) footer.findViewById(R.id.contact_phone);
		contact_phone.setText(sp.getString("ContactPhone", ""));
		contact_phone.setTypeface(roboto);
		// When the phone widget reports a full number, onFullPhoneNumberField hides the keyboard.
		contact_phone.setOnFullPhoneNumberFieldListener(this);
		Button save = (Button) footer.findViewById(R.id.btn_special);
		save.setTypeface(roboto);
		save.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String phoneNbr = contact_phone.getText().toString();
				// Passes for an empty field or for 12 or more characters; a partly typed number,
				// such as 5 characters, gets the phone error dialog below.
				if (phoneNbr.length() <= 0 || phoneNbr.length() >= 12)
				{
					StringBuilder sb = new StringBuilder();
					for (int item : itemState)
					{
						sb.append(item);
					}
					// Digits in label order; for example, states [0,1,0,0,0] give "01000".
					String sNeed = sb.toString();
					// a phone number and at least one special need must be given together
					if ("".equals(phoneNbr) ^ "00000".equals(sNeed))
					{
						// The exclusive or is true when exactly one side is empty: a phone with
						// "00000", or an empty phone with any ticked need.
						Utility.createEvdaFenInformationalDialog(
								SpecialNeedsActivity.this,
								getResources().getString(R.string.app_name),
								getResources().getString(R.string.phone_needed_message)).show();
					} else
					{
						SharedPreferences.Editor sAdd = sp.edit();
						sAdd.putString("SpecialNeeds", sNeed);
						sAdd.putString("ContactPhone", phoneNbr);
						// commit writes synchronously, so the values are stored before the
						// activity finishes.
						sAdd.commit();
						SpecialNeedsActivity.this.finish();
					}
				} else
				{
					Utility.createEvdaFenInformationalDialog(
							SpecialNeedsActivity.this,
							getResources().getString(R.string.app_name),
							getResources().getString(R.string.phone_error_message)).show();
				}
			}
		});
		// The footer is added before setAdapter because older Android versions throw if a footer
		// is added after an adapter is set.
		listView.addFooterView(footer);
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> a, View v, int i, long id)
			{
				// Toggles between 0 and 1 in memory; the refresh redraws the checkboxes, and the
				// change is stored only when save succeeds.
				itemState[i] = itemState[i] == 1 ? 0 : 1;
				simpleAdapter.notifyDataSetChanged();
			}
		});
	}



	@Override
	public void onFullPhoneNumberField()
	{
		hideKeyboard();
	}

    @Override
    public void onBackPressed() {
        // The default back action runs only when closeIfDrawerIsOpen returns false.
        if(!closeIfDrawerIsOpen())
            super.onBackPressed();
    }

    private class MyListViewAdapter extends BaseAdapter
	{
		private Context mContext;

		public MyListViewAdapter(Context context)
		{
			mContext = context;
		}

		@Override
		public int getCount()
		{
			return labels.length;
		}

		@Override
		public Object getItem(int position)
		{
			return labels[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LinearLayout root = null;

			if (convertView == null)
			{
				LayoutInflater linf = LayoutInflater.from(mContext);
				root = (LinearLayout) linf.inflate(R.layout.special_item, parent, false);
			} else
			{
				root = (LinearLayout) convertView;
			}

			TextView tv = ((TextView) root.findViewById(R.id.label));
			tv.setText(labels[position]);
			tv.setTypeface(roboto);

			// Recycled rows need both branches so that a reused checkbox does not keep another
			// row's state.
			if (itemState[position] == 0)
			{
				((CheckBox) root.findViewById(R.id.checkbox)).setChecked(false);
			} else
			{
				((CheckBox) root.findViewById(R.id.checkbox)).setChecked(true);
			}

			return root;
		}
	}

}
