/*
 * Holds a list of Vdian entries, exposed under the accessor name shop rather than the field name.
 */
package com.js671.weishopcopy.entity;

import java.util.ArrayList;
import java.util.List;

public class VdianList {
	
	private List<Vdian> vdian = new ArrayList<Vdian>();

	public List<Vdian> getShop() {
		return vdian;
	}

	public void setShop(List<Vdian> vdian) {
		this.vdian = vdian;
	}
	
}
