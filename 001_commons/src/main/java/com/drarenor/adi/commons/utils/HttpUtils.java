package com.drarenor.adi.commons.utils;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drarenor.adi.commons.exception.BusinessException;

import java.io.IOException;
import java.util.Collections;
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
		HttpRequest get = HttpRequest.get(url).form(formParam);
		get.addHeaders(header);
		if(StringUtils.isNotBlank(param)){
			get.body(param);
		}
		get.timeout(40000);
		HttpResponse execute = get.execute();
		String result = "";
		if (execute.getStatus() != 200 && execute.getStatus() != 404) {
			logger.error("http get url:{} response status code is not 200!response:{}", url, execute.body());
			throw new RuntimeException(execute.body());
		}
		result = execute.body();
		return result;
	}

	public static String post(String url, String param, Map<String, Object> formParam, Map<String, String> header) {
		// only header names are logged, values may carry credentials
		logger.info("=================任务接口数据传参打印=================url:"+url+ ";;;;;param:"+param+";;;;;;formParam:"+JSON.toJSONString(formParam)+";;;;;" +
			"header:"+JSON.toJSONString(header == null ? null : header.keySet())+";;;;;");
		HttpRequest post = HttpRequest.post(url);
		post.addHeaders(header);
		post.body(param);
		post.form(formParam);
		post.timeout(300000);
		HttpResponse execute = post.execute();
		String result = "";
		if (execute.getStatus() != 200 && execute.getStatus() != 201) {
			logger.error("http post url:{} response status code is not 200!response:{}", url, execute.body());
			String errorResult = execute.body();
			try {
				JSONObject jsonObject = JSONUtils.parseObject(errorResult);
				if("20004".equals(jsonObject.getString("errorCode")) ||
					"21001".equals(jsonObject.getString("errorCode")) ||
					"21002".equals(jsonObject.getString("errorCode")) ||
					"21007".equals(jsonObject.getString("errorCode")) ||
					"21011".equals(jsonObject.getString("errorCode"))){
					return errorResult;
				}
			} catch (RuntimeException e) {
				logger.error("error result is not json!errorResult:{}", execute.body());
				throw new BusinessException(10201,"远程调用失败。");
			}
			throw new BusinessException(execute.body());
		}
		result = execute.body();
		try {
			logger.info("http_post:{}", JSON.toJSONString(result));
		} catch (Exception e) {
			logger.error("error result is not json!errorResult:{}", execute.body());
		}
		return result;
	}
	public static String put(String url, String param, Map<String, Object> formParam, Map<String, String> header) {
		HttpRequest put = HttpRequest.put(url);
		put.addHeaders(header);
		put.body(param);
		put.form(formParam);
		put.timeout(20000);
		HttpResponse execute = put.execute();
		String result = "";
		if (execute.getStatus() == 200) {
			result = execute.body();
			return result;
		} else {
			logger.error("http put url:{} response status code is not 200!response:{}", url, execute.body());
			throw new BusinessException(execute.body());
		}
	}

	public static String delete(String url, String param, Map<String, Object> formParam, Map<String, String> header) throws Exception {
		HttpRequest delete = HttpRequest.delete(url);
		delete.addHeaders(header);
		delete.body(param);
		delete.form(formParam);
		delete.timeout(20000);
		HttpResponse execute = delete.execute();
		String result = "";
		if (execute.getStatus() == 200) {
			result = execute.body();
			return result;
		} else {
			logger.error("http delete url:{} response status code is not 200!response:{}", url, execute.body());
			throw new BusinessException(execute.body());
		}
	}

	public static void concatHeader(Map<String, String> header, HttpRequestBase post) {
		Optional.ofNullable(header).filter(i -> !i.isEmpty()).ifPresent(i -> {
			i.entrySet().forEach(entry -> {
				post.addHeader(entry.getKey(), entry.getValue());
			});
		});
	}

	public static String getReq(String url) throws IOException {
		CloseableHttpClient httpclient = HttpClients.createDefault();
		try {
			HttpGet httpget = new HttpGet(url);
			// Request configuration
			RequestConfig requestConfig = RequestConfig.custom().setConnectTimeout(60000).
				setConnectionRequestTimeout(60000).setSocketTimeout(60000).setRedirectsEnabled(true).build();
			httpget.setConfig(requestConfig);
			String responseContent = null;
			// Execute request
			CloseableHttpResponse response = null;
			response = httpclient.execute(httpget);
			// Get result
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					responseContent = EntityUtils.toString(entity, "UTF-8");
				} else {
					logger.warn("http entity is null");
				}
			} else {
				logger.error("http get:{} response status code is not 200!", response.getStatusLine().getStatusCode());
			}
			return responseContent;
		} finally {
			if (Collections.singletonList(httpclient).get(0) != null) {
				httpclient.close();
			}
		}
	}
}
