/*
 * Turns every broadcast it receives into a MessageDto, saves it to the message database, then
 * opens MessageActivity.
 */
package com.dralatec.xunhe.client.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatec.xunhe.client.MessageActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * Stores each custom message the push SDK broadcasts and brings up the message list, which
 * reloads in onNewIntent when it is already open.
 */
public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MessageDto dto = new MessageDto();
		// Any extra the intent lacks stays null in the stored row.
		dto.PushId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
		dto.Status = intent.getStringExtra(JPushInterface.EXTRA_CONTENT_TYPE);
		dto.Title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
		dto.Message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
		dto.Extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		// This is the time the message was received on this device, not the time the push was
		// sent.
		dto.Time = System.currentTimeMillis();
		// The row is inserted before the screen starts, so the list finds the new message when it
		// loads.
		MessageDbHelper.getInstance(context).insert(dto);

		Intent open = new Intent(context, MessageActivity.class);
		// NEW_TASK is needed to start an activity from a receiver's non-Activity context.
		// SINGLE_TOP reuses an open list instead of stacking another one.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(open);
	}
}
