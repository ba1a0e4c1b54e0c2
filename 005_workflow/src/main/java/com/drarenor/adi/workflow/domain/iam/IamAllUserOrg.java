/*
 * Flattened row joining a user to an organization and a role. The user, organization and role each
 * carry their own deleted and disabled flags, beside priority and a relation-level disabled flag.
 * Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package com.drarenor.adi.workflow.domain.iam;

import lombok.Data;

@Data
public class IamAllUserOrg {
    private long sid;
    private long userSid;
    private String userId;
    private String userName;
    private boolean deletedUser;
    private boolean disabledUser;
    private long orgSid;
    private String orgLabel;
    private String orgName;
    private String orgUri;
    private String orgUrn;
    private String orgTypeUri;
    private String orgTypeUrn;
    private String orgTypeName;
    private boolean deletedOrg;
    private boolean disabledOrg;
    private long roleSid;
    private boolean deletedRole;
    private boolean disabledRole;
    private int priority;
    /**
     * This is the only disabled flag not paired with a deleted flag.
     */
    private boolean relationDisabled;
}
