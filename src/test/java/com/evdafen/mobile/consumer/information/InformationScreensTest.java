package com.evdafen.mobile.consumer.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdafen.mobile.consumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

    @Test
    public void faqGroupsAndQuestionsOpenAndClose() {
        FAQInformationActivity activity = Robolectric.setupActivity(FAQInformationActivity.class);
        LinearLayout content = activity.findViewById(R.id.group4_content);
        CheckBox carrot = activity.findViewById(R.id.group4_carrot);
        assertEquals(View.GONE, content.getVisibility());

        activity.findViewById(R.id.group4_bar).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertTrue(carrot.isChecked());

        ExpandableView question = (ExpandableView) content.getChildAt(0);
        TextView answer = question.findViewById(R.id.text_content);
        assertEquals(activity.getString(R.string.faq_q_4_1), ((TextView) question.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, answer.getVisibility());
        question.findViewById(R.id.title_bar).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(activity.getString(R.string.faq_a_4_1), answer.getText().toString());

        activity.findViewById(R.id.group4_bar).performClick();
        assertEquals(View.GONE, content.getVisibility());
        assertFalse(carrot.isChecked());
    }
}
