/*
 * pay posts the bill id, and inside the HTTP callback the reply's Data becomes a PayReq and the
 * listener is told whether WeChat accepted it. The payer holds only the context and the listener.
 * Each pay call creates its own HTTP request and its own WeChat API object.
 */
package net.sourceforge.simcpux;

import android.content.Context;

import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.dralatec.xunhe.client.beans.JsonResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 微信支付: asks the shop server for the signed prepay order of a bill (in the user's session),
 * then hands it to WeChat as a PayReq. WeChat reports the payment itself to the app's
 * WXPayEntryActivity.
 */
public class WeixinPayer {

	/**
	 * This endpoint answers with a JsonResult whose Data is a PrepayDto.
	 */
	private static final String URL_PREPAY = "https://api.shop.example/Order/WeixinPrepay";

	private Context context;
	/**
	 * Optional; without it the outcome of pay is dropped.
	 */
	private WeixinPayLisenter lisenter;

	public WeixinPayer(Context context) {
		this.context = context;
	}

	public void setWeixinPayLisenter(WeixinPayLisenter lisenter) {
		this.lisenter = lisenter;
	}

	/**
	 * The listener gets true once WeChat has the pay request, false when the prepay order could
	 * not be had or WeChat did not take the request.
	 */
	public void pay(final String billId) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("billId", billId);
		VolleyManager.getInstance().postWithCookie(URL_PREPAY, data, new VolleyManager.HttpRequestLisenter() {
			@Override
			public void onHttpFinished(boolean success, String response) {
				// The && skips sendPayReq when the HTTP call failed, so the listener gets false
				// without any parsing.
				boolean sent = success && sendPayReq(response);
				if (lisenter != null) {
					lisenter.onPaySuccess(sent);
				}
			}
		});
	}

	private boolean sendPayReq(String response) {
		PrepayJson json = GsonUtils.jsonDeserializer(response, PrepayJson.class);
		// A reply that does not parse, or one whose Data is null, gives false instead of a request
		// with null fields.
		if (json == null || json.Data == null) {
			return false;
		}
		PrepayDto prepay = json.Data;
		PayReq req = new PayReq();
		// The fields are copied unchanged because the server's Sign covers these values, so they
		// must reach WeChat exactly as received.
		req.appId = prepay.AppId;
		req.partnerId = prepay.PartnerId;
		req.prepayId = prepay.PrepayId;
		req.nonceStr = prepay.NonceStr;
		req.timeStamp = prepay.TimeStamp;
		req.packageValue = prepay.Package;
		req.sign = prepay.Sign;

		// The app id comes from the reply, so the API is created and registered with it before
		// sending.
		IWXAPI api = WXAPIFactory.createWXAPI(context, prepay.AppId);
		api.registerApp(prepay.AppId);
		// sendReq's boolean becomes the listener's argument; the payment's own outcome arrives
		// later through WeChat's callback activity.
		return api.sendReq(req);
	}

	public interface WeixinPayLisenter {
		/** succ: the pay request reached WeChat (not yet paid). */
		public void onPaySuccess(boolean succ);
	}

	/** Prepay order of Order/WeixinPrepay, signed by the server. */
	static class PrepayDto {
		public String AppId;
		public String PartnerId;
		public String PrepayId;
		public String NonceStr;
		public String TimeStamp;
		public String Package;
		public String Sign;
	}

	static class PrepayJson extends JsonResult<PrepayDto> {
	}
}
