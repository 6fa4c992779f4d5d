/*
 * Shows a list of TreeNodes as an expandable list: a node's parent is a group row and its childs
 * are that group's rows. Each row is a fresh TextView whose text comes from toString, and
 * getTextView sets its indent by level. SuperTreeViewAdapter reuses getTextView and puts its own
 * node lists into treeNodes.
 */
package com.evdafen.mobile.consumer.information;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level list: each TreeNode is a group (its parent text) with its childs as rows.
 */
public class TreeViewAdapter extends BaseExpandableListAdapter {

	public static class TreeNode {
		public Object parent;
		public List<Object> childs = new ArrayList<Object>();
	}

	/**
	 * Package-private and typed with a wildcard, so SuperTreeViewAdapter can swap in a list of
	 * SuperTreeNode and its nested adapters get one-node lists. Every count and lookup reads this
	 * list afresh.
	 */
	List<? extends TreeNode> treeNodes = new ArrayList<TreeNode>();
	Context parentContext;
	Typeface typeface;

	public TreeViewAdapter(Context context, Typeface typeface) {
		parentContext = context;
		this.typeface = typeface;
	}

	/**
	 * A plain full-width row; the indent grows with the level so nested rows stand apart.
	 */
	static TextView getTextView(Context context, Typeface typeface, int level) {
		// A new view on each call; convertView is never reused.
		TextView textView = new TextView(context);
		textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 12 dp turned into pixels: at density 2.0 the padding is 24 px, so a level-3 row gets 72
		// px on the left and 24 px on the other sides.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		textView.setPadding(padding * level, padding, padding, padding);
		textView.setTypeface(typeface);
		return textView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No range check; the list view asks only for positions within the counts below.
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The position is unique only within its group; ExpandableListView joins it with the group
		// id to tell rows apart.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// Level 3 puts children past the level-2 group rows here and the level-1 group rows of
		// SuperTreeViewAdapter.
		TextView textView = getTextView(parentContext, typeface, 3);
		// Each child must be non-null, since its text comes from toString.
		textView.setText(getChild(groupPosition, childPosition).toString());
		return textView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		TextView textView = getTextView(parentContext, typeface, 2);
		textView.setText(getGroup(groupPosition).toString());
		return textView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
