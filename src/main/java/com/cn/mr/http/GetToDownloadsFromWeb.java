package com.cn.mr.http;

import com.cn.mr.SystemService;
import com.cn.mr.dao.base.impl.HadDownloadDao;
import com.cn.mr.dao.base.impl.ToDownloadDao;
import com.cn.mr.entity.HadDownload;
import com.cn.mr.entity.ToDownload;
import com.cn.mr.http.util.Configuration;
import com.cn.mr.http.util.HttpClient;
import com.cn.mr.http.util.Response;
import com.cn.mr.http.util.W3C_Util;
import com.cn.mr.util.BearException;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GetToDownloadsFromWeb {

	/**
	 * Single shared instance returned by getInstance; the class keeps no per-instance state.
	 */
	private static final GetToDownloadsFromWeb instance = new GetToDownloadsFromWeb();
	/**
	 * Static cache of the whole catalogue, shared by all callers and filled only while empty; its
	 * items are changed in place when getToDownloads sets their state.
	 */
	private static final List<ToDownload> TODOWNLOADS = new ArrayList<ToDownload>();

	public static GetToDownloadsFromWeb getInstance() {
		return instance;
	}

	/**
	 * Returns the slice from start up to start+count, clamped at the cache end; e.g. with 25
	 * cached items, start 20 and count 10 give items 20 to 24. A start at or past the size yields
	 * an empty list, while a negative start throws from get.
	 */
	public List getToDownloads(int start, int count) throws BearException {
		if (TODOWNLOADS.size() == 0) {
			TODOWNLOADS.addAll(getAllToDownloadsWithHttp()); // 获取下载列表
		}
		List<ToDownload> rtList = new ArrayList<ToDownload>(); // 返回的结果列表
		int up = start + count; // 截止位置
		if (up > TODOWNLOADS.size())
			up = TODOWNLOADS.size();
		// Both lists are loaded once per call and passed to getState for every item in the page.
		List hadList = HadDownloadDao.getInstance().selectAllNotDelete(); // 从数据库查询已经下载完成的视频列表
		List downloadingList = ToDownloadDao.getInstance().selectGroupByServerId(); // 从数据库查询按服务器ID分组的待下载列表
		for (int i = start; i < up; i++) {
			ToDownload td = TODOWNLOADS.get(i);
			td.setState(getState(hadList, downloadingList, td));
			rtList.add(td);
		}
		return rtList;
	}

	/**
	 * 从XML节点部分取值
	 * 
	 * @param URL
	 * @param NodeName
	 * @return String
	 */
	public String getNodeValue(String URL, String NodeName) {
		String value = null;
		// Returns null when the request, parsing or lookup throws; the exception is only printed.
		try {
			Response res = HttpClient.httpClient.get(URL);
			Document doc = res.asDocument();
			// 使用W3C解析
			value = W3C_Util.getTextContent(NodeName, doc.getDocumentElement());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public List getAllToDownloadsWithHttp() throws BearException {
		List rList = new ArrayList();
		try {
			Document doc = getDownDocument();
			Element root = doc.getDocumentElement(); // 获取根节点
			NodeList list = root.getElementsByTagName("Table");// 取得所有Table节点
			int size = list.getLength();
			// Status code 0 marks an empty catalogue so the catch below rethrows it unchanged
			// instead of wrapping it as code 1.
			if (size <= 0)
				throw new BearException("没有可下载视频！", 0);
			for (int i = 0; i < size; i++) {
				Element elem = ((Element) list.item(i));
				ToDownload td = new ToDownload();
				td.setCompelete_size(0);
				// URLEncoder encodes spaces as '+', so these are turned into %20, and a .jpg
				// suffix becomes .png; e.g. 'a b.jpg' becomes IMG_URL followed by 'a%20b.png'.
				td.setImg_name(Configuration.IMG_URL
						+ URLEncoder.encode(W3C_Util.getChildText("videoImage", elem)).replace("+", "%20").replace(".jpg", ".png").trim());
				td.setMovie_name(W3C_Util.getChildText("videoName", elem));
				td.setMovie_size(W3C_Util.getChildText("videoSize", elem));
				td.setPlay_time(W3C_Util.getChildText("videoDuration", elem));
				td.setServer_id(W3C_Util.getChildInt("id", elem));
				// Same space handling as the image name, without the suffix change.
				td.setUrl(Configuration.VIDEO_URL + URLEncoder.encode(W3C_Util.getChildText("videoUrl", elem)).replace("+", "%20"));
				td.setVideoPrice(W3C_Util.getChildInt("videoPrice", elem));
				td.setState(SystemService.INIT);
				rList.add(td);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only the empty-catalogue exception keeps its code; every other failure, including
			// HTTP and parse errors, becomes code 1.
			if (e instanceof BearException && ((BearException) e).getStatusCode() == 0) {
				throw (BearException) e; // 没有可下载视频
			}
			throw new BearException("获取数据失败！", 1);
		}
		return rList;
	}

	/**
	 * Matches by server id: a finished record wins and yields FINISH, otherwise the state of the
	 * first queued entry with that id is returned, else INIT; null or empty lists are skipped.
	 */
	public int getState(List hadList, List downloadingList, ToDownload toDownload) {
		if (hadList != null && hadList.size() > 0) {
			for (int i = 0; i < hadList.size(); i++) {
				HadDownload hd = (HadDownload) hadList.get(i);
				if (hd.getServer_id() == toDownload.getServer_id()) {
					return SystemService.FINISH;
				}
			}
		}
		if (downloadingList != null && downloadingList.size() > 0) {
			for (int i = 0; i < downloadingList.size(); i++) {
				ToDownload td = (ToDownload) downloadingList.get(i);
				if (td.getServer_id() == toDownload.getServer_id()) {
					return td.getState();
				}
			}
		}
		return SystemService.INIT;
	}

	/**
	 * Fetches and parses the catalogue from the server URL given by Configuration.
	 */
	private Document getDownDocument() throws Exception {
		Response res = HttpClient.httpClient.get(Configuration.getServerURL());
		Document doc = res.asDocument();
		return doc;
	}
}
