/*
 * Shows four sort options with radio buttons and returns the chosen one. The annotation processor
 * injects the views and then calls init. init reads the last choice from shared preferences. A tap
 * stores the new index both as the activity result extra and in preferences under the same key,
 * then finishes. The inner adapter renders each label and checks the radio of the row that matches
 * selectedItem.
 */
package com.evdafen.mobile.consumer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sort)
public class SortActivity extends Activity
{
	@ViewById
	TextView title, sortIcon, sort_icon_;
	@ViewById
	Button close;
	@ViewById
	ListView sortList;
	Typeface roboto;
	MyListViewAdapter simpleAdapter;
	/**
	 * A label's list position is the stored sort value: 0 departure time, 1 arrival time, 2 lowest
	 * price, 3 most seats available.
	 */
	String labels[] = { "Departure Time", "Arrival Time", "Lowest Price", "Most Seats Available" };
	/**
	 * -1 means nothing has been chosen yet, so no radio button is checked.
	 */
	int selectedItem = -1;
	SharedPreferences sp;

	@AfterViews
	public void init()
	{
		// Both font helpers use injected views, so they run here after binding.
		setIcon();
		setFont();

		sp = getSharedPreferences("com.evdafen.consumer.data", MODE_PRIVATE);

		selectedItem = sp.getInt("sortvalue", -1);

		simpleAdapter = new MyListViewAdapter(this);
		sortList.setAdapter(simpleAdapter);
		sortList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> a, View v, int i, long id)
			{
				selectedItem = i;
				simpleAdapter.notifyDataSetChanged();

				Intent newIntent = new Intent();
				newIntent.putExtra("sortvalue", selectedItem);
				// The caller receives the index in onActivityResult with RESULT_OK; for example,
				// tapping "Lowest Price" returns sortvalue 2.
				setResult(RESULT_OK, newIntent);
				SharedPreferences.Editor edit = sp.edit();
				edit.putInt("sortvalue", selectedItem);
				// Saved so that the next time this screen opens, the same radio is checked.
				edit.commit();

				SortActivity.this.finish();
			}
		});
	}

	private void setFont()
	{
		roboto = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Light.ttf");

		title.setTypeface(roboto);
		close.setTypeface(roboto);
		sort_icon_.setTypeface(roboto);
	}

	@Click
	public void close(View v)
	{
		// Closing without a selection sets no result, so the caller gets the default canceled
		// result.
		finish();
	}

	@Click
	public void sort(View v)
	{
		finish();
	}

	public void setIcon()
	{
		Typeface myTypeFace = Typeface.createFromAsset(getAssets(), "foundation-icons.ttf");
		sortIcon.setTypeface(myTypeFace);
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
				root = (LinearLayout) linf.inflate(R.layout.sort_item, parent, false);
			} else
			{
				root = (LinearLayout) convertView;
			}

			TextView tv = ((TextView) root.findViewById(R.id.label));
			tv.setText(labels[position]);
			tv.setTypeface(roboto);

			// Both branches set the radio because rows are recycled through convertView and would
			// otherwise keep the state of an earlier position.
			if (selectedItem == position)
			{
				((RadioButton) root.findViewById(R.id.radio)).setChecked(true);
			} else
			{
				((RadioButton) root.findViewById(R.id.radio)).setChecked(false);
			}

			return root;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Start the analytics session.
		EasyTracker.getInstance(this).activityStart(this); // Google Analytics
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance(this).activityStop(this); // Google
															// Analytics
	}
}
