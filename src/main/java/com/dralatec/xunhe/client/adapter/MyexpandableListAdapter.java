/*
 * Backs an ExpandableListView: groupList gives the group rows and childList.get(i) the children of
 * group i. Both lists must therefore have the same length and order. The owner records a choice
 * with setPosition, which stores the pair and redraws. Each group and child row is then compared
 * against that pair to pick its colours, and getGroupPosition and getChildPosition read the choice
 * back.
 */
package com.dralatec.xunhe.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.http.PicassoLoader;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.CategoryDto;

import java.util.List;

/**
 * Two-level category list: groups with their icon, children by name. The selected child, and
 * its group, are shown in red.
 */
public class MyexpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * COLOR_NORMAL is the text colour of rows that are not selected. COLOR_CHILD_BG is the
	 * background of unselected children; a selected child gets white.
	 */
	private static final int COLOR_NORMAL = 0xFF333333;
	private static final int COLOR_CHILD_BG = 0xFFF2F2F2;

	private Context context;
	private List<CategoryDto> groupList;
	/** children of group i at index i */
	private List<List<CategoryDto>> childList;

	/** nothing is selected until setPosition */
	private int groupPosition = -1;
	/**
	 * Positions start at 0, so -1 never matches a row.
	 */
	private int childPosition = -1;

	public MyexpandableListAdapter(Context context, List<CategoryDto> groupList, List<List<CategoryDto>> childList) {
		this.context = context;
		this.groupList = groupList;
		this.childList = childList;
	}

	/**
	 * Marks a child as the selected one and redraws.
	 */
	public void setPosition(int groupPosition, int childPosition) {
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		notifyDataSetChanged();
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public int getChildPosition() {
		return childPosition;
	}

	@Override
	public int getGroupCount() {
		return groupList == null ? 0 : groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only the entries of childList are checked for null, not childList itself; a null entry
		// counts as a group without children.
		List<CategoryDto> children = childList.get(groupPosition);
		return children == null ? 0 : children.size();
	}

	@Override
	public CategoryDto getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public CategoryDto getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so a child id repeats across groups and changes whenever the
		// lists change; hasStableIds reports false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_categroy_group, parent, false);
			holder = new GroupHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.category_group_item_icon);
			holder.textView = (TextView) convertView.findViewById(R.id.category_group_item_name);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		CategoryDto dto = getGroup(groupPosition);
		PicassoLoader.load(context, dto.Icon, holder.imageView);
		holder.textView.setText(dto.Name);
		// A group is coloured by its position alone, whether it is expanded or not. Example: after
		// setPosition(2, 1), group 2 is red and every other group is COLOR_NORMAL.
		holder.textView.setTextColor(groupPosition == this.groupPosition ? Color.RED : COLOR_NORMAL);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_categroy, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.category_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both indices must match. After setPosition(2, 1), child 1 of group 0 stays normal even
		// though its index matches. Text colour and background are set on every bind, so recycled
		// rows lose an old highlight.
		boolean selected = groupPosition == this.groupPosition && childPosition == this.childPosition;
		holder.textView.setText(getChild(groupPosition, childPosition).Name);
		holder.textView.setTextColor(selected ? Color.RED : COLOR_NORMAL);
		convertView.setBackgroundColor(selected ? Color.WHITE : COLOR_CHILD_BG);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// children must be selectable for onChildClick to be called
		return true;
	}
}
