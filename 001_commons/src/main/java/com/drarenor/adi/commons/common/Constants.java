/*
 * Shared constant values used across the commons module: tenant and IAM response map keys, a
 * header key, HTTP timeouts, a date-time pattern, an API path prefix, and Chinese message texts
 * for errors and Excel export names.
 */
package com.drarenor.adi.commons.common;

/**
 * 通用常量信息
 */
public interface Constants {

  /**
   * org
   */
  String CONSTANT_ORG = "org";
  /**
   * app
   */
  String CONSTANT_APP = "app";
  /**
   * token
   */
  String CONSTANT_TOKEN = "token";
  /**
   * tenantSid
   */
  String CONSTANT_TENANTSID = "tenantSid";
  /**
   * tenantName
   */
  String CONSTANT_TENANTNAME = "tenantName";

  int PREVIEW_SCHEDULE_EXECUTE_COUNT = 5;
  String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
  /**
   * Each of these three timeouts evaluates to 60 * 1000 = 60000, which is one minute if read as
   * milliseconds.
   */
  int HTTP_CONNECT_TIMEOUT = 60 * 1000;
  int HTTP_CONNECTION_REQUEST_TIMEOUT = 60 * 1000;
  int SOCKET_TIMEOUT = 60 * 1000;

  String UTF_8 = "UTF-8";
  /**
   * This is the four-character text "null", which is not the same as a Java null reference.
   */
  String CONSTANT_NULL = "null";

  String TRACE_ID = "TRACE_ID";
  String IAM_DEFAULT_USER = "系统默认";

  String IAM_RES_KEY_QUERY = "query";
  String IAM_RES_KEY_USERID = "userId";
  String IAM_RES_KEY_USERNAME = "userName";
  String IAM_RES_KEY_RESULT = "result";
  String IAM_RES_KEY_ROLES = "roles";
  String IAM_RES_KEY_TENANTSID = "tenantSid";
  String IAM_RES_KEY_TENANTNAME = "tenantName";
  String FLW_HEADER_KEY_APPID = "appId";
  String API_PREFIX = "/api/v1";
    /**
     错误码消息
   */
  /**
   * 参数异常
   */
  String PARAMETER_ERROR = "参数异常";
  /**
   * 数据不存在
   */
  String DATA_NOT_EXIST = "数据不存在";
  /**
   * 名称重复
   */
  String NAME_DUPLICATES = "名称重复";
  /**
   * 当前操作目标存在依赖关系
   */
  String DEPENDENCY_RELATION = "当前操作目标存在依赖关系";

  /**
   * 指标字典excel导入导出常量
   */
  String EXPORT_EXCEL_TEMPLATE = "指标字典模板";

  String EXPORT_EXCEL = "导出指标字典";
}
