/*
 * Keeps one shared static stack of open activities: pushActivity adds to the top, and the pop,
 * back and close methods remove entries from the top and call finish on each one. The stack is
 * created only on the first push. backTo, backToMainActivity, backToMain's confirm handler,
 * popActivity(Context), currentActivity and close use it without a null check, so they need a push
 * first. backToMain also clears the saved login state and shows a dialog. That dialog's confirm
 * button unwinds the stack and asks MainActivity to show its login popup.
 */
package com.bririvan.yalebao.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.bririvan.yalebao.http.AppConstants;
import com.bririvan.yalebao.http.RequestNet;
import com.bririvan.yalebao.weight.MyDialog1;

import java.util.Stack;

/** 
 * Activity管理类 管理所有activity的进栈和出栈。
 */
public class ActivityStack {
	/**
	 * Holds the last pushed activity at the top, and stays null until pushActivity runs.
	 */
	private static Stack<Activity> activityStack;
	private static ActivityStack instance = new ActivityStack();
	/**
	 * Kept so that repeated backToMain calls reuse one dialog while it exists; it is set back to
	 * null whenever the dialog is dismissed.
	 */
	private MyDialog1 myDialog1;

	public static Stack<Activity> getActivityStack() {
		return activityStack;
	}

	public static void setActivityStack(Stack<Activity> activityStack) {
		ActivityStack.activityStack = activityStack;
	}

	private ActivityStack() {

	}

	public static ActivityStack getInstance() {
		return instance;
	}

	/**
	 * 回到指定的Activity，结束其上方的所有Activity
	 */
	public void backTo( Class<?> clazz){
		if (clazz == null) {
			return;
		}
		Log.i("popActivity", clazz.getName());
		String ps = clazz.getName();
		// Finishes and pops activities until the top one's getLocalClassName equals the target's
		// full name, ignoring case; if none matches, the stack ends empty.
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.peek();
			if (activity.getLocalClassName()
					.equalsIgnoreCase(ps)) {
				return;
			}
			Activity mActivity = activityStack.pop();
			mActivity.finish();
		}
	
	}
	public void backToMain( final Class<?> clazz,Context context){
		// Only acts while logged in: it clears the token, user and saved password and sets the
		// login type to "0" before prompting.
		if(CustomApplication.app.isLogin ) {
			AppConstants.NO_LOGIN_TOKEN = "";
			CustomApplication.app.isLogin = false;
			CustomApplication.app.userBaseBean = null;
			CustomApplication.app.preferencesUtil.setValue(AppConstants.LOGIN_PWD, "");
			RequestNet.accessToken="";
			CustomApplication.app.preferencesUtil.setValue(AppConstants.LOGIN_TYPE, "0");
			if(myDialog1 == null) {
				myDialog1 = new MyDialog1(context);
				myDialog1.setMessage("长时间未登录，需要重新登录！");
			 	myDialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
			 		// 返回键关闭对话框，其他按键被拦截
			 		@Override
			 		public boolean onKey(DialogInterface arg0, int arg1,
			 				KeyEvent arg2) {
			 			// A first back press dismisses the dialog and clears the field, so the
			 			// next call builds a new one; returning true swallows every other key.
			 			if ((arg1 == KeyEvent.KEYCODE_BACK)
			 					&& arg2.getRepeatCount() == 0) {
			 				myDialog1.dismiss();
			 				myDialog1 = null;
			 				return false;
			 			}
			 			return true;
			 		}
			 	});
				myDialog1.btn_confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (clazz != null) {
							Log.i("popActivity", clazz.getName());
							String ps = clazz.getName();
							// Same unwind as backTo, but using break so that the MainActivity
							// calls below still run.
							while (!activityStack.isEmpty()) {
								Activity activity = activityStack.peek();
								if (activity.getLocalClassName()
										.equalsIgnoreCase(ps)) {
									break;
								}
								Activity mActivity = activityStack.pop();
								mActivity.finish();
							}
						}
						MainActivity.mainActivity.performClickBtn(0);
						MainActivity.mainActivity.showLoginPop();
					myDialog1.dismiss();
					myDialog1 = null;
					}
				});
			 }
			 // Runs for both a newly built dialog and a reused one.
			 myDialog1.show();
			
		}
	
	}
	/**
	 * 回到指定的Activity，结束其上方的所有Activity
	 */
	public void backToMainActivity( Class<?> clazz,int requestCode){
		if (clazz == null) {
			return;
		}
		Log.i("popActivity", clazz.getName());
		String ps = clazz.getName();
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.peek();
			if (activity.getLocalClassName()
					.equalsIgnoreCase(ps)) {
				return;
			}
			Activity mActivity = activityStack.pop();
			mActivity.finish();
		}
	
	}
	/**
	 * 结束Activity(将Activity从堆栈中删除）
	 */
	public void popActivity(Activity activity) {
		if (activity != null) {
			Log.i("popActivity", activity.getPackageName() + "."
					+ activity.getLocalClassName());
			activity.finish();
			// Removes by identity, so this works for an activity anywhere in the stack, not only
			// the top.
			activityStack.remove(activity);
		}
	}

	/**
	 * 结束栈顶的Activity
	 */
	public void popActivity() {
		if (activityStack == null) {
			return;
		}
		if (activityStack.isEmpty()) {
			return;
		}
		Activity mActivity = activityStack.peek();
		popActivity(mActivity);
	}

	public void popActivity(Context context) {
		if (context == null) {
			return;
		}
		Log.i("popActivity", context.getPackageName());
		// Pops the top whatever context is passed; Stack.pop throws EmptyStackException on an
		// empty stack.
		Activity mActivity = activityStack.pop();
		mActivity.finish();
	}

	public Activity peepActivity() {
		if (activityStack == null) {
			return null;
		}
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.peek();
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity() {
		Activity activity = null;
		// For a Stack, lastElement is the same element as peek, because add and push both append
		// at the end.
		if (!activityStack.empty())
			activity = activityStack.lastElement();

		return activity;
	}

	/**
	 * 将Activity压入堆栈
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}

	/**
	 * 从栈顶开始结束Activity，直到遇到指定类的Activity
	 */
	public void popAllActivityExceptOne(Class<?> cls) {
		while (true) {
			Activity activity = currentActivity();
			if (activity == null) {
				break;
			}
			// Matches the exact runtime class, unlike backTo's case-insensitive name match; the
			// loop ends once currentActivity returns null.
			if (activity.getClass().equals(cls)) {
				break;
			}
			popActivity(activity);
		}
	}
	public void close() {
		// The current activity is taken out first, so the rest are finished from top to bottom and
		// it is finished last.
		Activity activity = currentActivity();
		activityStack.remove(activity);
		while (!activityStack.isEmpty()) {
			Activity mActivity = activityStack.pop();
			mActivity.finish();
		}
		activity.finish();
	}
}
