package com.cn.mr.http.util;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 从 W3C DOM 节点取值
 */
public class W3C_Util {

	/**
	 * 第一个名为 name 的元素（包括 elem 本身）的文本，没有时返回 ""。
	 */
	public static String getTextContent(String name, Element elem) {
		if (name.equals(elem.getTagName())) {
			return elem.getTextContent();
		}
		NodeList list = elem.getElementsByTagName(name);
		if (list.getLength() > 0) {
			return list.item(0).getTextContent();
		}
		return "";
	}

	public static String getChildText(String name, Element elem) {
		return getTextContent(name, elem).trim();
	}

	/**
	 * 子元素的整数值，为空时返回 0。
	 */
	public static int getChildInt(String name, Element elem) {
		String text = getChildText(name, elem);
		return text.length() == 0 ? 0 : Integer.parseInt(text);
	}
}
