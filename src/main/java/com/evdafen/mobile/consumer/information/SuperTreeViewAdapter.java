package com.evdafen.mobile.consumer.information;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Three-level list: each SuperTreeNode is a group whose rows are TreeNodes, each shown as its own
 * nested expandable list (question, then its answer).
 */
public class SuperTreeViewAdapter extends TreeViewAdapter {

	public static class SuperTreeNode extends TreeViewAdapter.TreeNode {
	}

	public SuperTreeViewAdapter(Context context, Typeface typeface) {
		super(context, typeface);
		treeNodes = new ArrayList<SuperTreeNode>();
	}

	@SuppressWarnings("unchecked")
	public List<SuperTreeNode> getTreeNode() {
		return (List<SuperTreeNode>) treeNodes;
	}

	public void updateTreeNode(List<SuperTreeNode> node) {
		treeNodes = node;
	}

	/**
	 * A nested list measured at its full height, so the outer list shows it whole and it grows
	 * when its answer opens.
	 */
	private ExpandableListView getExpandableListView() {
		ExpandableListView treeView = new ExpandableListView(parentContext) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			}
		};
		treeView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		treeView.setGroupIndicator(null);
		return treeView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ExpandableListView treeView = getExpandableListView();
		TreeViewAdapter treeViewAdapter = new TreeViewAdapter(parentContext, typeface);
		treeViewAdapter.treeNodes = Collections.singletonList((TreeNode) getChild(groupPosition, childPosition));
		treeView.setAdapter(treeViewAdapter);
		return treeView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		TextView textView = getTextView(parentContext, typeface, 1);
		textView.setText(getGroup(groupPosition).toString());
		return textView;
	}
}
