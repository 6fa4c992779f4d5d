package com.evdafen.mobile.consumer.information;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-level list: each SuperTreeNode is a group whose rows are TreeNodes, each shown as its own
 * nested expandable list (question, then its answer).
 */
public class SuperTreeViewAdapter extends BaseExpandableListAdapter {

	public static class SuperTreeNode {
		public Object parent;
		public List<TreeViewAdapter.TreeNode> childs = new ArrayList<TreeViewAdapter.TreeNode>();
	}

	private List<SuperTreeNode> superTreeNodes = new ArrayList<SuperTreeNode>();
	private Context parentContext;
	private Typeface typeface;

	public SuperTreeViewAdapter(Context view, Typeface typeface) {
		parentContext = view;
		this.typeface = typeface;
	}

	public List<SuperTreeNode> GetTreeNode() {
		return superTreeNodes;
	}

	public void UpdateTreeNode(List<SuperTreeNode> node) {
		superTreeNodes = node;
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
	public Object getChild(int groupPosition, int childPosition) {
		return superTreeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ExpandableListView treeView = getExpandableListView();
		TreeViewAdapter treeViewAdapter = new TreeViewAdapter(parentContext, typeface);
		List<TreeViewAdapter.TreeNode> tree = treeViewAdapter.GetTreeNode();
		tree.add((TreeViewAdapter.TreeNode) getChild(groupPosition, childPosition));
		treeViewAdapter.UpdateTreeNode(tree);
		treeView.setAdapter(treeViewAdapter);
		return treeView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return superTreeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return superTreeNodes.get(groupPosition).parent;
	}

	@Override
	public int getGroupCount() {
		return superTreeNodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		TextView textView = TreeViewAdapter.getTextView(parentContext, typeface, 1);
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
