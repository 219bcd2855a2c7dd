/*
 * A sellable item; copy returns a shallow Object.clone, so the copy shares the same Bitmap, and it
 * gives null only if cloning throws.
 */
package com.dralatec.xunhe.client.beans;

import android.graphics.Bitmap;

public class Goods implements Cloneable {
	public String name;
	public String description;
	public double price;
	public boolean available = true;
	public Bitmap bitmap;

	public Goods copy() {
		Goods goods = null;
		try {
			goods = (Goods) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return goods;
	}
}
