/*
 * Lombok data bean for one link between a user and an organization. It flattens the user,
 * organization, organization type and role identifiers, with their deleted and disabled flags,
 * into one Gson-mapped record.
 */
package com.drarenor.adi.commons.model;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class UserInOrg {
	@Expose
	private long sid;
	@Expose
	private long userSid;
	@Expose
	private String userId;
	@Expose
	private String userName;
	@Expose
	private boolean deletedUser;
	@Expose
	private boolean disabledUser;
	@Expose
	private long orgSid;
	@Expose
	private String orgLabel;
	@Expose
	private String orgName;
	@Expose
	private String orgUri;
	@Expose
	private String orgUrn;
	@Expose
	private String orgTypeUri;
	@Expose
	private String orgTypeUrn;
	@Expose
	private String orgTypeName;
	@Expose
	private boolean deletedOrg;
	@Expose
	private boolean disabledOrg;
	/**
	 * The role appears here only by sid, not by name.
	 */
	@Expose
	private long roleSid;
	@Expose
	private boolean deletedRole;
	@Expose
	private boolean disabledRole;
	@Expose
	private int priority;
	/**
	 * The link itself can be disabled apart from the user, organization or role.
	 */
	@Expose
	private boolean relationDisabled;
}
