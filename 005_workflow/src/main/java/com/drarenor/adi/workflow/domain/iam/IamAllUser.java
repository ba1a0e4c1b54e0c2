/*
 * Declares IamAllUser as a type with no fields or methods.
 */
package com.drarenor.adi.workflow.domain.iam;

public class IamAllUser {
}
