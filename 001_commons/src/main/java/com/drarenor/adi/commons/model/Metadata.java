/*
 * Lombok data class that declares no fields, so it carries no state.
 */
package com.drarenor.adi.commons.model;

import lombok.Data;

@Data
public class Metadata {
}
