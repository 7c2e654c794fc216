/*
 * Parses a configuration XML string into public fields. parseConfig drives a pull-parser loop and
 * passes every start tag to readItem, which copies known attributes of an Item element into
 * server, port, credentials, domain, device UUID, information and the remember flag. readFile
 * loads a file as UTF-8 text, and its result can be passed to parseConfig. A field keeps its
 * previous value when its attribute is absent, so one instance can be filled across several calls.
 */
package com.garrenex.AppEntity;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public class DevConfigParser {

	/**
	 * Holds the most recent start tag name; onText resets it to null.
	 */
	private String currentTag; // 当前节点
	public String server = "";
	public String port = "";
	public String username = "";
	public String password = "";
	public String domain = "";
	public String devUuid = "";
	public String information = "";
	public boolean remember = false;


	/**
	 * Only an element named Item is read; other tags just update currentTag. When several Item
	 * elements appear, later values overwrite earlier ones.
	 */
	public void readItem(XmlPullParser parser) throws Exception {
		String start = parser.getName();
		currentTag = start;
		if (start.equals ("Item")){
			int count = parser.getAttributeCount ();
			for (int j = 0; j < count; j++) {
				String name = parser.getAttributeName (j);
				// Attribute names are matched case-sensitively and unknown names are skipped;
				// remember becomes true only when its value equals "true" ignoring case, so "TRUE"
				// gives true and "1" gives false.
				if (name.equals ("server"))
					server = parser.getAttributeValue (j);
				else if (name.equals ("port"))
					port = parser.getAttributeValue (j);
				else if (name.equals ("username"))
					username = parser.getAttributeValue (j);
				else if (name.equals ("password"))
					password = parser.getAttributeValue (j);
				else if (name.equals ("domain"))
					domain = parser.getAttributeValue (j);
				else if (name.equals ("devUUID"))
					devUuid = parser.getAttributeValue (j);
				else if (name.equals ("information"))
					information = parser.getAttributeValue (j);
				else if (name.equals ("remember"))
					remember = parser.getAttributeValue (j).equalsIgnoreCase("true");
			}
		}
	}
	public void onText(XmlPullParser parser) {
		currentTag = null;
	}
	/**
	 * 读取指定文件内容
	 * 
	 * @param filePath 文件路径
	 * @return 文件内容，读取失败时为null
	 * @throws IOException
	 */
	public String readFile(String filePath) throws IOException {
		// 1。 获取指定的文件流
		InputStream is = null;
		// 读取缓冲区
		try {
			File file = new File(filePath);
			is = new FileInputStream(file);
			// Reads in one call sized by available(); any exception is printed, the file is
			// closed and null is returned.
			byte[] b = new byte[is.available()];
			is.read(b);
			String content = new String(b, "UTF-8");
			is.close();
			return content;
		} catch (Exception e) {
			e.printStackTrace();
			if (is != null)
				is.close();
		}
		return null;
	}
	/**
	 * The string is encoded with the platform default charset and read back through a reader using
	 * the same default charset. A null xmlContent throws NullPointerException here, before the try
	 * block.
	 */
	public void parseConfig(String xmlContent) {
		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				xmlContent.getBytes ());
		try { // Android pull解析器
			InputStreamReader isr = new InputStreamReader(inputStream);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(isr);
			int eventType = parser.getEventType();
			boolean done = false;
			// Loops until END_DOCUMENT; END_TAG and other events match no case and only advance
			// the parser. Any exception, including one from malformed XML, ends the loop and is
			// dropped, so the fields keep whatever was read up to that point.
			while (!done) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						readItem(parser);
						break;
					case XmlPullParser.TEXT:
						onText(parser);
						break;
					case XmlPullParser.END_DOCUMENT:
						done = true;
						break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
		}
	}
	public void onEndTag(XmlPullParser parser) {

	}
}
