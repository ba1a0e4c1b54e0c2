/*
 * Checks that a signature from SignUtils.sign verifies with the same inputs, and fails when only
 * the secret or only the body changes.
 */
package com.drarenor.adi.wf.sdk.utils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class SignUtilsTest {

    private static final byte[] BODY = "{\"sceneCode\":\"QJ123\"}".getBytes(StandardCharsets.UTF_8);

    @Test
    void signedBodyVerifiesOnlyWithSameSecretAndBody() {
        // sign returns the timestamp, nonce and Authorization value that verifySign takes back as
        // inputs.
        SignUtils.SignedHeaders headers = SignUtils.sign("POST", "application/json", BODY, "app-1", "secret-1");

        assertTrue(SignUtils.verifySign("POST", "application/json", BODY, "app-1", "secret-1",
                headers.getTimestamp(), headers.getNonce(), headers.getAuthorization()));
        // Same headers and body with a different secret must not verify.
        assertFalse(SignUtils.verifySign("POST", "application/json", BODY, "app-1", "secret-2",
                headers.getTimestamp(), headers.getNonce(), headers.getAuthorization()));
        // A changed body with the original secret must not verify, which shows the body bytes are
        // part of what is signed.
        assertFalse(SignUtils.verifySign("POST", "application/json", "{}".getBytes(StandardCharsets.UTF_8), "app-1", "secret-1",
                headers.getTimestamp(), headers.getNonce(), headers.getAuthorization()));
    }
}
