/*
 * Holds a total count alongside a list of IAM user entries.
 */
package com.drarenor.adi.workflow.domain.iam;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class IamAllRespBo {
    private long totalCount;

    private List<IamAllEntry> userBasicInformation;
}
