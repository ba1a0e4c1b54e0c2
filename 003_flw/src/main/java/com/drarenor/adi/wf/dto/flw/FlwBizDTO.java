/*
 * Holds the business record a workflow concerns; bean validation requires the first three fields
 * to be non-blank, while the reason and URL are optional.
 */
package com.drarenor.adi.wf.dto.flw;

import java.io.Serializable;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class FlwBizDTO implements Serializable {

    @NotBlank(message = "业务流水号不能为空")
    private String businessId;

    @NotBlank(message = "业务记录ID不能为空")
    private String businessCode;

    @NotBlank(message = "业务标题不能为空")
    private String businessTitle;

    private String businessReason;

    private String businessUrl;
}
