/*
 * Lists the user's saved addresses fetched from the server and either hands a tapped address back
 * to the caller (when started with ACTION_PICK) or lets the user edit, add and batch-delete them.
 * A three-state mode in status drives the header toggle, the submit button's role and whether row
 * checkboxes show, and onBackPressed leaves that mode. Edits go through startAcitivityEdit to
 * another activity, and onActivityResult merges the result using editPostion. Deletion runs one
 * request at a time: deleteSelected queues selected rows in newList, deleteNext sends a request
 * for the head row held in addr, and onHttpFinished removes that row and calls deleteNext again.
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

import com.common.http.NetworkClient;
import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.ToastHelper;
import com.dralatec.xunhe.client.beans.AddressDto;
import com.dralatec.xunhe.client.beans.json.ListAddressDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.widget.ScrollviewListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAddressActivity extends BaseActivity implements View.OnClickListener, VolleyManager.HttpRequestLisenter {

	public static final String KEY_CURRENT = "address_current";
	public static final String KEY_BUNDLE = "address";
	public static final String ACTION_PICK = "com.dralatec.intent.action.PICK_ADDRESS";
	public static final int EDIT_CODE = 18;

	private ScrollviewListView listView;
	private MyAdapter adapter;

	private List<EditAddress> list = new ArrayList<EditAddress>();
	private Button submit;

	/**
	 * Row being edited, or -1 when the editor was opened to add an address; onActivityResult uses
	 * it to choose between replacing and prepending, then resets it.
	 */
	private int editPostion = -1;
	private EditStatus status = EditStatus.NONE;
	/**
	 * True when launched with ACTION_PICK: a tap then returns the address instead of opening the
	 * editor, and the header edit button is hidden.
	 */
	private boolean picking = false;

	@Override
	protected void initHeader() {
		setTitle("我的地址");
		if (picking) {
			setRightText(false, -1, null);
		} else {
			setRightText(true, -1, "编辑");
			setRightTextOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The header button enters selection mode from NONE with nothing checked, then
					// alternates between checking and clearing every row; only onBackPressed
					// leaves selection mode.
					switch (status) {
					case SELECT_NONE:
						status = EditStatus.SELECT_ALL;
						for (EditAddress addr : list) {
							addr.selected = true;
						}
						setRightText("取消全选");
						break;
					case SELECT_ALL:
						status = EditStatus.SELECT_NONE;
						for (EditAddress addr : list) {
							addr.selected = false;
						}
						setRightText("全选");
						break;
					case NONE:
						status = EditStatus.SELECT_NONE;
						setRightText("全选");
						submit.setText("确定删除");
					}
					adapter.notifyDataSetChanged();
				}

			});
		}

	}

	private void parseIntent() {
		if (ACTION_PICK.equals(getIntent().getAction())) {
			picking = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the rest of setup so that picking is already known when click handling reads
		// it.
		parseIntent();
		setContentView(R.layout.activity_myaddress);
		listView = (ScrollviewListView) findViewById(R.id.myaddress_list);
		submit = (Button) findViewById(R.id.myaddress_btn_submit);
		submit.setOnClickListener(this);
		adapter = new MyAdapter(thiz);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				EditAddress addr = list.get(position);
				// The chosen DTO goes back under OrderSubmitActivity's key and result code, and
				// this screen closes.
				if (picking) {
					Bundle b = new Bundle();
					b.putParcelable(OrderSubmitActivity.PARAM_ADDRESS, addr.dto);
					Intent intent = new Intent();
					intent.putExtras(b);
					setResult(OrderSubmitActivity.CODE_RESULT_PICK_ADDRESS, intent);
					thiz.finish();
				} else {
					// Outside selection mode a tap remembers the row and opens the editor; inside
					// it, the tap toggles that row's check.
					if (status == EditStatus.NONE) {
						editPostion = position;
						startAcitivityEdit(addr.dto);
					} else {
						addr.selected = !addr.selected;
						adapter.notifyDataSetChanged();
					}
				}

			}
		});
		NetworkClient client = new NetworkClient(thiz);
		client.setVisitListener(new NetworkClient.VisitListener() {

			@Override
			public void onResponse(boolean success, String response) {
				if (success) {
					ListAddressDto addrs = GsonUtils.jsonDeserializer(response, ListAddressDto.class);
					if (addrs != null && addrs.Data != null) {
						for (AddressDto dto : addrs.Data) {
							// Records flagged as deleted are skipped, so list holds only live
							// addresses, in server order.
							if (!dto.IsDeleted) {
								list.add(new EditAddress(dto));
							}
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					DebugTools.log("获取我的地址失败");
				}
			}
		});
		client.visitWithCookie("https://api.client.example/Address/GetList", null);
	}

	@Override
	public void onBackPressed() {
		// The first back press leaves selection mode, clears all checks and restores the labels;
		// only a press in NONE closes the screen.
		if (status != EditStatus.NONE) {
			status = EditStatus.NONE;
			setRightText("编辑");
			submit.setText("新增收获地址");
			for (EditAddress addr : list) {
				addr.selected = false;
			}
			adapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK && intent != null) {
			Bundle buddle = intent.getExtras();
			if (buddle != null) {
				AddressDto dto = buddle.getParcelable(KEY_BUNDLE);
				if (dto != null) {
					// With editPostion 2, the returned DTO replaces row 2's; with -1 it becomes a
					// new unchecked row at index 0.
					if (editPostion != -1) {
						EditAddress addr = list.get(editPostion);
						addr.dto = dto;
					} else {
						EditAddress addr = new EditAddress();
						addr.dto = dto;
						addr.selected = false;
						list.add(0, addr);
					}
					adapter.notifyDataSetChanged();
				}
			}
		}
		// Reset on every result, including cancels, so a later add is not mistaken for an edit.
		editPostion = -1;
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myaddress_btn_submit:
			// The same button deletes the checked rows in selection mode and opens an empty editor
			// otherwise.
			if (status != EditStatus.NONE) {
				deleteSelected();
			} else {
				startAcitivityEdit(null);
			}
		}
	}

	/**
	 * Queue of checked rows still to delete; deleteNext reads its head and onHttpFinished removes
	 * it.
	 */
	List<EditAddress> newList;

	private void deleteSelected() {
		newList = new ArrayList<EditAddress>();
		DebugTools.log("deleteSelected " + newList.size());
		List<Integer> ids = new ArrayList<Integer>();
		// Number of checked rows; zero shows a warning and sends no request.
		count = 0;
		for (int i = 0; i < list.size(); i++) {
			EditAddress address = list.get(i);
			if (address.selected) {
				ids.add(address.dto.Id);
				count++;
				newList.add(address);
			}
		}
		DebugTools.log("deleteSelected count " + count);
		if (count > 0) {
			deleteNext();
		} else {
			ToastHelper.showShortToast(thiz, "请至少选择一个地址");
		}

	}

	private void deleteNext() {
		DebugTools.log("deleteNext " + newList.size());
		// An empty queue means every request succeeded: with three rows checked, three posts go
		// out one after another before the success toast.
		if (newList.size() == 0) {
			ToastHelper.showShortToast(thiz, "删除成功");
			adapter.notifyDataSetChanged();
		} else {

			// Kept in addr so onHttpFinished removes this exact object from both newList and list;
			// the next request waits for that callback, so one delete is in flight at a time.
			addr = newList.get(0);
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("id", String.valueOf(addr.dto.Id));
			String url = "https://api.client.example/Address/SingleDelete/" + addr.dto.Id;
			// This activity is the listener, so the response arrives in onHttpFinished.
			VolleyManager.getInstance().postWithCookie(url, null, this);
		}
	}

	int count = 0;

	private void startAcitivityEdit(AddressDto dto) {
		Intent intent = new Intent(thiz, EditAddressActivity.class);
		if (dto != null) {
			Bundle b = new Bundle();
			b.putParcelable(KEY_BUNDLE, dto);
			intent.putExtras(b);
		}
		// The edited or new address comes back through onActivityResult.
		startActivityForResult(intent, EDIT_CODE);
	}

	/**
	 * Pairs an address DTO with its check state for selection mode.
	 */
	class EditAddress {
		public EditAddress(AddressDto dto, boolean selected) {
			this.dto = dto;
			this.selected = selected;
		}

		public EditAddress(AddressDto dto) {
			this.dto = dto;
		}

		public EditAddress() {
			this.dto = dto;
		}

		AddressDto dto;
		boolean selected;
	}

	class MyAdapter extends BaseAdapter {

		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
				holder = new ViewHolder();
				holder.selected = (ImageView) convertView.findViewById(R.id.address_item_img_select);
				holder.tvAddr = (TextView) convertView.findViewById(R.id.address_item_txt_addr);
				holder.tvName = (TextView) convertView.findViewById(R.id.address_item_txt_name);
				holder.tvMobile = (TextView) convertView.findViewById(R.id.address_item_txt_mobile);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			EditAddress addr = list.get(position);
			// The check image shows only in selection mode and reflects the row's selected flag.
			holder.selected.setVisibility(status == EditStatus.NONE ? View.GONE : View.VISIBLE);
			holder.selected.setImageResource(addr.selected ? R.drawable.common_selected : R.drawable.common_unselected);
			holder.tvAddr.setText(addr.dto.Address);
			holder.tvName.setText(addr.dto.Name);
			holder.tvMobile.setText(addr.dto.Mobile);
			holder.selected.setTag(position);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView selected;
		TextView tvAddr;
		TextView tvName;
		TextView tvMobile;
	}

	/**
	 * NONE is normal browsing; SELECT_NONE and SELECT_ALL are both selection mode, named after the
	 * last bulk action taken from the header.
	 */
	private enum EditStatus {
		NONE, SELECT_NONE, SELECT_ALL
	}

	@Override
	public void onHttpFinished(boolean success, String response) {
		// On success the row leaves the screen and the chain moves on; on failure the chain stops,
		// and that row and the rest stay in newList and checked.
		if (success) {// 删除成功后回调
			newList.remove(addr);
			list.remove(addr);
			adapter.notifyDataSetChanged();
			deleteNext();
		} else {
			ToastHelper.showShortToast(thiz, "删除失败");
		}
	}

	EditAddress addr;

}
