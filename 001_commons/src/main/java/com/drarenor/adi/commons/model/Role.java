/*
 * Lombok data bean for one role, with its tenant, catalog and priority, read and written through
 * Gson.
 */
package com.drarenor.adi.commons.model;

import com.google.gson.annotations.Expose;

import lombok.Data;

@Data
public class Role {
	@Expose
	private long sid;
	@Expose
	private String id;
	@Expose
	private long tenantSid;
	@Expose
	private String name;
	@Expose
	private String catalogId;
	@Expose
	private String catalogName;
	@Expose
	private int priority;
	@Expose
	private boolean deletedRole;
	@Expose
	private boolean disabledRole;
}
