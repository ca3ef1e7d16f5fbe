/*
 * Maps ICA error codes to message text. On the first getMessage call, the param elements of an XML
 * resource on the classpath are read into a static Properties keyed by their name attribute, and
 * later lookups reuse that table. Numeric codes become upper-case hex keys, with negative codes
 * reduced to their low 16 bits, so getHexCode and getLongCode convert between the two forms.
 */
package com.obrenor.raapi.dictionary;

import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ICADictionary {
	
	/**
	 * 错误代码字典
	 */
	private static Properties errorDictionary = new Properties();
	/**
	 * 初始化标志位
	 */
	private static boolean init = false;
	
	/**
	 * 同步初始方法，首次获取错误信息时运行
	 */
	private synchronized void initDictionary() {
		
		//读取XML文件 载入XML流
		InputStream in = this.getClass().getResourceAsStream("/com/obrenor/raapi/dictionary/ICADictionary.xml");
		Document doc = null;
		//创建一个解析XML的工厂对象
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			//禁止加载外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// External entities are turned off before the builder is created, because the builder
			// takes the factory's settings at the moment it is made.
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			//创建一个解析XML的对象
			DocumentBuilder builder = factory.newDocumentBuilder();
			//解析XML文档，得到代表XML文档的Document对象
			doc = builder.parse(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//获得名称为param的元素的节点列表（元素集合）
		NodeList nl = doc.getElementsByTagName("param");
		
		for (int i = 0; i < nl.getLength(); i++) {
			//获得集合中的每一个元素
			Element element = (Element) nl.item(i);
			//得到element的属性值
			String key = element.getAttribute("name");
			String value = element.getAttribute("value");
			//存入错误代码字典
			errorDictionary.setProperty(key, value);
		}
		
		// Set only after every param has been stored, so later getMessage calls skip loading.
		init = true;
	}
	
	
	/**
	 * 根据错误代码获取错误代码的十六进制代码
	 * @param errorCode
	 * @return
	 */
	public String getHexCode(long errorCode) {
		// Example: -24295 & 0xFFFF is 41241, which prints as "A119". Positive codes are printed
		// unchanged.
		return Long.toHexString(errorCode<0 ? (errorCode & 0xFFFF) : errorCode).toUpperCase();
	}
	
	/**
	 * 根据错误代码的16进制代码获取错误代码
	 * @param hexCode
	 * @return
	 */
	public long getLongCode(String hexCode) {
		//根据16进制返回Long格式代码
		long errorCode = Long.valueOf(hexCode, 16);
		//如果需要返回负值，则进行下面的转换
		return -(-errorCode & 0xFFFF);
	}
	
	/**
	 * 根据错误代码获取错误提示信息
	 * @param errorCode
	 * @return
	 */
	public String getMessage( long errorCode ) {
		if( !init ) {
			initDictionary();
		}
		return getMessage( Long.toHexString(errorCode<0 ? (errorCode & 0xFFFF) : errorCode).toUpperCase() );
	}
	
	/**
	 * 根据十六进制错误代码获取错误提示信息
	 * @param hexError
	 * @return
	 */
	public String getMessage( String hexError ) {
		if( !init ) {
			initDictionary();
		}
		String message = errorDictionary.getProperty(hexError.toUpperCase());
		// The key is upper-cased before lookup, so "a119" and "A119" find the same entry. A code
		// with no entry yields the fixed fallback text instead of null.
		return message == null ? "未指定错误" : message;
	}
	
}
