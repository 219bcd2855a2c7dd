/*
 * Collects a consignee name, mobile number and address, checks that none is blank, and posts them
 * as JSON. The address is created when no AddressDto arrived in the intent and edited otherwise.
 * NetworkClient reports back to onResponse. On failure the screen stays open with the user's
 * input, so commit can be tapped again.
 */
package com.dralatec.xunhe.client;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.common.http.NetworkClient;
import com.common.izy.GsonUtils;
import com.common.utils.ToastHelper;
import com.dralatec.xunhe.client.beans.AddressDto;
import com.dralatec.xunhe.client.beans.JsonResult;
import com.google.gson.reflect.TypeToken;

/**
 * Creates an address, or edits the AddressDto passed under MyAddressActivity.KEY_BUNDLE. The
 * server answers both requests with the saved address in Data, which goes back to the caller
 * under KEY_BUNDLE with RESULT_OK.
 */
public class EditAddressActivity extends BaseActivity implements View.OnClickListener, NetworkClient.VisitListener
{

	/**
	 * save picks URL_CREATE when addressDto is null and URL_EDIT otherwise, which is the same test
	 * initHeader uses for the title.
	 */
	private static final String	URL_CREATE	= "http://api.client.example/Address/Create";
	private static final String	URL_EDIT	= "http://api.client.example/Address/Edit";

	/** null while creating a new address */
	private AddressDto	addressDto;

	private EditText	edtName;
	private EditText	edtMobile;
	private EditText	edtAddress;

	@Override
	protected void initHeader()
	{
		setTitle(addressDto == null ? "新增收货地址" : "编辑收货地址");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// read before setContentView, which calls initHeader
		Bundle b = getIntent().getExtras();
		if (b != null)
		{
			addressDto = b.getParcelable(MyAddressActivity.KEY_BUNDLE);
		}
		setContentView(R.layout.activity_editaddress);
		edtName = (EditText) findViewById(R.id.addressedit_etx_name);
		edtMobile = (EditText) findViewById(R.id.addressedit_etx_mobile);
		edtAddress = (EditText) findViewById(R.id.addressedit_etx_address);
		findViewById(R.id.addressedit_btn_commit).setOnClickListener(this);
		if (addressDto != null)
		{
			edtName.setText(addressDto.Name);
			edtMobile.setText(addressDto.Mobile);
			edtAddress.setText(addressDto.Address);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.addressedit_btn_commit:
			save();
			break;
		}
	}

	private void save()
	{
		// Input is trimmed first, so a field holding only spaces counts as empty. The checks run
		// name, mobile, address and stop at the first blank one, so only one toast shows at a
		// time.
		String name = edtName.getText().toString().trim();
		String mobile = edtMobile.getText().toString().trim();
		String address = edtAddress.getText().toString().trim();
		if (TextUtils.isEmpty(name))
		{
			ToastHelper.showShortToast(thiz, "请输入收货人姓名");
			return;
		}
		if (TextUtils.isEmpty(mobile))
		{
			ToastHelper.showShortToast(thiz, "请输入手机号");
			return;
		}
		if (TextUtils.isEmpty(address))
		{
			ToastHelper.showShortToast(thiz, "请输入收货地址");
			return;
		}
		// The passed address stays untouched until the server has saved the change.
		AddressDto dto = new AddressDto();
		// An edit keeps Id, UserId and Email from the passed address, so the Edit request names
		// the same record. A new address takes the logged-in user's Id; with no user logged in,
		// UserId keeps its default.
		if (addressDto != null)
		{
			dto.Id = addressDto.Id;
			dto.UserId = addressDto.UserId;
			dto.Email = addressDto.Email;
		}
		else if (MyApplication.userInfo != null)
		{
			dto.UserId = MyApplication.userInfo.Id;
		}
		dto.Name = name;
		dto.Mobile = mobile;
		dto.Address = address;

		// Each save builds its own client with this activity as listener, so every reply lands in
		// onResponse.
		NetworkClient client = new NetworkClient(thiz);
		client.setVisitListener(this);
		client.postJsonWithCookie(addressDto == null ? URL_CREATE : URL_EDIT, GsonUtils.jsonSerializer(dto));
	}

	@Override
	public void onResponse(boolean success, String response)
	{
		JsonResult<AddressDto> result = GsonUtils.jsonDeserializerCollection(response, new TypeToken<JsonResult<AddressDto>>()
		{
		});
		// Success needs all three: the success flag, a parsed result and a non-null Data. The
		// server's Data, not the local dto, is what goes back to the caller.
		if (success && result != null && result.Data != null)
		{
			ToastHelper.showShortToast(thiz, "保存成功");
			Bundle b = new Bundle();
			b.putParcelable(MyAddressActivity.KEY_BUNDLE, result.Data);
			Intent intent = new Intent();
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		{
			String msg = result != null && result.Content != null ? result.Content : "保存失败";
			ToastHelper.showShortToast(thiz, msg);
		}
	}
}
