/*
 * Shows daily rebate rows: date, rebate percentage, rebate amount and whether the day qualified.
 * Rate and loss arrive as strings. Each of the three text fields is parsed and set in its own try
 * block, so a bad value leaves only that view unchanged. The amount is loss times rate formatted
 * with UiUtil.savePoint to two places. setData swaps the list reference without notifying
 * observers.
 */
package com.bririvan.yalebao.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.model.ReturnwaterResultBaseBean;
import com.bririvan.yalebao.tools.UiUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

//返水
public class ReturnwaterListAdapter extends BaseAdapter {

	String TAG="ReturnwaterListAdapter";
	private Context context;
	private ArrayList<ReturnwaterResultBaseBean> list;
	private LayoutInflater inflater;//布局装载器对象
	private Resources resources = null;
	int colorGreen=-1;
	int colorRed=0;
	int count = 1;
	HashMap<Integer , View> mapView = new HashMap<Integer, View>();
	ViewHolder holder = null;
	public  ReturnwaterListAdapter(Context mcontext, ArrayList<ReturnwaterResultBaseBean> mlist) {
		this.context=mcontext;
		inflater = LayoutInflater.from(context);
		this.list=mlist;
		resources=context.getResources();
		colorGreen=resources.getColor(R.color.popwindow_jine);
		colorRed=resources.getColor(R.color.red);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(ArrayList<ReturnwaterResultBaseBean> mlist){
		this.list=mlist;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_returnwater_record_list_item, null);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_num=(TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_num1=(TextView) convertView.findViewById(R.id.tv_num1);
			holder.tv_statu=(TextView) convertView.findViewById(R.id.tv_statu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Assumes position is below getCount.
		ReturnwaterResultBaseBean model = list.get(position);
		if (model != null) 
		{
			holder.tv_time.setText(model.getDays());
			
			// Declared outside the first try so the amount block can reuse it. If the rate fails
			// to parse it stays 0, and the amount then shows 0.00元.
			double rate=0;
			try {
				rate=Double.parseDouble(model.getRate());
				if (rate==0) 
				{
					holder.tv_num1.setText("回水"+"0%");
				}else 
				{
					// Example: rate 0.123 becomes 12.3, DecimalFormat("0") rounds it to "12", and
					// the label reads 回水12%.
					double rateD=rate*100;
					int rateInt=Integer.parseInt(new DecimalFormat("0").format(rateD));
					holder.tv_num1.setText("回水"+rateInt+"%");
				}
			} catch (NumberFormatException e1) {
				e1.printStackTrace();
			}
			
			try {
				double losemoneyD=Double.parseDouble(model.getLossmoney());
				// Example: loss 200 with rate 0.05 gives 10, passed to savePoint with 2 decimals.
				// Any zero product shows the literal 0.00元.
				if (losemoneyD*rate==0) 
				{
					holder.tv_num.setText("0.00"+"元");
				}else 
				{
					String returnmoneyStr=UiUtil.savePoint(losemoneyD*rate,2);
					holder.tv_num.setText(returnmoneyStr+"元");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			try {
				// The rate is parsed again here. Only a positive rate counts as met (满足, red);
				// zero or negative shows 未满足 in the heise_zi colour.
				double rateDW=Double.parseDouble(model.getRate());
				if (rateDW>0) 
				{
					holder.tv_statu.setText("满足");
					holder.tv_statu.setTextColor(colorRed);
				}else
				{
					holder.tv_statu.setText("未满足");
					holder.tv_statu.setTextColor(context.getResources().getColor(R.color.heise_zi));
				}
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_time;//日期
		private TextView tv_num;// 返水元宝数	
		private TextView tv_num1;// 几%
		private TextView tv_statu;// 满足或者不满足
	}
	
}
