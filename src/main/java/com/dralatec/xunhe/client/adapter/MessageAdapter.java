/*
 * Shows messages in a list: each row has a selection mark, a read or unread icon, a title, the
 * text and a formatted time. Views are found once per inflated row and cached in a ViewHolder
 * stored as the view's tag. A null list shows an empty list.
 */
package com.dralatec.xunhe.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.utils.TimeHelper;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.message.MessageDto;

import java.util.List;

/** 消息列表 */
public class MessageAdapter extends BaseAdapter implements View.OnClickListener {

	private List<MessageDto> list;
	private Context context;

   public MessageAdapter(Context context, List<MessageDto> list) {
      this.context = context;
      this.list = list;
   }

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a position.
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

   @SuppressLint("WrongViewCast")
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
         // Inflated without a parent, so layout params on the root of item_message are not
         // applied.
         convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
         holder = new ViewHolder();

         holder.imgSelect = (ImageView) convertView.findViewById(R.id.message_item_img_select);
         holder.imgIsRead = (ImageView) convertView.findViewById(R.id.message_item_img_readed);
         holder.txtTime = (TextView) convertView.findViewById(R.id.message_item_txt_time);
         holder.txtTitle = (TextView) convertView.findViewById(R.id.message_item_txt_title);
         holder.txtContent = (TextView) convertView.findViewById(R.id.message_item_txt_content);

         // Storing the holder lets recycled rows skip the findViewById lookups.
         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }
      MessageDto dto = list.get(position);
      // The selected and isRead flags on each MessageDto pick which icons are shown.
      holder.imgSelect.setImageResource(dto.selected ? R.drawable.common_selected : R.drawable.common_unselected);
      holder.imgSelect.setOnClickListener(this);
      // Re-tagged on every bind, so a recycled row's icon refers to the message shown now.
      holder.imgSelect.setTag(dto);
      holder.imgIsRead.setImageResource(dto.isRead ? R.drawable.message_readed : R.drawable.message_unread);
      holder.txtTitle.setText(dto.Title);
      holder.txtContent.setText(dto.Message);
      // The raw Time value is turned into display text by TimeHelper.parseDate.
      holder.txtTime.setText(TimeHelper.parseDate(dto.Time));

      return convertView;
   }

   class ViewHolder {
      ImageView imgSelect;
      ImageView imgIsRead;
      TextView txtTime;
      TextView txtTitle;
      TextView txtContent;
   }

   @Override
   public void onClick(View v) {
   }

}
