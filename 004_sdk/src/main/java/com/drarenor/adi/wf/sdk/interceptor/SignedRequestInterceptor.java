/*
 * Adds signature headers to each outgoing Feign request. apply resolves system code, scene code,
 * app id and app secret value by value: a property with text wins, otherwise SignContext supplies
 * it. It rejects the call if the system code, scene code or secret is still null. It then reads
 * the body bytes and content type from the template and passes them, with the HTTP method, app id
 * and secret, to SignUtils.sign. Finally it writes the five returned headers back onto the
 * template.
 */
package com.drarenor.adi.wf.sdk.interceptor;

import com.drarenor.adi.wf.sdk.config.ApiSecurityProperties;
import com.drarenor.adi.wf.sdk.context.SignContext;
import com.drarenor.adi.wf.sdk.utils.SignUtils;

import feign.Request;
import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.StringUtils;

/**
 * Feign RequestInterceptor that adds signing headers to all outgoing requests.
 *
 * <p>Sign parameters are taken from the configured properties; any that are not
 * set there are taken from SignContext.</p>
 */
public class SignedRequestInterceptor implements RequestInterceptor {

    private final ApiSecurityProperties props;

    public SignedRequestInterceptor(ApiSecurityProperties props) {
        this.props = props;
    }

    @Override
    public void apply(RequestTemplate template) {
        // hasText treats null, empty and whitespace-only properties as unset, so SignContext's
        // value is used in those cases.
        String systemCode = StringUtils.hasText(props.getSystemCode()) ? props.getSystemCode() : SignContext.getSystemCode();
        String sceneCode  = StringUtils.hasText(props.getSceneCode()) ? props.getSceneCode() : SignContext.getSceneCode();
        String appId      = StringUtils.hasText(props.getAppId()) ? props.getAppId() : SignContext.getAppId();
        String appSecret  = StringUtils.hasText(props.getAppSecret()) ? props.getAppSecret() : SignContext.getAppSecret();
        
        // appId is not checked, so a null appId is passed on to SignUtils.sign.
        if (systemCode == null || sceneCode == null || appSecret == null) {
            // Signing is mandatory, so a request without sign params is rejected.
            throw new IllegalStateException("Missing sign params: systemCode, sceneCode, or appSecret");
        }

        byte[] bodyBytes = getRequestBody(template);
        String contentType = getContentType(template);

        SignUtils.SignedHeaders headers = SignUtils.sign(
                template.method(),
                contentType,
                bodyBytes,
                appId,
                appSecret
        );

        // Content-Type is overwritten with the value SignUtils returned, so the header sent is the
        // one the signer used.
        template.header(HttpHeaders.CONTENT_TYPE, headers.getContentType());
        template.header("Content-MD5", headers.getContentMd5());
        template.header("sign-timestamp", headers.getTimestamp());
        template.header("sign-nonce", headers.getNonce());
        template.header(HttpHeaders.AUTHORIZATION, headers.getAuthorization());
    }

    private byte[] getRequestBody(RequestTemplate template) {
        Request.Body body = template.requestBody();
        // A missing body, or one whose bytes are null, is signed as an empty array.
        if (body == null || body.asBytes() == null) {
            return new byte[0];
        }
        return body.asBytes();
    }

    private String getContentType(RequestTemplate template) {
        // Only the first Content-Type value is used; with none set, the request is signed as
        // application/json.
        if (template.headers().containsKey(HttpHeaders.CONTENT_TYPE)) {
            return template.headers().get(HttpHeaders.CONTENT_TYPE).iterator().next();
        }
        return MediaType.APPLICATION_JSON_VALUE;
    }
}
