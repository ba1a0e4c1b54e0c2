/*
 * Declares FlowSpelBo as a type with no fields or methods.
 */
package com.drarenor.adi.workflow.domain.bo;

public class FlowSpelBo {
}
