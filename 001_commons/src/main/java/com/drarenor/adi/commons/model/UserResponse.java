/*
 * Gson-mapped Lombok bean that wraps a user list with a total count held apart from the list's
 * size.
 */
package com.drarenor.adi.commons.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class UserResponse {
	@Expose
	private int totalCount;
	/**
	 * This annotation pins the JSON key, so renaming the field keeps the wire format.
	 */
	@Expose
	@SerializedName("userBasicInformation")
	private List<UserBasicInformation> userBasicInformation;
}
