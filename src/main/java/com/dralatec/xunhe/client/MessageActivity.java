/*
 * Shows the messages stored by MessageDbHelper in a list and lets the user mark them read or
 * delete them. The activity and its inner adapter share the list field: the adapter reads it
 * directly, so each change to it is followed by notifyDataSetChanged. In normal mode, tapping a
 * row opens MessageDetailActivity with the message text and saves the read flag. The header's
 * right text toggles edit mode, in which taps flip each dto's selected flag and the delete button
 * removes the selected messages.
 */
package com.dralatec.xunhe.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.TimeHelper;
import com.common.utils.ToastHelper;
import com.common.widget.LoadMoreListView;
import com.dralatec.xunhe.client.message.MessageDbHelper;
import com.dralatec.xunhe.client.message.MessageDto;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private LoadMoreListView listView;
	private MessageAdapter adapter;
	private List<MessageDto> list;
	private MessageDbHelper dbHelper;
	/**
	 * Read by the adapter to show selection icons, and by onItemClick to choose between toggling a
	 * selection and opening the detail screen.
	 */
	private boolean isEdit = false;
	private Button btnDelete;

	protected void initHeader() {
		setTitle("我的消息");
		setRightText(true, -1, "编辑");
		// Flips the mode, swaps the label and delete button visibility, then redraws rows so
		// selection icons appear or disappear. The selected flags are kept when leaving edit mode.
		setRightTextOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isEdit = !isEdit;
				if (isEdit) {
					setRightText("取消");
					btnDelete.setVisibility(View.VISIBLE);
				} else {
					setRightText("编辑");
					btnDelete.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages);
		btnDelete = (Button) findViewById(R.id.message_btn_delete);
		btnDelete.setOnClickListener(this);
		listView = (LoadMoreListView) findViewById(R.id.message_list);
		listView.setOnItemClickListener(this);
		dbHelper = MessageDbHelper.getInstance(thiz);
		loadDate();
	}

	/**
	 * Re-queries all messages into list and installs a fresh adapter over them.
	 */
	private void loadDate() {
		list = dbHelper.queryAll();
		adapter = new MessageAdapter(thiz);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Reloads from the database so messages stored since the screen opened are listed.
		loadDate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_btn_delete: {
			// Collects the selected dtos. If there are none, a toast asks for at least one.
			// Otherwise they are deleted from the database and then removed from the in-memory
			// list.
			List<MessageDto> deletedList = new ArrayList<MessageDto>();
			for (MessageDto dto : list) {
				if (dto.selected) {
					deletedList.add(dto);
				}
			}
			if (deletedList.size() == 0) {
				ToastHelper.showShortToast(thiz, "请至少选择一项");
			} else {
				dbHelper.delete(deletedList);
				list.removeAll(deletedList);
				adapter.notifyDataSetChanged();
				ToastHelper.showShortToast(thiz, "删除完毕");
			}
		}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes list directly, the same list that the adapter shows.
		MessageDto dto = list.get(position);
		if (isEdit) {
			dto.selected = !dto.selected;
			adapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent(thiz, MessageDetailActivity.class);
			intent.putExtra(MessageDetailActivity.PARAM_CONTENT, dto.Message);
			startActivity(intent);
			// Writes back only when the message is still unread, so repeat taps skip the database
			// update.
			if (!dto.isRead) {
				dto.isRead = true;
				dbHelper.update(dto);
				adapter.notifyDataSetChanged();
			}
		}

	}

	class MessageAdapter extends BaseAdapter {
		private Context context;

		public MessageAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			// Guards the case where list has not been assigned yet.
			return list == null ? 0 : list.size();
		}

		@Override
		public MessageDto getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is supplied; otherwise it reuses the
			// ViewHolder stored in the view's tag.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_message, null);
				holder = new ViewHolder();
				holder.imgSelect = (ImageView) convertView
						.findViewById(R.id.message_item_img_select);
				holder.imgIsRead = (ImageView) convertView
						.findViewById(R.id.message_item_img_readed);
				holder.txtTime = (TextView) convertView
						.findViewById(R.id.message_item_txt_time);
				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.message_item_txt_title);
				holder.txtContent = (TextView) convertView
						.findViewById(R.id.message_item_txt_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every field is set on each call because a recycled row still shows the previous
			// item's icons and text.
			MessageDto dto = list.get(position);
			holder.imgSelect
					.setImageResource(dto.selected ? R.drawable.common_selected
							: R.drawable.common_unselected);
			holder.imgSelect.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			holder.imgIsRead
					.setImageResource(dto.isRead ? R.drawable.message_readed
							: R.drawable.message_unread);
			holder.txtTitle.setText(dto.Title);
			holder.txtContent.setText(dto.Message);
			holder.txtTime.setText(TimeHelper.parseDate(dto.Time));
			return convertView;
		}

		/**
		 * Caches a row's child views so findViewById runs only once per inflated row.
		 */
		class ViewHolder {
			ImageView imgSelect, imgIsRead;
			TextView txtTitle, txtContent, txtTime;
		}

	}
}
