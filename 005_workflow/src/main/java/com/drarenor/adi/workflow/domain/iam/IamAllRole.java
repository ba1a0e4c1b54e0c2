/*
 * Role record listed under IamAllEntry.role; Lombok generates accessors, equals and toString.
 */
package com.drarenor.adi.workflow.domain.iam;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class IamAllRole {
    private long   sid;
    private String id;
    private long   tenantSid;
    private String name;
    private String catalogId;
    private String catalogName;
    private int     priority;
    /**
     * Deleted and disabled states are separate flags.
     */
    private boolean deletedRole;
    private boolean disabledRole;
    private long    roleUserSid;

}
