/*
 * One page of task assignee rows: the total number of matches plus the rows for the requested
 * page, each a TaskHandler with its storage key, code, name, group and creation time.
 */
package com.drarenor.adi.workflow.common.domain.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 办理人分页结果
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class TaskAssigneeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    //总数
    private long total;

    //办理人列表
    private List<TaskHandler> list;

    /**
     * Nested row type, serialized as part of the page that holds it.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class TaskHandler implements Serializable {

        private static final long serialVersionUID = 1L;

        //入库主键
        private String storageId;

        //办理人编码
        private String handlerCode;

        //办理人名称
        private String handlerName;

        //分组名称
        private String groupName;

        //创建时间
        private Date createTime;
    }
}
