/*
 * Serializable value object holding a workflow node's extra settings: button permission entries, a
 * set of copy settings and string key-value variables. Lombok generates the accessors.
 */
package com.drarenor.adi.workflow.domain.vo;

import java.io.Serial;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;

@Data
public class NodeExtVo implements Serializable {

    @Serial
    private static final long serialVersionUID = 1L;

    private List<ButtonPermissionVo> buttonPermissions;

    private Set<String> copySettings;

    private Map<String, String> variables;
}
