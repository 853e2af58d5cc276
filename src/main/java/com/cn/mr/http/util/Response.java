package com.cn.mr.http.util;

import com.cn.mr.util.BearException;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 一次 HTTP 应答的内容
 */
public class Response {

	private final byte[] body;

	public Response(byte[] body) {
		this.body = body;
	}

	/**
	 * 把应答作为 XML 解析
	 */
	public Document asDocument() throws BearException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(body));
		} catch (Exception e) {
			throw new BearException("XML 解析失败", e);
		}
	}
}
