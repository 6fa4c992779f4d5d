/*
 * A TextView preset for one passenger line: the constructor gives it wrap-content LinearLayout
 * params with a small top margin, a dark grey colour list and a text size, all read from
 * resources.
 */
package com.evdafen.mobile.consumer.mytrips;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;

public class PassengerView extends TextView{
	
	public PassengerView(Context context) {
        super(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.xsmall_margin_top), 0, 0);
        this.setLayoutParams(lp);
        ColorStateList csl = context.getResources().getColorStateList(R.color.GreyhoundDkGrey);
        this.setTextColor(csl);
        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to stop it
        // being scaled a second time.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_textsize));
       
	}

	

}
