package com.obrenor.raapi.implement;

import com.obrenor.raapi.RaConnection;
import com.obrenor.raapi.info.PipeInteger;
import com.obrenor.serviceframe.DataPacket;
import com.obrenor.serviceframe.NVRepository;
import com.obrenor.serviceframe.NameValuePair;
import com.obrenor.util.RegexUtils;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 默认RaConnection实现类
 * 
 * 该类通过socket和ICA服务器进行通信，实现了RaConnection中的request方法。
 * 
 */
public class RaConnectionImpl implements RaConnection
{
	/**
	 * 日志记录工具
	 */
	private static Log log = LogFactory.getLog(RaConnectionImpl.class);
	
	/**
	 * 连接ICA的ip地址
	 */
	private String   icaHost;
	/**
	 * 连接ICA的端口号
	 */
	private int      icaPort;
	/**
	 * 连接超时时间
	 */
	private int      timeOut;
	
	/**
	 * 和ICA通信的socket连接
	 */
	private Socket   sckClient = null;
	/**
	 * 数据包解析的版本
	 */
	private int		 version = 3;
	/**
	 * 解析的字符编码方式
	 */
	private String   characterEncoding = null;
	
	/**
	 * 默认构造方法，连接 127.0.0.1:5501
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public RaConnectionImpl() throws UnknownHostException, IOException
	{
		// No read timeout is set here, so reads wait until the server answers. version stays 3 and
		// values use the platform default charset.
		log.info("使用默认服务配置：raHost=[127.0.0.1], raPort=[5501]");
		sckClient = new Socket( "127.0.0.1", 5501 );
	}
	
	/**
	 * 构造一个RaConnection对象，并绑定到 icaUrl指定的ICA服务器
	 * @param icaUrl
	 *  <pre>
	 *  例如:
	 *  	ica://ica.example:5501
	 *  	ica://ica.example:5501/version=2&characterEncoding=UTF-8
	 *  
	 *    URL包括IP地址(或域名)，端口及可选参数，具体意义如下：
	 *    <U>version</U>           --- ServiceFrame版本，默认为3
	 *    <U>characterEncoding</U> --- 参数值的字符编码
	 *  
	 *  </pre>
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	public RaConnectionImpl(String icaUrl) throws UnknownHostException, IOException
	{
		if( !RegexUtils.matches(icaUrl, "^ica://[^:]*:.*" ) )
		{
			throw new IOException("无效的ICA URL：" + icaUrl );
		}
		
		log.info("ICA服务：URL=[" + icaUrl + "]");
		
		// Parsing must come before the Socket constructor, since it fills icaHost, icaPort,
		// version and characterEncoding.
		parseIcaUrl(icaUrl);

		sckClient = new Socket(icaHost, icaPort);
		if( timeOut > 0 ) {
			sckClient.setSoTimeout( timeOut * 1000 );
		}
	}
	
	/**
	 * 构造一个RaConnection对象，并绑定到普通的ICA服务器
	 * 
	 * <code>RaConnection conn = new RaConnectionImpl( "203.0.113.10", 5501, 30)</code>
	 * 
	 * @param raHost
	 * @param raPort
	 * @param timeOut 超时时间（秒）
	 * @throws IOException 
	 * @throws UnknownHostException 
	 */
	public RaConnectionImpl(String raHost, int raPort, int timeOut) throws UnknownHostException, IOException
	{
		sckClient = new Socket( raHost, raPort );
		// The timeout is given in seconds and converted to milliseconds, so 30 becomes 30000. By
		// Socket.setSoTimeout, 0 means reads wait without limit. This constructor leaves version
		// at 3 and characterEncoding null.
		sckClient.setSoTimeout( timeOut * 1000 );
	}
	
	/**
	 * ICA URL解析，例如:
	 *  	ica://ica.example:5501
	 *  	ica://ica.example:5501/version=2
	 * 
	 * 该方法为私有方法，不对外提供服务
	 * @param icaUrl
	 */
	private void parseIcaUrl( String icaUrl ) {
		icaHost = RegexUtils.exceptMatches(icaUrl, "^ica://|:.*");
		String icaPortStr = RegexUtils.exceptMatches(icaUrl, "^ica://.*:|/.*");
		// A port that is not numeric makes parseInt throw NumberFormatException, which leaves the
		// constructor before any socket is opened.
		icaPort = Integer.parseInt(icaPortStr);
		
		String icaPropertieStr = RegexUtils.exceptMatches(icaUrl, "^ica://.*:[^/]*/?");
		Properties p = new Properties();
		// When no option string is returned, version keeps its default of 3 and characterEncoding
		// stays null.
		if( icaPropertieStr != null )
		{
			// Options are &-separated name=value items. The value is everything after the first
			// '=', so characterEncoding=UTF-8 stores UTF-8. An item with no '=', or one that
			// starts with '=', is skipped.
			String[] icaPropertieSet = icaPropertieStr.split("&");
			for( int i = 0 ; i < icaPropertieSet.length ; i++ )
			{
				String itemStr = icaPropertieSet[i].trim();
				int equalPos = itemStr.indexOf("=");
				if( equalPos > 0 )
				{
					p.setProperty(itemStr.substring(0, equalPos), itemStr.substring(equalPos + 1));
				}
			}
		}
		String versionStr = p.getProperty("version");
		if( versionStr != null ) {
			// A version option that is not numeric throws NumberFormatException here.
			version = Integer.parseInt(versionStr);
		}
		log.debug("RaApi ServiceFrame版本 = [" + version + "]");
		
		// Null when the option is absent; values are then converted with the platform default
		// charset both when sending and when receiving.
		characterEncoding = p.getProperty("characterEncoding");
	}
	
	/**
	 * 关闭socket连接
	 */
	@Override
	public void close()
	{
		try {
			// Failures while closing are printed and not rethrown, so close itself never throws.
			sckClient.close();
			log.debug("关闭RaConnection连接");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进行请求
	 * 
	 */
	@Override
	public long request( Properties in, Properties out ) throws IOException
	{
		//返回服务器端接受到的收包
		DataPacket receiveDataPacket = requestDataPacket(in);
		
		//根据服务器端收包填充参数out
		receiveDataPacket.setVersion(version);
		// Only status 0 and -24295 (data still remaining) copy the reply pairs into out. Any other
		// status is returned at once and leaves out untouched.
		long status = receiveDataPacket.getStatus();
		// 0：正常结束；-24295：仍有数据
		if( status == 0L || status == -24295L )
		{
			//获得收包的内容
			NVRepository nvRepo = receiveDataPacket.getNVRepository();
			//遍历收包内容，将其赋值给out中的参数
			for ( int i = 0 ; i < nvRepo.size() ; i++ )
			{
				//获取第i个元素
				NameValuePair nvPair = nvRepo.elementAt(i);
				//获取第i个元素的参数名称
				String name = nvPair.getName();
				//获取该元素的参数数值
				String value ;
				// Reply bytes are decoded with the URL's characterEncoding when it is set, and
				// otherwise with the platform default charset. A name repeated in the reply
				// overwrites the earlier value in out.
				if( characterEncoding != null ) {
					value = new String(nvPair.getValue(),characterEncoding);
					log.debug("OUT("+characterEncoding+"): [" + name + "]=[" + value + "]");
				} else {
					value = new String(nvPair.getValue());
					log.debug("OUT: ["+name + "]=[" + value + "]");
				}
				//将解析的数值赋值出去
				out.setProperty(nvPair.getName(), value);
			}
			
			status = receiveDataPacket.getStatus();
			return status;
		}
		else
		{
			return status;
		}
	}
	
	/**
	 * 用于分页的查询，in参数必须存在NEXT_RESULT_TAG和TOTAL_TAG
	 * @param in 参数集合 例如CERT_LIST参数 NEXT_RESULT_TAG=CERT_LIST_NEXT_RESULT TOTAL_TAG=CERT_LIST_TOTAL
	 * @param out 输出结果 是一个集合
	 * @param total 总共有多少条数据 该参数是一个PipeInteger 这样传递方式相当于返回多个值
	 * @param sqlOut SQL附加参数
	 * @return
	 * @throws IOException
	 */
	@Override
	public long request(Properties in, Collection out, PipeInteger total, Properties sqlOut) throws IOException
	{
		// Returns 2 when NEXT_RESULT_TAG is missing and 3 when TOTAL_TAG is missing, before
		// anything is sent, so these values share the return channel with server status codes.
		String nextResultTag = in.getProperty( "NEXT_RESULT_TAG" );
		String totalTag      = in.getProperty( "TOTAL_TAG" );
		if( nextResultTag == null )
		{
			return 2;
		}
		if( totalTag == null )
		{
			return 3;
		}
		
		//返回服务器端接受到的收包
		DataPacket receiveDataPacket = requestDataPacket(in);
		
		//根据服务器端收包填充参数out
		receiveDataPacket.setVersion(version);
		long status = receiveDataPacket.getStatus();
		
		// Unlike the plain request, only status 0 is unpacked here.
		if( status == 0L )
		{
			NVRepository nvRepo = receiveDataPacket.getNVRepository();
			Properties result = new Properties();
			for( int i = 0 ; i < nvRepo.size() ; i++ )
			{
				NameValuePair nvPair = nvRepo.elementAt(i);
				String name = nvPair.getName();
				String value;
				if( characterEncoding != null ) {
					value = new String(nvPair.getValue(),characterEncoding);
					log.debug("OUT(" + characterEncoding +"): " + name + "=" + value);
				} else {
					value = new String(nvPair.getValue());
					log.debug("OUT: " + name + "=" + value);
				}
				// Each next-result tag starts a fresh record, and a record reaches out only when
				// the total tag follows it. Example: NEXT=1, CERT_ID=7, TOTAL=1 adds {NEXT=1,
				// CERT_ID=7, TOTAL=1} and sets total to 1. Pairs before the first next-result tag
				// go into the initial record.
				if( name.equals(nextResultTag) )
				{
					result = new Properties();
					result.setProperty( nextResultTag, value );
				}
				else
				{
					result.setProperty(name, value);
					if( name.equals(totalTag) )
					{
						out.add(result);
						// A total that is not numeric makes parseInt throw after the record has
						// already been added to out.
						total.setValue( Integer.parseInt(value) );
					}
					else if( name.equals("SQL_RECORDS_COUNT") || name.equals("SQL_RECORDS_INDEX") || name.equals("SQL_SCRIPT_RUNTIME") )
					{
						// These SQL metadata pairs also stay in the current record, because
						// setProperty already ran above.
						sqlOut.setProperty(name, value);
					}
				}
			}
			status = receiveDataPacket.getStatus();
			return status;
		}
		else
		{
			return status;
		}
	}
	
	/**
	 * 发送收取 DataPacket 的字节流，并返回接受DataPacket的字节流，该方法为私有方法，仅提供request内部使用
	 * @param in Properties 属性键值对，用来组装发送DataPacket
	 * @return 返回从socket为接受到的DataPacket
	 * @throws IOException 
	 */
	private DataPacket requestDataPacket( Properties in ) throws IOException
	{
		//in的所有属性名称
		Enumeration<?> names = in.propertyNames();
		//获取发送包的内容
		DataPacket sendDataPacket = new DataPacket(version);
		//遍历组装发送内容
		for(int i = 0; i < in.size(); i++)
		{
			String name = (String)names.nextElement();
			String value = in.getProperty(name);
			if( characterEncoding != null ) {
				// With an encoding set, the value is sent as bytes in that charset. Otherwise the
				// String form of NameValuePair is used and the conversion is left to it.
				byte[] valueBuf = value.getBytes(characterEncoding);
				sendDataPacket.getNVRepository().add( new NameValuePair(name, valueBuf) );
				log.debug("IN(" + characterEncoding + "): [" + name + "]=[" + new String(valueBuf,characterEncoding) + "]");
			} else {
				sendDataPacket.getNVRepository().add( new NameValuePair(name, value) );
				log.debug("IN: [" + name + "]=[" + value + "]");
			}
		}
		
		//发送数据
		sendDataPacket.serialize( sckClient.getOutputStream() );
		
		//解析收包内容
		boolean forceV2 = false;
		// Version 2 makes getInstance parse the reply as a version-2 packet. For any other version
		// it is called with false.
		if( version==2 ) {
			forceV2 = true;
		}
		// The reply is read from the same socket right after the request is written, which pairs
		// it with the request just sent.
		DataPacket receiveDataPacket = DataPacket.getInstance( sckClient.getInputStream(), forceV2 );
		//遍历收包内容
		for( int i=0; i< receiveDataPacket.getNVRepository().size(); i++ ) {
			// This debug output always decodes with the platform default charset, whatever
			// characterEncoding is.
			log.debug("RETURN: [" + receiveDataPacket.getNVRepository().elementAt(i).getName() + "]=[" + new String(receiveDataPacket.getNVRepository().elementAt(i).getValue()) + "]");
		}
		return receiveDataPacket;
	}
}
