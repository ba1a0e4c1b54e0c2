package com.drarenor.adi.workflow.common.entity.page;

import java.io.Serializable;

import lombok.Data;

/**
 * 分页查询
 */
@Data
public class PageQuery implements Serializable {

    //当前页数
    private int pageNum;

    //分页大小
    private int pageSize;
}
