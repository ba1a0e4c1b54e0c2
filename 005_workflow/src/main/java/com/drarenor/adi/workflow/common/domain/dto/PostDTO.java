/*
 * Serializable holder for a post record: its id, owning department id, code, name and category
 * code. Lombok generates the accessors.
 */
package com.drarenor.adi.workflow.common.domain.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class PostDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    //岗位ID
    private Long postId;

    //部门ID
    private Long deptId;

    //岗位编码
    private String postCode;

    //岗位名称
    private String postName;

    //岗位类别编码
    private String postCategory;

}
