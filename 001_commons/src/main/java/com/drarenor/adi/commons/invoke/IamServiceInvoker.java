/*
 * Wraps the HTTP API of an identity and access service: password login, token checks, and lookups
 * of users, roles, organizations, tenants and permissions. Every request is built from the
 * configured host plus a fixed path and carries the app header, plus the user token when one is
 * given. iamLogin and getUserToken first run a key exchange (getServerPublicKey, then
 * getAesPublicKey) so the password travels AES-encrypted. Some calls pass the reply through
 * checkIamInterfaceState, which turns an errorCode into a BusinessException, while the rest return
 * the raw body. checkUserToken chains three lookups and stores the result in UserInfoContext.
 */
package com.drarenor.adi.commons.invoke;

import cn.hutool.core.map.MapUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drarenor.adi.commons.common.Constants;
import com.drarenor.adi.commons.common.UserInfoContext;
import com.drarenor.adi.commons.common.UserInfoDto;
import com.drarenor.adi.commons.exception.BusinessException;
import com.drarenor.adi.commons.model.LoginDto;
import com.drarenor.adi.commons.model.User;
import com.drarenor.adi.commons.utils.AESUtils;
import com.drarenor.adi.commons.utils.HttpUtils;
import com.drarenor.adi.commons.utils.IamAesUtil;
import com.drarenor.adi.commons.utils.JSONUtils;
import com.drarenor.adi.commons.utils.LoginUtils;
import com.drarenor.adi.commons.utils.RSAUtils;
import com.drarenor.adi.commons.utils.StringUtils;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.text.MessageFormat;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.web.client.RestTemplate;

/**
 * Spring singleton whose only instance fields are the three injected properties; each call builds
 * its own header map, so calls share no mutable state here.
 */
@Component
public class IamServiceInvoker {

    private final static Logger log = LoggerFactory.getLogger(IamServiceInvoker.class);


    /**
     * Header name that carries the configured iamAuthApp value on every request.
     */
    private final static String DIGI_MIDDLEWARE_AUTH_APP = "digi-middleware-auth-app";

    /**
     * Header name for the user token; getHeaderMap adds it only when the token is not blank.
     */
    private final static String DIGI_MIDDLEWARE_AUTH_USER = "digi-middleware-auth-user";

    /**
     * Paths are appended with concat and already start with a slash, so this value should not end
     * with one; only getUserToken strips trailing slashes first.
     */
    @Value("${iam.api.host}")
    private String iamApiHost;

    @Value("${iam.api.auth-app}")
    private String iamAuthApp;

    /**
     * Replaces the {appId} placeholder in ALL_TENANTS and ALL_USERS, is sent as id or appId in the
     * app permission and tenant list bodies, and is stored in UserInfoDto by checkUserToken.
     */
    @Value("${iam.api.app-id}")
    private String appId;


    private final static String IDENTITY_PUBLICKEY = "/api/iam/v2/identity/publickey";

    private final static String IDENTITY_AESKEY = "/api/iam/v2/identity/aeskey";

    private final static String LOGIN_URL = "/api/iam/v2/identity/login";
    //获取用户权限信息
    private final static String USER_PERMISSION_URL = "/api/iam/v2/permission/user/all";
    //应用权限查询
    private final static String APP_PERMISSION_URL = "/api/iam/v2/app";

    private final static String USER_ALL_INFO = "/api/iam/v2/query/user/allinfo";
    /**
     * Same path as TOKEN_ANALYZE, so getTenantInfo and iamTokenAnalyze send identical requests.
     */
    private final static String TENANT_INFO = "/api/iam/v2/identity/token/analyze";
    private final static String USER_NAME = "/api/iam/v2/user/simple";
    private final static String ROLE_INFO = "/api/iam/v2/role/simple";
    private final static String ORG_INFO = "/api/iam/v2/org/cascade";
    private final static String USER_IN_ROLE = "/api/iam/v2/association/userinrole";
    private final static String USER_IN_ORG = "/api/iam/v2/org/userinorg";
    private final static String USER_ROLE = "/api/iam/v2/user/role";

    private final static String USER_INFO = "/api/iam/v2/query/user";
    private final static String USER_TENANT_LIST = "/api/iam/v2/tenant";
    private final static String TOKEN_ANALYZE = "/api/iam/v2/identity/token/analyze";
    private final static String ALL_TENANTS = "/api/iam/v2/app/{appId}/tenants";
    private final static String ALL_USERS= "/api/iam/v2/query/{appId}/authorized/user";
    private final static String ALL_ACTION_USERS= "/api/iam/v2/policy/query/action/user";

    /**
     * Role id that ends the role scan in handlerPermissions as soon as it is seen.
     */
    private final static String ADMIN_ROLE = "superadmin";

    /**
     * The body goes back without checkIamInterfaceState, so an error reply reaches the caller as
     * ordinary text.
     */
    public String getAllTenants(String token){
        Map<String, String> headerMap = getHeaderMap(token);

        return HttpUtils.get(iamApiHost.concat(ALL_TENANTS.replace("{appId}", appId)),null,null,headerMap);
    }

    /**
     * 获取iam中的公钥
     * @return
     * @throws BusinessException
     */
    private String getServerPublicKey() throws BusinessException {
        String uri = iamApiHost.concat(IDENTITY_PUBLICKEY);

        // Any failure, whether network, an HTTP error status or a missing body, is logged with its
        // cause and replaced by one generic BusinessException, so callers cannot tell which step
        // failed.
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(DIGI_MIDDLEWARE_AUTH_APP,iamAuthApp);

            HttpEntity<Map<String,String>> httpEntity = new HttpEntity<>(headers);

            RestTemplate restTemplate = new RestTemplate();

            ResponseEntity<Map> response = restTemplate.exchange(uri, HttpMethod.GET, httpEntity, Map.class);
            return String.valueOf(response.getBody().get("publicKey"));
        } catch (Exception e) {
            log.error("登录失败：{}",e.getMessage(),e);
            throw new BusinessException("当前系统无法登录");
        }

    }

    /**
     * 与iam交互获取aes公钥
     * @param encryptPublicKey
     * @return
     * @throws BusinessException
     */
    public String getAesPublicKey(String encryptPublicKey) throws BusinessException  {
        String uri = iamApiHost.concat(IDENTITY_AESKEY);

        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(DIGI_MIDDLEWARE_AUTH_APP,iamAuthApp);

            // The value sent is the client public key already encrypted with the server public
            // key, not the plain key.
            Map<String,String> requestBody = new HashMap<>(1);
            requestBody.put("clientEncryptPublicKey",encryptPublicKey);

            HttpEntity<Map<String,String>> httpEntity = new HttpEntity<>(requestBody,headers);

            RestTemplate restTemplate = new RestTemplate();

            ResponseEntity<Map> response = restTemplate.exchange(uri, HttpMethod.POST, httpEntity, Map.class);
            // The returned key is still encrypted and Base64 text; callers decode it and decrypt
            // it with the private key of the pair whose public key they sent.
            return String.valueOf(response.getBody().get("encryptAesKey"));
        } catch (Exception e) {
            log.error("登录失败：{}",e.getMessage(),e);
            throw new BusinessException("当前系统无法登录");
        }

    }

    /**
     * Generates a fresh key pair, fetches the server public key, encrypts the client public key
     * with it, trades that for an AES key encrypted to the client, decrypts it, AES-encrypts the
     * password and posts the login. The token from the reply then loads the role, which is added
     * to the reply under permissionAuth.
     */
    public JSONObject iamLogin(LoginDto loginDto) throws BusinessException {
        try {
            // No user token exists yet, so only the app header is sent.
            Map<String,String> header = getHeaderMap(null);
            //获取公私钥
            HashMap<String,String> keyMap = LoginUtils.getKeyPairMap();
            String clientPublicKey = keyMap.get("publicKey");
            String privateKey = keyMap.get("privateKey");
            //获取服务端公钥
            String serverPublicKey = getServerPublicKey();
            //使用服务端公钥加密客户端公钥，可以构建一个rsa的加密通道
            String encryptPublicKey = RSAUtils.encryptByPublicKey(clientPublicKey, serverPublicKey);
            //获取aes的公钥并且使用自己的私钥解密
            String encryptAesKey = getAesPublicKey(encryptPublicKey);

            String aesKey = new String(RSAUtils.decryptByPrivateKey(Base64.getDecoder().decode(encryptAesKey), privateKey));
            //使用aes公钥加密用户密码
            String passwordHash = AESUtils.aesEncryptByBase64(loginDto.getPassword(), aesKey);
            JSONObject payload = new JSONObject();
            payload.put("userId",loginDto.getUserId());
            payload.put("passwordHash",passwordHash);
            // The same encrypted client key sent to getAesPublicKey goes with the password
            // encrypted under the AES key returned for it.
            payload.put("clientEncryptPublicKey",encryptPublicKey);
            // checkIamInterfaceState throws on any errorCode, so a rejected login never reaches
            // token parsing.
            String result = checkIamInterfaceState(HttpUtils.post(iamApiHost.concat(LOGIN_URL), JSONUtils.toJson(payload), null, header));
            JSONObject resObj = JSON.parseObject(result);
            String token = resObj.getString("token");
            Map<String,Object> permissionMap = handlerPermissions(token, null);
            // A user with no roles gets an empty map from handlerPermissions and is refused here.
            if (MapUtil.isEmpty(permissionMap)){
                throw new BusinessException("暂无系统使用权限，请联系管理员开通！");
            }
            resObj.put("permissionAuth", permissionMap);
            return resObj;
        } catch (Exception e) {
            log.error("",e);
            throw new BusinessException("暂无系统使用权限，请联系管理员开通！");
        }
    }

    /**
     * Loads the roles of the token's user, or of userId when one is given, and keeps a single role
     * id: superadmin if any role has it, otherwise the id of the last role in the list.
     */
    public Map<String, Object> handlerPermissions(String token, String userId){
        Map<String, String> header = getHeaderMap(token);
        JSONObject paramJson = new JSONObject();
        // With an empty userId the request body is just an empty JSON object.
        if (StringUtils.isNotEmpty(userId)){
            paramJson.put("userId",userId);
        }
        String result = checkIamInterfaceState(HttpUtils.post(iamApiHost.concat(USER_PERMISSION_URL),paramJson.toString(),null,header));
        String role ="";
        Map<String, JSONObject> userPermissions = new HashMap<>();
        Map<String,String> tenantRoleMap = new HashMap<>();
        JSONObject resultJson = JSON.parseObject(result);
        JSONObject query = resultJson.getJSONObject(Constants.IAM_RES_KEY_QUERY);
        JSONObject resultValue = resultJson.getJSONObject(Constants.IAM_RES_KEY_RESULT);
        JSONArray roles = resultValue.getJSONArray(Constants.IAM_RES_KEY_ROLES);
        String tenantsid = "";
        // Example: roles [r1, superadmin, r2] stop at index 1 with role superadmin; [r1, r2] run
        // to the end with role r2; an empty array leaves role as the empty string.
        for(int i = 0;i<roles.size();i++){
            JSONObject roleObj = roles.getJSONObject(i);
            role = roleObj.getString("id");
            tenantsid = roleObj.getString(Constants.IAM_RES_KEY_TENANTSID);
            if(ADMIN_ROLE.equals(role)){
                break;
            }
        }
        // The returned map holds the keys role and permission, and is empty for a user with no role.
        Map<String, Object> resMap = new HashMap<>();
        if (StringUtils.isNotBlank(role)) {
            resMap.put("role", role);
            resMap.put("permission", userPermissions);
        }
        return resMap;
    }


    /**
     * 获取用户权限信息
     */
    public String iamUserPermissionInfo(String token) throws BusinessException {
        Map<String, String> header = getHeaderMap(token);
        // The fixed body asks only for permissions with effect allow; checkUserToken reads the
        // user id from the query part of this reply.
        String paramJsonStr = "{\"queryParameter\":{\"effect\":\"allow\"}}";
        return checkIamInterfaceState(HttpUtils.post(iamApiHost.concat(USER_PERMISSION_URL), paramJsonStr, null, header));
    }

    /**
     * 获取应用权限信息
     */
    public String iamAppPermissionInfo(String token) {
        Map<String, String> header = getHeaderMap(token);
        Map<String, Object> params = new HashMap<>();
        // The app queried is always the configured appId, never one chosen by the caller.
        params.put("id", appId);
        return checkIamInterfaceState(HttpUtils.post(iamApiHost.concat(APP_PERMISSION_URL), JSONUtils.toJson(params), null, header));
    }

    public String getTenantList(String token){
        Map<String, String> header = getHeaderMap(token);
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        // Not passed through checkIamInterfaceState, so error replies come back as plain text.
        return HttpUtils.post(iamApiHost.concat(USER_TENANT_LIST), JSONUtils.toJson(params), null, header);
    }

    public String getTenantInfo(String token) throws BusinessException {
        Map<String, String> header = getHeaderMap(token);
        // Posts with no body, so the token header alone identifies whose tenant is analyzed.
        return checkIamInterfaceState(HttpUtils.post(iamApiHost.concat(TENANT_INFO), null, null, header));
    }

    public String iamTokenAnalyze(String token) {
        Map<String, String> header = getHeaderMap(token);
        return checkIamInterfaceState(HttpUtils.post(iamApiHost.concat(TOKEN_ANALYZE), null, null, header));
    }

    /**
     * 构造HeaderMap
     */
    private Map<String, String> getHeaderMap(String token) {
        Map<String, String> header = new HashMap<>();
        header.put(DIGI_MIDDLEWARE_AUTH_APP, iamAuthApp);
        // A null or blank token leaves only the app header, which iamLogin relies on before any
        // token exists.
        if(StringUtils.isNotBlank(token)){
            header.put(DIGI_MIDDLEWARE_AUTH_USER,token);
        }
        return header;
    }


    /**
     * 校验IAM接口返回的错误码
     *
     * @param result
     */
    private String checkIamInterfaceState(String result) throws BusinessException {
        JSONObject resultJson = JSONUtils.parseObject(result);
        String errorCode = resultJson.getString("errorCode");
        // Five specific codes are rethrown with their own number and the service's message; any
        // other non-blank code becomes 401 with a fixed message, and a reply without errorCode is
        // returned unchanged.
        if (StringUtils.isNotBlank(errorCode) && "20004".equals(errorCode)) {
            throw new BusinessException(20004, resultJson.getString("errorMessage"));
        }
        if (StringUtils.isNotBlank(errorCode) && "21001".equals(errorCode)) {
            throw new BusinessException(21001, resultJson.getString("errorMessage"));
        }
        if (StringUtils.isNotBlank(errorCode) && "21002".equals(errorCode)) {
            // Keeps the text before the first full-width comma and appends a full-width full stop,
            // so a message A，B becomes A。.
            throw new BusinessException(21002, resultJson.getString("errorMessage").split("，")[0] + "。");
        }
        if (StringUtils.isNotBlank(errorCode) && "21007".equals(errorCode)) {
            throw new BusinessException(21007, resultJson.getString("errorMessage"));
        }
        if (StringUtils.isNotBlank(errorCode) && "21011".equals(errorCode)) {
            throw new BusinessException(21011, resultJson.getString("errorMessage"));
        }
        if (StringUtils.isNotBlank(errorCode)) {
            throw new BusinessException(401, "权限认证失败。");
        }
        return result;
    }

    /**
     * 获取角色下所有用户
     *
     * @param roleId
     * @return
     */
    public String getUserInRole(String token, String roleId) {
        Map<String, String> headerMap = getHeaderMap(token);
        Map<String, Object> params = new HashMap<>();
        params.put("roleId", roleId);
        // status is always sent as 0 and the reply is returned unchecked.
        params.put("status",0);
        return HttpUtils.post(iamApiHost.concat(USER_IN_ROLE), JSONUtils.toJson(params), null, headerMap);
    }

    /**
     * 获取组织下所有用户
     *
     * @param orgSid
     * @return
     */
    public String getUserInOrg(String token, String orgSid) {
        Map<String, String> headerMap = getHeaderMap(token);
        Map<String, Object> params = new HashMap<>();
        params.put("orgSid", orgSid);
        // Returns the raw reply without the errorCode check.
        return HttpUtils.post(iamApiHost.concat(USER_IN_ORG), JSONUtils.toJson(params), null, headerMap);
    }

    public String getUserRole(String token, String userId) {
        Map<String, String> headerMap = getHeaderMap(token);
        Map<String, Object> params = new HashMap<>();
        // The user id is sent under the key id, not userId.
        params.put("id", userId);
        return HttpUtils.post(iamApiHost.concat(USER_ROLE), JSONUtils.toJson(params), null, headerMap);
    }

    /**
     * 校验token有效性  并封装UserInfoDto
     *
     * @param token
     */
    public void checkUserToken(String token){
        // Order matters: the user id read from the permission reply feeds getUserInfo, and each of
        // the three calls throws through checkIamInterfaceState on an errorCode.
        try {
            // 调用获取用户权限信息接口，获取登录用户id
            String iamResult = iamUserPermissionInfo(token);
            JSONObject iamJson = JSONUtils.parseObject(iamResult);
            String userId = iamJson.getJSONObject(Constants.IAM_RES_KEY_QUERY).getString(Constants.IAM_RES_KEY_USERID);
            // 调用查询用户接口，获取当前用户名
            String userInfo = getUserInfo(token, userId);
            JSONObject jsonObject = JSONUtils.parseObject(userInfo);
            String userName = jsonObject.getJSONObject("user").getString("name");
            // 调用IAM获取平台租户id接口，获取登录租户信息
            String tenantInfo = getTenantInfo(token);
            JSONObject tenantJson = JSONUtils.parseObject(tenantInfo);
            // getLongValue yields 0 when the field is absent, so a missing tenant id is stored as
            // 0, not null.
            Long tenantSid = tenantJson.getLongValue(Constants.IAM_RES_KEY_TENANTSID);
            // 将获取的用户信息保存到上下文
            UserInfoContext.setContext(new UserInfoDto(userId, userName, null, token, tenantSid, "", appId));
        } catch (BusinessException e) {
            throw new BusinessException("token参数不合法");
        }
    }

    public String getUserInfo(String token, String userId) throws BusinessException {
        Map<String, String> headerMap = getHeaderMap(token);
        Map<String, Object> params = new HashMap<>();
        params.put("type","user");
        params.put("userId",userId);
        return checkIamInterfaceState(HttpUtils.post(iamApiHost.concat(USER_INFO), JSONUtils.toJson(params), null, headerMap));
    }

    public List<User> getAuthUsers(String token) throws Exception {

        Map<String, String> headerMap = getHeaderMap(token);

        Map<String,Object> map = new HashMap<>();
        map.put("type","all");

        Map<String,Object> request = new HashMap<>();
        request.put("queryParameter",map);
        // The body is queryParameter with type all, and the reply is not checked, so an error
        // object rather than an array fails inside Gson parsing.
        String result = HttpUtils.post(iamApiHost.concat(ALL_USERS.replace("{appId}", appId)),JSONUtils.toJson(request),null,headerMap);

        return jsonToList(result);
    }

    /**
     * 将json字符串转换成list
     *
     * @param jsonString
     * @return
     */
    public static List<User> jsonToList(String jsonString) {
        Gson gson = new Gson();

        // The anonymous TypeToken subclass captures the full generic type List<User>, so Gson
        // builds User elements instead of untyped maps.
        Type userListType = new TypeToken<List<User>>() {}.getType();
        return gson.fromJson(jsonString, userListType);
    }

    /**
     * Logs in as the fixed user integration for the given tenant and returns only the token, using
     * the same key exchange as iamLogin; the request goes through RestTemplate directly and also
     * carries tenantId and identityType token.
     */
    public String getUserToken(String tenantId) {
        try {
            HashMap<String, String> keyMap = LoginUtils.getKeyPairMap();
            // Assert.notNull throws IllegalArgumentException, which the catch below turns into a
            // BusinessException like every other failure here.
            Assert.notNull(keyMap, "生成公私钥失败");
            String clientPublicKey = keyMap.get("publicKey");
            String privateKey = keyMap.get("privateKey");

            String serverPublicKey = getServerPublicKey();

            String encryptPublicKey = RSAUtils.encryptByPublicKey(clientPublicKey, serverPublicKey);

            String encryptAesKey = getAesPublicKey(encryptPublicKey);

            String aesKey = new String(RSAUtils.decryptByPrivateKey(org.apache.commons.codec.binary.Base64.decodeBase64(encryptAesKey), privateKey));

            String passwordHash = IamAesUtil.aesEncryptByBase64("<integration-password>",aesKey);

            // stripEnd removes trailing slashes, so a host ending in / and one without both give
            // host/api/iam/v2/identity/login.
            String url = org.apache.commons.lang3.StringUtils.stripEnd(iamApiHost,"/") + LOGIN_URL;
            RestTemplate restTemplate = new RestTemplate();
            JSONObject payload = new JSONObject();
            payload.put("tenantId", tenantId);
            payload.put("userId", "integration");
            payload.put("passwordHash", passwordHash);
            payload.put("identityType", "token");
            payload.put("clientEncryptPublicKey", encryptPublicKey);
            HttpHeaders requestHeaders = new HttpHeaders();
            requestHeaders.setContentType(MediaType.APPLICATION_JSON);
            requestHeaders.add(DIGI_MIDDLEWARE_AUTH_APP,iamAuthApp);
            HttpEntity<String> request = new HttpEntity<>(payload.toJSONString(), requestHeaders);
            JSONObject loginResponse = restTemplate.postForObject(url, request, JSONObject.class);
            // A null body or a reply without a token field falls through to the generic exception
            // below.
            if (loginResponse != null && loginResponse.containsKey("token")) {
                return loginResponse.getString("token");
            }
            throw new Exception("Error Response");
        } catch (Exception e) {
            // MessageFormat fills placeholders by index, {1} with tenantId and {0} with the
            // reason, so tenant t1 failing with Error Response gives 获取租户t1集成令牌失败，原因：Error
            // Response.
            String message = MessageFormat.format("获取租户{1}集成令牌失败，原因：{0}", e.getMessage(), tenantId);
            throw new BusinessException(message);
        }
    }

    /**
     * 查询有授权数据中的所有用户信息
     *
     * @param token
     * @param pageNo
     * @param pageSize
     * @param search
     * @return
     */
    public String queryAllUsers(String token, int pageNo, int pageSize, String search) {
        Map<String, String> header = getHeaderMap(token);
        Map<String, Object> params = new HashMap<>();
        params.put("type","all");

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", search);
        // pageSize is sent as pageCount and pageNo as pageNumber; search goes in as content.
        jsonObject.put("pageCount", pageSize);
        jsonObject.put("pageNumber", pageNo);
        params.put("queryPage",jsonObject);

        return checkIamInterfaceState(HttpUtils.post(iamApiHost.concat(USER_ALL_INFO), JSONUtils.toJson(params), null, header));
    }

    public String queryIamUsers(String token) {
        Map<String, String> headerMap = getHeaderMap(token);
        // The raw reply is logged at info level and returned without the errorCode check.
        String result = HttpUtils.get(iamApiHost.concat(USER_NAME), null, null, headerMap);
        log.info("queryIamUsers :{}",result);
        return result;
    }

    // 查询租户角色
    public String queryIamRoles(String token) {
        Map<String, String> headerMap = getHeaderMap(token);
        // Unlike queryIamUsers, this GET is passed through checkIamInterfaceState.
        return checkIamInterfaceState(HttpUtils.get(iamApiHost.concat(ROLE_INFO), null, null, headerMap));
    }

    // 查询组织
    public String queryIamOrgs(String token) {
        Map<String, String> headerMap = getHeaderMap(token);
        // Checked through checkIamInterfaceState, so an errorCode in the reply becomes a
        // BusinessException.
        return checkIamInterfaceState(HttpUtils.get(iamApiHost.concat(ORG_INFO), null, null, headerMap));
    }
}
