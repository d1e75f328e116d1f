/*
 * Serializable pair of a type id and a type name, both strings.
 */
package com.zenrorio.model;

import java.io.Serializable;

public class PostTypeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String typeId;
	public String typeName;

}
