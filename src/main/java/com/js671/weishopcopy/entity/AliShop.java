/*
 * A Serializable holder of one shop id, so it can travel as an Intent extra. serialVersionUID is
 * fixed at 1 to keep the serialized form stable.
 */
package com.js671.weishopcopy.entity;

import java.io.Serializable;

/** The source shop handed to TaobaoActivity (extra "shop"); its id prefixes the copied items' merchant code. */
public class AliShop implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
