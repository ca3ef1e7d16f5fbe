/*
 * Lists users in a removable list: each row shows avatar, user name and nickname. Tapping a row's
 * cancel icon reports that row's position to the Handler passed to the constructor. The adapter
 * removes nothing itself; the handler's owner decides what to do with the position. setData swaps
 * the list reference without notifying observers, so a caller refreshing after a removal has to
 * notify the adapter itself.
 */
package com.bririvan.yalebao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririvan.packagenine.R;
import com.bririvan.yalebao.model.NobibiBaseModel;
import com.bririvan.yalebao.tools.UiUtil;
import com.bririvan.yalebao.weight.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class RemoveNobibiListAdapter extends BaseAdapter {

	String TAG="RemoveNobibiListAdapter";
	private Context context;
	private ArrayList<NobibiBaseModel> list;
	private LayoutInflater inflater;//布局装载器对象
	int count = 1;
	HashMap<Integer , View> mapView = new HashMap<Integer, View>();
	ViewHolder holder = null;
	private Handler mItemClickHandler;
	
	public RemoveNobibiListAdapter(Context mcontext, ArrayList<NobibiBaseModel> mlist,Handler mHandler) {
		this.context=mcontext;
		inflater = LayoutInflater.from(context);
		this.list=mlist;
		mItemClickHandler=mHandler;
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
		// The id is the position, so it shifts once rows before it are removed.
		return position;
	}

	public void setData(ArrayList<NobibiBaseModel> mlist){
		this.list=mlist;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_remove_nobibi_list_item, null);
			holder.img_cancle=(ImageView) convertView.findViewById(R.id.img_cancle);
			holder.img_user_pic=(RoundImageView) convertView.findViewById(R.id.img_user_pic);
			holder.tv_user_name=(TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_user_nickname=(TextView) convertView.findViewById(R.id.tv_user_nickname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 每次绑定时重设监听，使回收复用的行发送当前位置
		holder.img_cancle.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View arg0) {
				// obtain reuses a Message from the global pool rather than allocating a new one.
				Message msg = Message.obtain();
				// what is 1 for a removal request; obj is the row position boxed as an Integer.
				msg.what = 1;
				msg.obj = position;
				// The Message is queued on the handler's looper, so handling happens later, not
				// inside this click.
				mItemClickHandler.sendMessage(msg);
			}
		});
		
		// Assumes position is below getCount.
		NobibiBaseModel model = list.get(position);
		if (model != null) 
		{
			String nickname = model.getNick_name();
			String username = model.getUser_name();
			String picurl = model.getPicurl();
				// Empty strings are written through as empty text; any other value goes to setText
				// as is.
				if ("".equals(nickname)) 
				{
					holder.tv_user_nickname.setText("");
				}else 
				{
					holder.tv_user_nickname.setText(nickname);
				}
				if ("".equals(username)) 
				{
					holder.tv_user_name.setText("");
				}else {
					holder.tv_user_name.setText(username);
				}
				// With an empty picurl the image view is left untouched, so a reused row shows
				// whatever image it last held.
				if (!"".equals(picurl)) 
				{
					UiUtil.loadAndSetPhoto(holder.img_user_pic, picurl);
				}
		}
		return convertView;
	}

	public class ViewHolder {
		private ImageView img_cancle;//移除按钮
		public TextView tv_user_nickname;//昵称
		private TextView tv_user_name;//用户名
		private RoundImageView img_user_pic;//用户头像
	}
	
}
