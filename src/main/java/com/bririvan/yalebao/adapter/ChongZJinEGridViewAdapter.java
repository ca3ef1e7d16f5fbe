/*
 * Feeds a grid of recharge amount options from a list of NoticeBaseModel, showing each name with
 * the yuan sign after it. The caller picks one position with setSelection, and the text view of
 * that cell alone is marked selected so the layout can style it.
 */
package com.bririvan.yalebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.model.NoticeBaseModel;

import java.util.ArrayList;

//充值金额选项
public class ChongZJinEGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<NoticeBaseModel> list;
	/**
	 * -1 matches no position, so no cell starts out selected.
	 */
	private int selection = -1;

	public ChongZJinEGridViewAdapter(Context context, ArrayList<NoticeBaseModel> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** Marks the chosen amount; -1 for none. */
	public void setSelection(int position) {
		// The new selection only shows once the grid binds its cells again, for example after
		// notifyDataSetChanged.
		this.selection = position;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty grid instead of failing.
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_jine_grid_item, null);
		}
		TextView tv_jine = (TextView) convertView.findViewById(R.id.tv_jine);
		tv_jine.setText(list.get(position).getName() + "元");
		// Recycled cells are reset on each bind, so a cell that was selected loses the mark when
		// it is reused for another position.
		tv_jine.setSelected(position == selection);
		return convertView;
	}
}
