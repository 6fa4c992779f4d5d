package com.evdafen.mobile.consumer.information;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.mobile.consumer.R;

/**
 * A dynamic layout that will create a title with an expandable content area.
 */
public class ExpandableView extends LinearLayout {
	@BindView(R.id.title_bar)
	RelativeLayout title_bar;
	@BindView(R.id.title)
	TextView title;
	@BindView(R.id.carrot)
	CheckBox carrot;
	@BindView(R.id.text_content)
	TextView text_content;

	private LayoutInflater inflater;
	/**
	 * Tracks whether text_content is shown. It starts false, so the first tap on the title bar
	 * makes the content visible.
	 */
	private boolean isExpanded = false;
	
	/**
	 * Constructor for the ExpandableView that will allow for a formatted title and an expanding
	 * content area.
	 * @param c
	 * 		Context for the application
	 * @param attrs
	 * 		Attributes for the custom view
	 */
	public ExpandableView(Context c, AttributeSet attrs){
		super(c, attrs);		
		inflater = LayoutInflater.from(c);
		inflater.inflate(R.layout.expandable_view, this);
		Typeface rbLight = Typeface.createFromAsset(c.getAssets(), "Roboto/Roboto-Light.ttf");
		Typeface rbMedium = Typeface.createFromAsset(c.getAssets(), "Roboto/Roboto-Medium.ttf");
		
		// The title and the HTML content are read from these attributes.
		TypedArray a = c.getTheme().obtainStyledAttributes(attrs, R.styleable.ExpandableView, 0, 0);
		
		// Binding must come after the inflate above, because the bound views only exist once
		// expandable_view has been added to this layout.
		ButterKnife.bind(this);
		
		title.setText(a.getString(R.styleable.ExpandableView_expandableTitle));
		text_content.setText(Html.fromHtml(a.getString(R.styleable.ExpandableView_expandableContent)));
		a.recycle();
		// Without this, links in the HTML content do not respond to taps.
		text_content.setMovementMethod(LinkMovementMethod.getInstance());
		title.setTypeface(rbMedium);
		text_content.setTypeface(rbLight);

		title_bar.setOnClickListener(new OnClickListener() {
		   
			@Override
            public void onClick(View v) {
				if(isExpanded){
					text_content.setVisibility(View.GONE);
				}else{
					text_content.setVisibility(View.VISIBLE);
				}
				isExpanded = !isExpanded;
				// The checkbox only mirrors the new state for the arrow. It is set after the flip
				// so it matches the visibility just applied.
				carrot.setChecked(isExpanded);
				
            }
		});
		
	}
}
