/*
 * Starts a payment for one order. pay fills an OrderInfo with the merchant code, notify URL,
 * interface version, order number, current time and amount. It joins the order's non-empty map
 * entries into a key=value string and signs that string. sign_type chooses getRSASSignature, which
 * uses the key in UserKey, or getRSAHardwareSignature. The signature, with '+' written as %2B,
 * goes into an XML request with the order fields, and an Intent hands that XML to
 * DinpayChannelActivity. All state lives in static fields, so callers need no instance.
 */
package com.bririvan.yalebao.merchant.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dinpay.plugin.activity.DinpayChannelActivity;
import com.bririvan.yalebao.merchant.model.OrderInfo;
import com.obrenor.util.sign.RSAWithHardware;
import com.obrenor.util.sign.RSAWithSoftware;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PayUtils {

	/**
	 * Only the exact text "RSA-S" picks software signing; any other value sends the text to
	 * getRSAHardwareSignature. The same value is also written into the sign_type element of the
	 * XML.
	 */
	private static String sign_type = "RSA-S"; // 签名方式

	/**
	 * Private key handed to RSAWithSoftware.signByPrivateKey; when it is empty, getRSASSignature
	 * returns an empty signature without calling the signer.
	 */
	private  static String UserKey = "YOUR_RSA_PRIVATE_KEY";

	private static String merchant_code = "YOUR_MERCHANT_CODE"; // 商家号

	private Context context;


	/**
	 * Any exception from the signer is printed and rethrown, so no Activity is started in that
	 * case. money is used unchanged both as order_amount and inside the product name.
	 */
	public static void pay(Context c,String order_no,String url,String money) throws Exception {
		
		OrderInfo o=new OrderInfo();
		o.setMerchant_code(PayUtils.merchant_code);
		o.setNotify_url(url);
		o.setInterface_version("V3.0");
		o.setOrder_no(order_no);
		// Order time comes from the device clock at call time, in the default time zone, in the
		// form year-month-day hour:minute:second.
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
		String   dateString   =   formatter.format(new Date());
		o.setOrder_time(dateString);
		o.setOrder_amount(money);
		o.setProduct_name("充值"+money);
		// getMap is read only after every setter above, so the signed text covers those values.
		// The order of pairs in signdata follows this map's iteration order.
		Map<String, String> maps = o.getMap();
		StringBuffer sib = new StringBuffer();
		Set<Entry<String, String>> entrys = maps.entrySet();
		for (Entry<String, String> entry : entrys) {
			String value = entry.getValue();
			// Null and empty values are left out of the signed text, so a field is signed only
			// when it has a value.
			if (!TextUtils.isEmpty(value)) {
				sib.append(entry.getKey() + "=" + value + "&");
			}
		}
		

		// Drops the '&' that follows the last pair, so "a=1&b=2&" becomes "a=1&b=2". If every
		// value were empty, sib would be empty, length - 1 would be -1, and substring would throw
		// StringIndexOutOfBoundsException.
		String signdata = sib.toString().substring(0, sib.toString().length() - 1);
		// a signing failure is passed on to the caller
		String sign;
		try {
			if (sign_type.equals("RSA-S")) {
				sign = getRSASSignature(signdata);
			} else {
				sign = getRSAHardwareSignature(signdata);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		// Writes each '+' as %2B. On the software path getRSASSignature has already done this, so
		// no '+' is left to replace.
		String signURLEncoder=sign.replaceAll("\\+", "%2B");
		
	 // Besides the signed fields, the trade element carries redo_flag, product_code, product_num,
	 // product_desc and extra_return_param. pay never sets these, so they hold whatever OrderInfo
	 // returns for them.
	 String xml="<?xml version=\"1.0\" encoding=\"utf-8\"?><dinpay><request><merchant_code>"+o.getMerchant_code()+"</merchant_code>" +
		 		"<notify_url>"+o.getNotify_url()+"</notify_url>" +
		 		"<interface_version>"+o.getInterface_version()+"</interface_version>" +
		 		"<sign_type>"+sign_type+"</sign_type>" +
		 		"<sign>"+signURLEncoder+"</sign>" +
		 		"<trade><order_no>"+o.getOrder_no()+"</order_no><order_time>"+o.getOrder_time()+"</order_time><order_amount>"+o.getOrder_amount()+"</order_amount>" +
		 		"<product_name>"+o.getProduct_name()+"</product_name><redo_flag>"+o.getRedo_flag()+"</redo_flag><product_code>"+o.getProduct_code()+"</product_code>" +
		 				"<product_num>"+o.getProduct_num()+"</product_num><product_desc>"+o.getProduct_desc()+"</product_desc><extra_return_param>"+o.getExtra_return_param()+"</extra_return_param>" +
		 						"</trade></request></dinpay>";
	 		Log.i("xml=",xml);
			// The plugin activity gets the XML under the key "xml". Under "ActivityName" it gets
			// the full class name of the activity to open after payment. That name is a plain
			// string, so renaming that class means changing this string too.
			Intent dinpayAct = new Intent(c, DinpayChannelActivity.class);
			dinpayAct.putExtra("xml",xml);
			dinpayAct.putExtra("ActivityName","com.bririvan.yalebao.merchant.activity.MerchantPayResultActivity"); //支付成功跳转的Activity(全包名类名.class)
			c.startActivity(dinpayAct);
	     }


	/**
	 * Signs plainText with UserKey through RSAWithSoftware and returns the result with every '+'
	 * written as %2B.
	 */
	private static String getRSASSignature(String plainText) throws Exception {
		String sign = "";
		if (UserKey.equals("")) {
			return sign;
		} else {
			sign = RSAWithSoftware.signByPrivateKey(plainText, UserKey);
		}
		return sign.replaceAll("\\+", "%2B");
	}

	/**
	 * Signs through RSAWithHardware, where initSigner must run with the certificate path and
	 * password before signByPriKey. An empty path returns an empty string before any signer is
	 * created. The signature's length and text are printed to standard output.
	 */
	private static String getRSAHardwareSignature(String plainText)
			throws Exception {
		String str = "";
		String path = ""; // 加密机证书的绝对路径
		String passwd = ""; // 证书密码
		if (path.equals("")) {
			return str;
		}

		// 加密机客户端对象
		RSAWithHardware mh = new RSAWithHardware();
		// 初始化加密机
		mh.initSigner(path, passwd);
		str = mh.signByPriKey(plainText);
		System.out.println("商家发送的签名：" + str.length() + " =>" + str);
		return str;

	}

}
