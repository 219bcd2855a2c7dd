/*
 * Package-private holder carrying a single TextView reference for recycled views.
 */
package com.dralatec.xunhe.client.adapter;

import android.widget.TextView;

class ViewHolder {

	 TextView textView;

	
}
