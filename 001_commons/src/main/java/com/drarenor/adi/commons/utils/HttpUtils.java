/*
 * Static wrappers for HTTP calls. get, post, put and delete build a Hutool request with headers,
 * body and form fields, run it synchronously with a per-verb timeout, and either return the body
 * text or throw based on the status code. getReq takes a separate Apache HttpClient path that
 * opens and closes its own client per call and returns null instead of throwing. concatHeader
 * copies a header map onto such an Apache request.
 */
package com.drarenor.adi.commons.utils;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarenor.adi.commons.common.Constants;
import com.drarenor.adi.commons.exception.BusinessException;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUtils {
	public static final Logger logger = LoggerFactory.getLogger(HttpUtils.class);

	public static String get(String url, String param, Map<String, Object> formParam, Map<String, String> header) {
		HttpRequest request = HttpRequest.get(url).form(formParam);
		request.addHeaders(header);
		// The body is set only when param has text, so a blank param sends just the form fields.
		if(StringUtils.isNotBlank(param)){
			request.body(param);
		}
		// Hutool timeouts are in milliseconds: 40 seconds here.
		request.timeout(40000);
		HttpResponse response = request.execute();
		// A 404 counts as success, so callers receive the 404 body like normal data and must tell
		// them apart; other non-200 codes throw a RuntimeException carrying the body.
		if (response.getStatus() != 200 && response.getStatus() != 404) {
			logger.error("http get url:{} response status code is not 200!response:{}", url, response.body());
			throw new RuntimeException(response.body());
		}
		return response.body();
	}

	public static String post(String url, String param, Map<String, Object> formParam, Map<String, String> header) {
		// only header names are logged, values may carry credentials
		logger.info("=================任务接口数据传参打印=================url:"+url+ ";;;;;param:"+param+";;;;;;formParam:"+JSON.toJSONString(formParam)+";;;;;" +
			"header:"+JSON.toJSONString(header == null ? null : header.keySet())+";;;;;");
		HttpRequest request = HttpRequest.post(url);
		request.addHeaders(header);
		request.body(param);
		request.form(formParam);
		// 300 seconds, far longer than the other verbs.
		request.timeout(300000);
		HttpResponse response = request.execute();
		if (response.getStatus() != 200 && response.getStatus() != 201) {
			logger.error("http post url:{} response status code is not 200!response:{}", url, response.body());
			String errorResult = response.body();
			try {
				JSONObject jsonObject = JSONUtils.parseObject(errorResult);
				// For these five errorCode values the error body is returned as a normal result,
				// so callers of post must inspect it; any other code falls through to the
				// BusinessException below with the raw body as message.
				if("20004".equals(jsonObject.getString("errorCode")) ||
					"21001".equals(jsonObject.getString("errorCode")) ||
					"21002".equals(jsonObject.getString("errorCode")) ||
					"21007".equals(jsonObject.getString("errorCode")) ||
					"21011".equals(jsonObject.getString("errorCode"))){
					return errorResult;
				}
			} catch (RuntimeException e) {
				logger.error("error result is not json!errorResult:{}", response.body());
				throw new BusinessException(10201,"远程调用失败。");
			}
			throw new BusinessException(response.body());
		}
		String result = response.body();
		try {
			logger.info("http_post:{}", JSON.toJSONString(result));
		} catch (Exception e) {
			logger.error("error result is not json!errorResult:{}", response.body());
		}
		return result;
	}
	public static String put(String url, String param, Map<String, Object> formParam, Map<String, String> header) {
		HttpRequest request = HttpRequest.put(url);
		request.addHeaders(header);
		request.body(param);
		request.form(formParam);
		request.timeout(20000);
		HttpResponse response = request.execute();
		// Unlike post, put accepts only 200; a 201 or 204 also ends in a BusinessException.
		if (response.getStatus() == 200) {
			return response.body();
		} else {
			logger.error("http put url:{} response status code is not 200!response:{}", url, response.body());
			throw new BusinessException(response.body());
		}
	}

	public static String delete(String url, String param, Map<String, Object> formParam, Map<String, String> header) throws Exception {
		HttpRequest request = HttpRequest.delete(url);
		request.addHeaders(header);
		request.body(param);
		request.form(formParam);
		request.timeout(20000);
		HttpResponse response = request.execute();
		if (response.getStatus() == 200) {
			return response.body();
		} else {
			logger.error("http delete url:{} response status code is not 200!response:{}", url, response.body());
			throw new BusinessException(response.body());
		}
	}

	public static void concatHeader(Map<String, String> header, HttpRequestBase request) {
		// A null or empty map adds nothing; otherwise every entry goes through addHeader, which
		// appends, so an existing header of the same name stays.
		Optional.ofNullable(header).filter(headers -> !headers.isEmpty()).ifPresent(headers -> {
			headers.entrySet().forEach(entry -> {
				request.addHeader(entry.getKey(), entry.getValue());
			});
		});
	}

	public static String getReq(String url) throws IOException {
		// A new client is created per call and closed in the finally block, so connections are not
		// reused across calls.
		CloseableHttpClient httpclient = HttpClients.createDefault();
		try {
			HttpGet httpget = new HttpGet(url);
			// Request configuration
			RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(Constants.HTTP_CONNECT_TIMEOUT).
				setConnectionRequestTimeout(Constants.HTTP_CONNECTION_REQUEST_TIMEOUT).setSocketTimeout(Constants.SOCKET_TIMEOUT).setRedirectsEnabled(true).build();
			httpget.setConfig(requestConfig);
			String responseContent = null;
			// Execute request
			CloseableHttpResponse response = httpclient.execute(httpget);
			// Get result
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					responseContent = EntityUtils.toString(entity, Constants.UTF_8);
				} else {
					logger.warn("http entity is null");
				}
			} else {
				logger.error("http get:{} response status code is not 200!", response.getStatusLine().getStatusCode());
			}
			// null comes back both for a non-200 status and for a 200 without an entity; only the
			// log tells them apart.
			return responseContent;
		} finally {
			if (httpclient != null) {
				httpclient.close();
			}
		}
	}
}
