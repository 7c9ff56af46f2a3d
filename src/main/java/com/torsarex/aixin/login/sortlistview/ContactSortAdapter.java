/*
 * ListView adapter over SortModel rows that are already sorted so rows sharing a first letter sit
 * together. A row shows the letter header only when it is the first row with that letter, found by
 * getPositionForSection. The same lookup can map a letter from SideBar to a list position.
 */
package com.torsarex.aixin.login.sortlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsarex.aixin.R;

import java.util.List;

/**
 * 每个首字母的第一行显示字母标题
 */
public class ContactSortAdapter extends BaseAdapter {

	private List<SortModel> list;
	private LayoutInflater mInflater;

	public ContactSortAdapter(Context mContext, List<SortModel> list) {
		this.mInflater = LayoutInflater.from(mContext);
		this.list = list;
	}

	/**
	 * Keeps the caller's list reference and redraws.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recycled rows are reused; both branches below set the header's visibility, so no stale
		// header carries over.
		if (view == null) {
			view = mInflater.inflate(R.layout.sort_item, parent, false);
		}
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		TextView title = (TextView) view.findViewById(R.id.title);
		SortModel model = list.get(position);
		// For sort letters [A, A, B], only positions 0 and 2 show a header. An empty sortLetters
		// would make charAt(0) throw.
		if (position == getPositionForSection(model.getSortLetters().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(model.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		title.setText(model.getName());
		return view;
	}

	/**
	 * 首字母为 section 的第一行位置，没有则返回 -1
	 */
	public int getPositionForSection(int section) {
		// Linear scan, so each getView costs time in proportion to the list size.
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

}
