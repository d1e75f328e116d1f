/*
 * Carries a single head image URL string.
 */
package com.zenrorio.model;

public class PhotoBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	public String headUrl;

}
