/*
 * Shows the same bottom-aligned custom toast as ToastHelper, but keeps one inflated view and its
 * message TextView in static fields that every call reuses. The view is inflated from the
 * application context on first use, so it is not tied to any activity. Each later call only
 * rewrites the text and hands the shared view to a new Toast.
 */
package com.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.debug.DebugTools;

public class ToastHelperBak {
	/**
	 * Created lazily by the first call of either method and never cleared, so every later toast
	 * shows this one view.
	 */
	private static View toastRoot = null;
	private static TextView tv = null;
	
	public static final void showShortToast(final Context context, final String msg){
	    if ( null == toastRoot ) {
	    	toastRoot = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast, null);
	    }
	    if ( null == tv ) {
	    	tv =(TextView)toastRoot.findViewById(R.id.message); 
	    }
	    tv.setText(msg); 
	    WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	    try {
	    	// Removing the shared view is tried before it goes to a new Toast; a failure is logged
	    	// and ignored.
	    	wm.removeView(toastRoot);
	    } catch(Exception e){
	    	DebugTools.log("toast remove failed");
	    }
	    Toast toastStart = new Toast(context);
	    toastStart.setGravity(Gravity.BOTTOM,0,20);
	    toastStart.setDuration(Toast.LENGTH_SHORT);
	    toastStart.setView(toastRoot);
	    toastStart.show();
	}
	public static final void showLongToast(final Context context, final String msg){
		if ( null == toastRoot ) {
			toastRoot = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast, null);
		}
		if ( null == tv ) {
			tv =(TextView)toastRoot.findViewById(R.id.message); 
		}
	    WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	    try {
	    	wm.removeView(toastRoot);
	    } catch(Exception e){
	    	DebugTools.log("toast remove failed");
	    }
	    tv.setText(msg); 
	    Toast toastStart = new Toast(context);
	    toastStart.setGravity(Gravity.BOTTOM,0,20);
	    toastStart.setDuration(Toast.LENGTH_LONG);
	    toastStart.setView(toastRoot);
	    toastStart.show();
	}
}
