/*
 * Exercises push messages end to end: push() broadcasts what the push SDK would, the app must open
 * MessageActivity for the first one, and the list then shows, marks read and deletes the stored
 * messages. position() and image() read adapter rows and skip footers, so assertions compare
 * message data and drawable ids rather than layout.
 */
package com.dralatec.xunhe.client;

import static com.dralatec.xunhe.client.AppTesting.text;
import static com.dralatec.xunhe.client.AppTesting.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.common.utils.TimeHelper;
import com.dralatec.xunhe.client.message.MessageDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/** Broadcasts a custom message as the push SDK does. */
	private static void push(String id, String title, String message) {
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		// The category and the permission must match the app's receiver declaration, or the
		// broadcast is not delivered.
		intent.addCategory("com.dralatec.xunhe.client");
		intent.putExtra(JPushInterface.EXTRA_MSG_ID, id);
		intent.putExtra(JPushInterface.EXTRA_TITLE, title);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		RuntimeEnvironment.getApplication().sendBroadcast(intent, Manifest.permission.JPUSH_MESSAGE);
		// Runs the receiver on the main looper now, so a caller sees its effects as soon as push
		// returns.
		ShadowLooper.idleMainLooper();
	}

	private static int image(View row, int id) {
		// Returns the resource id the row's drawable was made from, so read and unread icons
		// compare as R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static int position(ListView list, String title) {
		// Counts data rows only, since getCount includes footer views that are not MessageDto.
		// Returns -1 when no row has the title.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			if (((MessageDto) list.getItemAtPosition(i)).Title.equals(title)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void pushedMessagesAreListedOpenedAndDeleted() {
		Application app = RuntimeEnvironment.getApplication();
		push("1", "到货通知", "您的订单已送达");
		// Only the first push is checked for the started screen; the second just adds another
		// stored message.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), started.getComponent().getClassName());
		push("2", "优惠", "全场九折");

		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, started).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.message_list);
		int pos = position(list, "到货通知");
		View row = list.getAdapter().getView(pos, null, list);
		assertEquals("您的订单已送达", text(row, R.id.message_item_txt_content));
		assertEquals(TimeHelper.parseDate(((MessageDto) list.getItemAtPosition(pos)).Time),
				text(row, R.id.message_item_txt_time));
		assertEquals(R.drawable.message_unread, image(row, R.id.message_item_img_readed));

		// Opening the message marks it read; the row is rebuilt afterwards because the first view
		// was made with the unread icon.
		list.performItemClick(row, pos, pos);
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("您的订单已送达", text(detail.getWindow().getDecorView(), R.id.message_detail_content));
		row = list.getAdapter().getView(pos, null, list);
		assertEquals(R.drawable.message_readed, image(row, R.id.message_item_img_readed));

		// The right header button switches the list into selection mode; deleting with nothing
		// selected is refused with a toast.
		activity.findViewById(R.id.header_txt_right).performClick();
		activity.findViewById(R.id.message_btn_delete).performClick();
		assertEquals("请至少选择一项", toast());

		// In selection mode the row click selects instead of opening; after deletion only 优惠
		// remains.
		list.performItemClick(row, pos, pos);
		activity.findViewById(R.id.message_btn_delete).performClick();
		assertEquals("删除完毕", toast());
		assertEquals(-1, position(list, "到货通知"));
		assertEquals(1, list.getCount() - list.getFooterViewsCount());
	}
}
