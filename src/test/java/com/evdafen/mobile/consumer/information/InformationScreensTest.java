/*
 * Covers three information screens. One is the FAQ page made of collapsible groups. Another is the
 * FAQ tree, whose child rows are nested expandable lists. The last is the terms page with its back
 * navigation. Each test builds its activity fresh and compares visibility, check state and texts
 * with string resources, so changed wording breaks only the terms checks, which pin the opening
 * words and the first link.
 */
package com.evdafen.mobile.consumer.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdafen.mobile.consumer.HomeActivity;
import com.evdafen.mobile.consumer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InformationScreensTest {

    @Test
    public void faqGroupsAndQuestionsOpenAndClose() {
        FAQInformationActivity activity = Robolectric.setupActivity(FAQInformationActivity.class);
        LinearLayout content = activity.findViewById(R.id.group4_content);
        CheckBox carrot = activity.findViewById(R.id.group4_carrot);
        // Groups start collapsed.
        assertEquals(View.GONE, content.getVisibility());

        // One tap on the group bar toggles both the content visibility and the carrot check box;
        // the second tap below reverses both together.
        activity.findViewById(R.id.group4_bar).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertTrue(carrot.isChecked());

        // The first child of group 4's content must be an ExpandableView for question 4.1, or the
        // cast fails.
        ExpandableView question = (ExpandableView) content.getChildAt(0);
        TextView answer = question.findViewById(R.id.text_content);
        assertEquals(activity.getString(R.string.faq_q_4_1), ((TextView) question.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, answer.getVisibility());
        // The answer stays hidden until its question's title bar is tapped.
        question.findViewById(R.id.title_bar).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(activity.getString(R.string.faq_a_4_1), answer.getText().toString());

        activity.findViewById(R.id.group4_bar).performClick();
        assertEquals(View.GONE, content.getVisibility());
        assertFalse(carrot.isChecked());
    }

    @Test
    public void faqTreeHoldsEachGroupsQuestionsWithTheirAnswers() {
        FAQActivity activity = Robolectric.setupActivity(FAQActivity.class);
        ExpandableListView list = activity.findViewById(R.id.expandable_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // One group per entry in the faq_strings array, so adding an entry there adds a group.
        assertEquals(activity.getResources().getStringArray(R.array.faq_strings).length, groups.getGroupCount());
        assertEquals(activity.getString(R.string.faq_group_2), groups.getGroup(1));
        assertEquals(2, groups.getChildrenCount(1));

        // Each child view is itself an ExpandableListView holding one question as its group and
        // the answer as that group's only child; child 1 of group 1 is question 2.2.
        ExpandableListView questions = (ExpandableListView) groups.getChildView(1, 1, true, null, list);
        ExpandableListAdapter tree = questions.getExpandableListAdapter();
        assertEquals(activity.getString(R.string.faq_q_2_2), tree.getGroup(0));
        TextView answer = (TextView) tree.getChildView(0, 0, true, null, questions);
        assertEquals(activity.getString(R.string.faq_a_2_2), answer.getText().toString());
    }

    @Test
    public void termsShowTheirTextAndBackGoesHomeUnlessOpenedFromCheckout() {
        TermsConditionsActivity activity = Robolectric.setupActivity(TermsConditionsActivity.class);
        TextView reservations = activity.findViewById(R.id.reservations);
        assertTrue(reservations.getText().toString().startsWith("A ticket is valid only"));
        // The reservations text is a Spanned carrying URLSpan links, and the first one must point
        // at the full terms page.
        URLSpan[] links = ((Spanned) reservations.getText()).getSpans(0, reservations.length(), URLSpan.class);
        assertEquals("https://www.coachline.example/termsandconditions.aspx", links[0].getURL());
        // Each listed section needs some text; the loop catches a missing string without fixing
        // its wording.
        for (int id : new int[] {R.id.terms_title, R.id.terms_updated, R.id.terms_subtitle, R.id.terms_intro,
                R.id.reservations_title, R.id.fares_title, R.id.terms_fares, R.id.refunds_title, R.id.refunds,
                R.id.baggage_title, R.id.terms_baggage}) {
            assertTrue(((TextView) activity.findViewById(id)).length() > 0);
        }

        // Opened without the checkout extra, back starts the home screen instead of returning to
        // the screen before.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The exact flag pair matters: NEW_TASK together with CLEAR_TASK empties the back stack
        // below the home screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        // With isFromCheckout set, back only finishes, returning to the screen that opened it, and
        // starts no new activity.
        Intent fromCheckout = new Intent().putExtra("isFromCheckout", true);
        ActivityController<TermsConditionsActivity> checkout =
                Robolectric.buildActivity(TermsConditionsActivity.class, fromCheckout).setup();
        checkout.get().onBackPressed();
        assertTrue(checkout.get().isFinishing());
        assertEquals(null, shadowOf(checkout.get()).getNextStartedActivity());
    }
}
