/*
 * Serializable Lombok data class that declares no fields.
 */
package com.drarenor.adi.workflow.common.domain.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class DeptDTO implements Serializable {
}
