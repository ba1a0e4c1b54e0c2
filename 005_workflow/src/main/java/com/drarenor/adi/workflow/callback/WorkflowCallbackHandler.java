/*
 * Routes workflow status callbacks by status. For "completed", a StartFlwDTO payload gets approval
 * status "1", is signed with the secret registered for its app id, and is posted as JSON to the
 * configured callback URL. For "failed", the event is only logged. Sending is fire-and-forget, and
 * nothing is returned to the caller.
 */
package com.drarenor.adi.workflow.callback;

import com.drarenor.adi.wf.dto.flw.StartFlwDTO;
import com.drarenor.adi.wf.sdk.utils.SignUtils;
import com.drarenor.adi.workflow.service.IFlowAppRegisterService;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * 工作流回调处理器
 */
@Service
public class WorkflowCallbackHandler {
    private static final Logger log = LoggerFactory.getLogger(WorkflowCallbackHandler.class);
    /**
     * A single RestTemplate with default settings is shared by every callback.
     */
    private final RestTemplate restTemplate = new RestTemplate();
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Resource
    private IFlowAppRegisterService flowAppRegisterService;

    @Value("${workflow.callback.url}")
    private String callbackUrl;

    public void handleCallback(String status, Object data) {
        log.info("Received callback for status: {}, data: {}", status, data);

        // Switching on a null status throws NullPointerException. Unknown statuses are logged and
        // ignored.
        switch (status) {
            case "completed":
                processCompletedTask(data);
                break;
            case "failed":
                processFailedTask(data);
                break;
            default:
                log.warn("Unknown task status: {}", status);
                break;
        }
    }

    private void processCompletedTask(Object data) {
        log.info("Processing completed task begin");
        if (data instanceof StartFlwDTO) {
            StartFlwDTO startFlwDTO = (StartFlwDTO) data;
            // The secret is looked up on every call from the payload's app id and is used only for
            // the signature below.
            String secretKey = flowAppRegisterService.queryAppSecretByAppId(startFlwDTO.getAppId()).getData();
            // The status is set before the body digest is computed, so the Content-MD5 covers the
            // body that is actually sent.
            startFlwDTO.setApprovalStatus("1");

            // 计算 Content-MD5
            byte[] bodyBytes = SignUtils.calculateContentMd5(startFlwDTO);
            // The signature covers the method, content type, body digest and app id. Its
            // timestamp, nonce and Authorization value all become headers below.
            SignUtils.SignedHeaders signedHeaders = SignUtils.sign("post", MediaType.APPLICATION_JSON_VALUE, bodyBytes, startFlwDTO.getAppId(), secretKey);

            // 设置请求头
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.set("Content-MD5", signedHeaders.getContentMd5());
            headers.set("sign-timestamp", signedHeaders.getTimestamp());
            headers.set("sign-nonce", signedHeaders.getNonce());
            headers.set(HttpHeaders.AUTHORIZATION, signedHeaders.getAuthorization());

            // 设置请求体
            HttpEntity<Object> requestEntity = new HttpEntity<>(startFlwDTO, headers);

            // Send errors are logged and swallowed. A failed delivery is neither retried nor
            // reported to handleCallback's caller.
            try {
                // 发送请求到第三方 URL
                restTemplate.postForObject(callbackUrl, requestEntity, String.class);
                log.info("Successfully sent");
            } catch (Exception e) {
                log.error("Failed to send message: {}", e.getMessage());
            }
        } else {
            // Any other payload type, including null, is skipped without signing or sending.
            log.warn("Data is not an instance of StartFlwDTO, skipping signing and HTTP call.");
        }
    }

    private void processFailedTask(Object data) {
        log.error("Processing failed task Begin");
    }

    /**
     * Serializes the object to UTF-8 JSON bytes. Jackson failures are rethrown as an unchecked
     * exception.
     */
    private byte[] toJsonBytes(Object obj) {
        try {
            String jsonStr = objectMapper.writeValueAsString(obj);
            return jsonStr.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException("Failed to serialize object to JSON", e);
        }
    }
}
