/*
 * Shows a fixed FAQ page of seven collapsible groups laid out in XML, each made of a clickable
 * bar, a title, a check box and a content area. After the layout is set and the views are bound,
 * each bar gets a listener that flips its own group between shown and hidden. The check box holds
 * the open state and the content's visibility follows it. Groups therefore open and close
 * independently, and several may be open at once.
 */
package com.evdafen.mobile.consumer.information;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.mobile.consumer.BaseActivity;
import com.evdafen.mobile.consumer.R;

/**
 * Activity that will show information about the FAQ section of the application.
 */
public class FAQInformationActivity extends BaseActivity {
	/**
	 * Group i uses the four fields groupi_bar, groupi_title, groupi_carrot and groupi_content.
	 * They are package-private so that FAQInformationActivity_ViewBinding, in the same package,
	 * can assign them. Adding a group means adding all four fields here and in that class.
	 */
	@BindView(R.id.group1_bar) RelativeLayout group1_bar;
	@BindView(R.id.group2_bar) RelativeLayout group2_bar;
	@BindView(R.id.group3_bar) RelativeLayout group3_bar;
	@BindView(R.id.group4_bar) RelativeLayout group4_bar;
	@BindView(R.id.group5_bar) RelativeLayout group5_bar;
	@BindView(R.id.group6_bar) RelativeLayout group6_bar;
	@BindView(R.id.group7_bar) RelativeLayout group7_bar;
	@BindView(R.id.group1_title) TextView group1_title;
	@BindView(R.id.group2_title) TextView group2_title;
	@BindView(R.id.group3_title) TextView group3_title;
	@BindView(R.id.group4_title) TextView group4_title;
	@BindView(R.id.group5_title) TextView group5_title;
	@BindView(R.id.group6_title) TextView group6_title;
	@BindView(R.id.group7_title) TextView group7_title;
	@BindView(R.id.group1_carrot) CheckBox group1_carrot;
	@BindView(R.id.group2_carrot) CheckBox group2_carrot;
	@BindView(R.id.group3_carrot) CheckBox group3_carrot;
	@BindView(R.id.group4_carrot) CheckBox group4_carrot;
	@BindView(R.id.group5_carrot) CheckBox group5_carrot;
	@BindView(R.id.group6_carrot) CheckBox group6_carrot;
	@BindView(R.id.group7_carrot) CheckBox group7_carrot;
	@BindView(R.id.group1_content) LinearLayout group1_content;
	@BindView(R.id.group2_content) LinearLayout group2_content;
	@BindView(R.id.group3_content) LinearLayout group3_content;
	@BindView(R.id.group4_content) LinearLayout group4_content;
	@BindView(R.id.group5_content) LinearLayout group5_content;
	@BindView(R.id.group6_content) LinearLayout group6_content;
	@BindView(R.id.group7_content) LinearLayout group7_content;
	/**
	 * Bound to the view with id title_txt, so the field name and the id differ.
	 */
	@BindView(R.id.title_txt)
	TextView faqLabel;

	/**
	 * Sets up the expansion bars for each group and the
	 * opening and closing behavior.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq_information);
		// currentTag and the drawer calls use members of BaseActivity. Group 8 with child 0 is
		// marked selected and expanded, the same as in FAQActivity.
		this.currentTag = "FAQ";

        drawerAdapter.setSelectedGroupWithChild(8, 0);
        drawerList.expandGroup(8);
        drawerList.setSelectedGroup(8);

		// Binding must follow setContentView, because the views are looked up in the inflated
		// layout. It must also come before any use of the fields below, which are null until then.
		ButterKnife.bind(this);

		Typeface rbLight = getRobotoLight();
		// The medium face is loaded from assets here for the titles, while the light face comes
		// from BaseActivity's getRobotoLight.
		Typeface rbMedium = Typeface.createFromAsset(getAssets(), "Roboto/Roboto-Medium.ttf");
		faqLabel.setTypeface(rbLight);
		group1_title.setTypeface(rbMedium);
		group2_title.setTypeface(rbMedium);
		group3_title.setTypeface(rbMedium);
		group4_title.setTypeface(rbMedium);
		group5_title.setTypeface(rbMedium);
		group6_title.setTypeface(rbMedium);
		group7_title.setTypeface(rbMedium);

		// The listener reads the check box's state, not the content's visibility, so the two must
		// start in step in the layout. If a group began unchecked but visible, the first tap would
		// leave it visible and check the box, and only the second tap would hide it.
		group1_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(group1_carrot.isChecked()){
            		group1_content.setVisibility(View.GONE);
            		group1_carrot.setChecked(false);
        		}else{
        			group1_content.setVisibility(View.VISIBLE);
        			group1_carrot.setChecked(true);
        		}
            }
		});
		
		// This is the same toggle as group 1, applied to group 2; each listener touches only its
		// own group's content and check box.
		group2_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(group2_carrot.isChecked()){
            		group2_content.setVisibility(View.GONE);
            		group2_carrot.setChecked(false);
        		}else{
        			group2_content.setVisibility(View.VISIBLE);
        			group2_carrot.setChecked(true);
        		}
            }
		});
		
		group3_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(group3_carrot.isChecked()){
            		group3_content.setVisibility(View.GONE);
            		group3_carrot.setChecked(false);
        		}else{
        			group3_content.setVisibility(View.VISIBLE);
        			group3_carrot.setChecked(true);
        		}
            }
		});
		
		group4_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(group4_carrot.isChecked()){
            		group4_content.setVisibility(View.GONE);
            		group4_carrot.setChecked(false);
        		}else{
        			group4_content.setVisibility(View.VISIBLE);
        			group4_carrot.setChecked(true);
        		}
            }
		});
		
		group5_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(group5_carrot.isChecked()){
            		group5_content.setVisibility(View.GONE);
            		group5_carrot.setChecked(false);
        		}else{
        			group5_content.setVisibility(View.VISIBLE);
        			group5_carrot.setChecked(true);
        		}
            }
		});
		
		group6_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(group6_carrot.isChecked()){
            		group6_content.setVisibility(View.GONE);
            		group6_carrot.setChecked(false);
        		}else{
        			group6_content.setVisibility(View.VISIBLE);
        			group6_carrot.setChecked(true);
        		}
            }
		});
		
		// Group 7 repeats the pattern, so any change to the toggle has to be made in all seven
		// listeners.
		group7_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(group7_carrot.isChecked()){
            		group7_content.setVisibility(View.GONE);
            		group7_carrot.setChecked(false);
        		}else{
        			group7_content.setVisibility(View.VISIBLE);
        			group7_carrot.setChecked(true);
        		}
            }
		});
	}
	
	
}
