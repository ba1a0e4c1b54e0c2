/*
 * Paging fields and a name filter for assignee queries; when not set, the int fields stay 0.
 */
package com.drarenor.adi.workflow.common.domain.model;

import java.io.Serializable;

import lombok.Data;

/**
 * 办理人查询条件
 */
@Data
public class TaskAssigneeBody implements Serializable {

    private int pageNum;

    private int pageSize;

    //办理人名称
    private String handlerName;
}
