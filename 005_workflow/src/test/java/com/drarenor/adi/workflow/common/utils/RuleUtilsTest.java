/*
 * Checks RuleUtils.generateSceneCode: a Chinese name yields its initials plus three digits, a
 * Latin word its first three letters upper-cased plus three digits, and an empty name is rejected.
 */
package com.drarenor.adi.workflow.common.utils;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RuleUtilsTest {

    @Test
    void sceneCodeIsInitialsOrFirstLettersPlusThreeDigits() {
        assertTrue(RuleUtils.generateSceneCode("请假审批").matches("QJSP\\d{3}"));
        // "leave" gives LEA, meaning three letters, upper-cased.
        assertTrue(RuleUtils.generateSceneCode("leave").matches("LEA\\d{3}"));
        assertThrows(IllegalArgumentException.class, () -> RuleUtils.generateSceneCode(""));
    }
}
