/*
 * Builds a two-level FAQ list from string-array resources: categories at the top, questions under
 * each category, and one answer under each question. Category names and resource-name prefixes are
 * read as parallel arrays. Each prefix is resolved at run time to its question and answer arrays,
 * which are also paired by index. The filled list is handed to a SuperTreeViewAdapter and shown in
 * an ExpandableListView, and Back leads to a fresh HomeActivity task.
 */
package com.evdafen.mobile.consumer.information;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evdafen.mobile.consumer.BaseActivity;
import com.evdafen.mobile.consumer.HomeActivity;
import com.evdafen.mobile.consumer.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.List;

/**
 * Activity to show the FAQ options.
 */
public class FAQActivity extends BaseActivity {
	ExpandableListView expandableList ;
	TreeViewAdapter adapter ;

	SuperTreeViewAdapter superAdapter ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		currentTag = "FAQ";

        drawerAdapter.setSelectedGroupWithChild(8, 0);
        drawerList.expandGroup(8);
        drawerList.setSelectedGroup(8);
		
		Typeface rbLight = getRobotoLight();
		TextView tv = (TextView) findViewById(R.id.title_txt);
		tv.setTypeface(rbLight);

		adapter = new TreeViewAdapter(this, rbLight) ;
		superAdapter = new SuperTreeViewAdapter(this, rbLight);

		expandableList = (ExpandableListView) findViewById(R.id.expandable_list);
		// Takes the adapter's own list, fills it below, and hands it back through updateTreeNode.
		List<SuperTreeViewAdapter.SuperTreeNode> superTreeNode = superAdapter.getTreeNode() ;

		// faq_numerics needs at least as many entries as faq_strings, since entry i of both arrays
		// describes the same category.
		String[] parent = getResources().getStringArray(R.array.faq_strings);
		String[] faq_numerics = getResources().getStringArray(R.array.faq_numerics);
		int faq_question_idx;

		for(int i=0; i < parent.length; i++){

			SuperTreeViewAdapter.SuperTreeNode superNode = new SuperTreeViewAdapter.SuperTreeNode();
			superNode.parent = parent[i];

			// If faq_numerics[i] were "general", this looks up an array named "general_questions".
			// A missing name gives id 0, and getStringArray then throws.
			int resourceId = getResources().getIdentifier(faq_numerics[i] + "_questions", "array", getPackageName());
			String[] faq_questions = getResources().getStringArray(resourceId);

			resourceId = getResources().getIdentifier(faq_numerics[i] + "_answers", "array", getPackageName());
			String[] faq_answers = getResources().getStringArray(resourceId);

			// Question i is paired with answer i, so the answers array must be at least as long as
			// the questions array.
			for (faq_question_idx = 0; faq_question_idx < faq_questions.length; faq_question_idx++) {
				TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
				node.parent = faq_questions[faq_question_idx];
				node.childs.add(faq_answers[faq_question_idx]);
				superNode.childs.add(node);
			}

			superTreeNode.add(superNode);

		}
		
		superAdapter.updateTreeNode(superTreeNode) ;
		
		expandableList.setAdapter(superAdapter);
		// A null group indicator hides the list's default expand arrows.
		expandableList.setGroupIndicator(null);
		
	}

	@Override
	public void onBackPressed() {
		
		// Back first closes an open drawer. Only when no drawer was open does it start
		// HomeActivity, and the clear-task flag removes this activity and everything else from the
		// back stack.
		if(!closeIfDrawerIsOpen()){
			Intent i = new Intent(this, HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}
	}	
	
	@Override
	public void onStart() {
		super.onStart();

		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.set("&cd", "FAQ");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onStop() {
		super.onStop();

	}
}
