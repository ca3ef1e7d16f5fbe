/*
 * Lists the payment channels of the recharge screen, one row per PayTypeBean with its title and a
 * "min-max元" range. The type string given to the constructor picks the icon on the right: for "2"
 * each row shows a check state read from a parallel list of booleans set through setmCheckList,
 * and for any other type every row shows the same arrow icon. Rows keep a ViewHolder as the view's
 * tag, so the child views are looked up once per inflated view.
 */
package com.bririvan.yalebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.model.PayTypeBean;

import java.util.List;

//充值方式列表：type "2"为线上（可勾选），"1"为线下
public class ChongZhiListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PayTypeBean> list;
	private String type;
	private List<Boolean> mCheckList;

	public ChongZhiListAdapter(Context context, List<PayTypeBean> list, String type) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.type = type;
	}

	/**
	 * Hands back the field itself, so changes made through it show when the rows bind again.
	 */
	public List<Boolean> getmCheckList() {
		return mCheckList;
	}

	public void setmCheckList(List<Boolean> mCheckList) {
		this.mCheckList = mCheckList;
	}

	@Override
	public int getCount() {
		// A null channel list gives zero rows.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_chongzhi_list_item, null);
			holder.tv_pay_title = (TextView) convertView.findViewById(R.id.tv_pay_title);
			holder.tv_pay_range = (TextView) convertView.findViewById(R.id.tv_pay_range);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayTypeBean bean = list.get(position);
		holder.tv_pay_title.setText(bean.getTitle());
		// For example, a min of "10" and a max of "5000" show as "10-5000元".
		holder.tv_pay_range.setText(bean.getMin_paymoney() + "-" + bean.getMax_paymoney() + "元");
		if ("2".equals(type)) {
			// The check list is optional and may be shorter than the channel list, and a null list
			// or a missing index reads as unchecked. With three channels and a two-entry list, row
			// 2 stays unchecked.
			boolean checked = mCheckList != null && position < mCheckList.size() && mCheckList.get(position);
			holder.iv_check.setImageResource(checked ? R.drawable.img_check_on : R.drawable.img_check_off);
			holder.iv_check.setSelected(checked);
		} else {
			holder.iv_check.setImageResource(R.drawable.img_fj_jinru);
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_pay_title;
		public TextView tv_pay_range;
		public ImageView iv_check;
	}
}
