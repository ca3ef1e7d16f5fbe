/*
 * Binds bet-record beans to list rows, reusing each inflated row through a ViewHolder kept in the
 * view's tag. getView reads the bean's string fields and works out profit as bonus minus stake. It
 * then fills the status, draw-result, bet-type, amount and time views according to the order
 * status. For drawn orders, setSimlerTextColorFromStr turns the comma-separated winning outcomes
 * into HTML where the entry equal to the rule name is red and the rest grey. setData only replaces
 * the list reference and does not notify observers.
 */
package com.bririvan.yalebao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.model.IssueRecordListBaseBean;

import java.util.ArrayList;
import java.util.HashMap;

//投注记录
public class IssueRecordListAdapter extends BaseAdapter 
{

	String TAG="IssueRecordListAdapter";
	private Context context;
	private ArrayList<IssueRecordListBaseBean> list;
	private LayoutInflater inflater;//布局装载器对象
	private Resources resources = null;
	int colorGreen=-1;
	int colorRed=0;
	int ylb_mine_backwater_background_color=0;
	int count = 1;
	HashMap<Integer , View> mapView = new HashMap<Integer, View>();
	ViewHolder holder = null;
	/**
	 * Resolves the row colours once here so getView can reuse them for every row.
	 */
	public  IssueRecordListAdapter(Context mcontext, ArrayList<IssueRecordListBaseBean> mlist) {
		this.context=mcontext;
		inflater = LayoutInflater.from(context);
		this.list=mlist;
		resources=context.getResources();
		colorGreen=resources.getColor(R.color.green);
		colorRed=resources.getColor(R.color.red);
		ylb_mine_backwater_background_color=resources.getColor(R.color.jilu_content_gray);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows instead of failing.
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow a bean after setData changes the list.
		return position;
	}

	public void setData(ArrayList<IssueRecordListBaseBean> mlist){
		this.list=mlist;
	}
	
	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_issue_record_list_item, null);
			holder.tv_issue_name = (TextView) convertView.findViewById(R.id.tv_issue_name);
			holder.tv_yingkui_jine = (TextView) convertView.findViewById(R.id.tv_yingkui_jine);
			holder.tv_kaijiang_result = (TextView) convertView.findViewById(R.id.tv_kaijiang_result);
			holder.tv_kaijiang_stype = (TextView) convertView.findViewById(R.id.tv_kaijiang_stype);
			holder.tv_touzhu_stype = (TextView) convertView.findViewById(R.id.tv_touzhu_stype);
			holder.tv_touzhu_jine = (TextView) convertView.findViewById(R.id.tv_touzhu_jine);
			holder.tv_win_jine = (TextView) convertView.findViewById(R.id.tv_win_jine);
			holder.tv_touzhu_time = (TextView) convertView.findViewById(R.id.tv_touzhu_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Assumes position is below getCount, which the hosting list guarantees while the list is
		// unchanged.
		IssueRecordListBaseBean model = list.get(position);
		if (model != null) 
		{
			String Order_Status=model.getOrder_Status();
			String LotteryName=model.getLotteryName();
			model.getLotteryId();
			String betTime=model.getBet_Time();
			String issue=model.getIssue();
			String betStr=model.getBet_str();
			String money=model.getMoney();
			String Bonus=model.getBonus();
			model.getPlayId();
			// trim is called on the play name directly, so the bean must supply a non-null value.
			String PlayName=model.getPlayName().trim();
			
			String realResult=model.getRealResult();
			
			// A result such as "3,5,8" becomes "3 + 5 + 8", later shown as "3 + 5 + 8 = 16" with
			// the sum value.
			realResult = realResult.replace(",", " + ");
			String sumValue=model.getSumValue();
			String isWon=model.getIsWon();
			String ruleName=model.getRuleName();
			String realWin=model.getRealWin();
			// Profit stays 0 if either amount fails to parse; the bonus is not parsed at all when
			// the stake fails first.
			int yingkui=0;
			try 
			{	
				double moneyD = Double.parseDouble(money);
				// The int cast truncates toward zero: bonus "25.5" minus money "10" gives 15.5,
				// shown as 15; a result of -2.7 becomes -2.
				yingkui=(int)(Double.parseDouble(Bonus)-moneyD);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Row title is "<lottery name> -- <issue>期".
			holder.tv_issue_name.setText(LotteryName+" -- "+issue+"期");
			
			betStr.split(",");
			
			// Status -1 is cancelled, 1 or 2 is waiting for the draw, and 3 is drawn. Any other
			// value writes none of the status views. Each of the three branches sets the profit
			// view's visibility, since a reused row keeps the last one.
			if ("-1".equals(Order_Status)) 
			{
				//已撤单
				holder.tv_yingkui_jine.setText("已撤单");
				holder.tv_yingkui_jine.setVisibility(View.VISIBLE);
				holder.tv_yingkui_jine.setTextColor(context.getResources().getColor(R.color.fanshui_guize));
			}else if ("1".equals(Order_Status) || "2".equals(Order_Status)) 
			{
				//投注中
				holder.tv_yingkui_jine.setText("开奖中");
				// INVISIBLE keeps the view's space in the layout, so the row height matches the
				// other statuses.
				holder.tv_yingkui_jine.setVisibility(View.INVISIBLE);
				holder.tv_kaijiang_result.setText("等待开奖");
				holder.tv_kaijiang_result.setTextColor(colorRed);
				holder.tv_kaijiang_stype.setText("等待开奖");
				holder.tv_kaijiang_stype.setTextColor(colorRed);
				holder.tv_touzhu_stype.setText("投注类型："+PlayName+"("+ruleName+")");
				holder.tv_touzhu_stype.setTextColor(ylb_mine_backwater_background_color);
			}else if ("3".equals(Order_Status)) 
			{
				//开奖后
				holder.tv_yingkui_jine.setVisibility(View.VISIBLE);
				// Only a strictly positive profit gets a "+" and red text; zero and losses show
				// the bare number in green.
				if (yingkui>0) 
				{
					holder.tv_yingkui_jine.setText("+"+yingkui+" 元宝");
					holder.tv_yingkui_jine.setTextColor(colorRed);
				}else 
				{
					holder.tv_yingkui_jine.setText(""+yingkui+" 元宝");
					holder.tv_yingkui_jine.setTextColor(colorGreen);
				}
				holder.tv_kaijiang_result.setText(""+realResult+" = "+sumValue);
				holder.tv_kaijiang_result.setTextColor(ylb_mine_backwater_background_color);

				// The HTML's font tags carry the colours; fromHtml turns them into spans for the
				// TextView.
				String htmlKJT=setSimlerTextColorFromStr(realWin,ruleName);
				Spanned charSequenceKJT = Html.fromHtml(htmlKJT);
				holder.tv_kaijiang_stype.setText(charSequenceKJT);
				holder.tv_kaijiang_stype.setMovementMethod(LinkMovementMethod.getInstance());
			}
			
			// isWon "1" rewrites the bet-type view with the rule name in red, overriding what the
			// status branch set. Any other value shows plain text in the gray colour.
			if ("1".equals(isWon)) 
			{
				String html="<font color='#676767'>投注类型："+PlayName+"(</font>";
				html=html+"<font color='#FF0001'>"+ruleName+"</font>";
				html=html+"<font color='#676767'>)</font>";
				Spanned charSequence = Html.fromHtml(html);
				holder.tv_touzhu_stype.setText(charSequence);
				holder.tv_touzhu_stype.setMovementMethod(LinkMovementMethod.getInstance());
			}else 
			{
				holder.tv_touzhu_stype.setText("投注类型："+PlayName+"("+ruleName+")");
				holder.tv_touzhu_stype.setTextColor(ylb_mine_backwater_background_color);
			}
			holder.tv_touzhu_jine.setText("投注金额："+money+" 元宝");
			holder.tv_win_jine.setText("中奖金额："+Bonus+" 元宝");
			holder.tv_touzhu_time.setText(betTime);
		}
		return convertView;
	}
	/**
	 * Example: realWin "大,单,大单" with ruleName "单" gives grey "大,", red "单", grey ",", then grey
	 * "大单". Matching is exact per entry, not substring. A comma follows every entry except the
	 * last. A realWin of only commas splits to nothing and yields an empty string.
	 */
	private String setSimlerTextColorFromStr(String realWin, String ruleName) 
	{
		findStrIndex(realWin,ruleName);
		String htmlKJT = "";
		String[] strKJT=realWin.split(",");//投注的方案--拆分投注结果
		if (strKJT.length != 0) 
		{
			for(int i=0;i<strKJT.length;i++)
			{
				if (!ruleName.equals(strKJT[i])) 
				{
					if (i==strKJT.length-1)
					{
						htmlKJT=htmlKJT+"<font color='#676767'>"+strKJT[i]+"</font>";
					}else {
						htmlKJT=htmlKJT+"<font color='#676767'>"+strKJT[i]+",</font>";
					}
				}else 
				{
					if (i==strKJT.length-1)
					{
						htmlKJT=htmlKJT+"<font color='#FF0001'>"+ruleName+"</font>";
					}else {
						htmlKJT=htmlKJT+"<font color='#FF0001'>"+ruleName+"</font>"+"<font color='#676767'>,</font>";
					}

				}

			}
			return htmlKJT;
		}else 
		{
			return htmlKJT;
		}
		
	}
	/**
	 * Returns the index of the first entry exactly equal to ruleName, or -1 if none. For "大,单,大单"
	 * and "单" it returns 1.
	 */
	private int findStrIndex(String realWin, String ruleName) 
	{
		int index = -1;
		String[] strKJT=realWin.split(",");//投注的方案--拆分投注结果
		if (strKJT.length != 0) 
		{
			for(int i=0;i<strKJT.length;i++)
			{
				if (ruleName.equals(strKJT[i])) 
				{
					index = i;
					return index;
				}
			}
			return index;
		}else 
		{
			return index;
		}
	}

	/**
	 * Caches the row's view lookups so findViewById runs only when a row is first inflated.
	 */
	public class ViewHolder {
		private TextView tv_issue_name;//期数   --上
		private TextView tv_yingkui_jine;//盈亏金额  最高位
		private TextView tv_kaijiang_result;//开奖结果      第二行    --中
		private TextView tv_kaijiang_stype;//开奖类型
		private TextView tv_touzhu_stype; //投注类型      --第三行 --下
		private TextView tv_touzhu_jine;//投注金额      第四行
		private TextView tv_win_jine;//中奖金额          第五行 最小位
		private TextView tv_touzhu_time;//投注时间
	}
}
