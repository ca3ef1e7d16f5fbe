/*
 * Shows draw results as rows of two text views: the issue number, and a result line built from the
 * bean's comma-separated result digits, their sum and the winning outcomes. Rows are reused
 * through a ViewHolder kept in the view's tag. setData swaps the list reference without notifying
 * observers.
 */
package com.bririvan.yalebao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.model.IssueListBaseBean;

import java.util.ArrayList;

//开奖列表
@SuppressLint("NewApi")
public class KaijiangListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<IssueListBaseBean> issueListBaseBeanList;
	private LayoutInflater inflater;// 布局装载器对象
	private String type="home";
	public KaijiangListAdapter(Context context,ArrayList<IssueListBaseBean> issueListBaseBeanList,String type) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.issueListBaseBeanList = issueListBaseBeanList;
		this.type=type;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return issueListBaseBeanList==null ? 0 : issueListBaseBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return issueListBaseBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData(ArrayList<IssueListBaseBean> mlist){
		this.issueListBaseBeanList=mlist;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Unlike the other adapters the holder is a local, so each call works only on its own
		// row's views.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_kaijiang_list_item, null);
				holder.txt_issue = (TextView) convertView.findViewById(R.id.txt_issue);
				holder.txt_issue_no = (TextView) convertView.findViewById(R.id.txt_issue_no);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Assumes position is below getCount.
		IssueListBaseBean model = issueListBaseBeanList.get(position);
		if (model != null) 
		{
			String issue=model.getIssue();
			String realResult=model.getRealResult();
			// Example: result "1,2,3", sum "6", realWin "小,双" gives "1 + 2 + 3 = 6 (小,双)" on the
			// second line.
			realResult = realResult.replace(",", " + ");
			String sumValue=model.getSumValue();
			String realWin=model.getRealWin();
			holder.txt_issue.setText(issue);
			holder.txt_issue_no.setText(realResult+" = "+sumValue+" ("+realWin+")");
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView txt_issue;//期号
		public TextView txt_issue_no;//开奖结果
	}
	
}
