/*
 * Keeps customer addresses in a static SparseArray shared by every instance; each constructor
 * calls loadAddresses only while that shared array is still empty.
 */
package com.dralatec.xunhe.client.engin;

import android.util.SparseArray;

import com.dralatec.xunhe.client.beans.CustomerAddress;

public class CustomerAddressManager {
	private static SparseArray<CustomerAddress> addressArray = new SparseArray<CustomerAddress>();

	public CustomerAddressManager() {
		if(addressArray.size() == 0)
			loadAddresses();
	}

	private void loadAddresses() {
	}

	public boolean saveAddress(CustomerAddress address) {
		
		return false;
	}

}
