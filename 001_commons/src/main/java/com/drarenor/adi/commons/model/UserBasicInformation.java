/*
 * Lombok data bean grouping one user with their metadata, roles and organization links as
 * Gson-mapped fields.
 */
package com.drarenor.adi.commons.model;

import com.google.gson.annotations.Expose;

import java.util.List;

import lombok.Data;

@Data
public class UserBasicInformation {
	@Expose
	private User user;
	@Expose
	private boolean effective;
	@Expose
	private boolean enabled;
	/**
	 * The due date is kept as a raw string, so Gson does no date parsing here.
	 */
	@Expose
	private String dueDate;
	@Expose
	private List<Metadata> metadata;
	@Expose
	private List<Role> role;
	@Expose
	private List<UserInOrg> userInOrg;
	@Expose
	private int userType;
	@Expose
	private boolean authed;
	@Expose
	private String userTenantCreateDate;
}
