/*
 * Login request body holding a user id and password, with Lombok accessors.
 */
package com.drarenor.adi.commons.model;

import lombok.Data;

@Data
public class LoginDto {
	private String userId;
	private String password;
}
