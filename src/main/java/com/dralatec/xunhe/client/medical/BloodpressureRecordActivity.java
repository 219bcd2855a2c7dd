/*
 * Shows a user's blood pressure records as a paged two-line chart with a detail panel, lets the
 * user switch sharing of their results on or off, and saves records to local files. onCreate sets
 * up the views and asks the server for the sharing state, then initChart loads the current page
 * either from the per-page cache or with a GetList request. Every reply reaches onHttpFinished,
 * which handles it according to its action id; list fetches pass through a small wrapper first.
 * The click handlers, refreshChart and onHttpFinished all share the fields pageindex, pageCount,
 * list and records. Download and share each send one request, and its reply re-enables or relabels
 * their button.
 */
package com.dralatec.xunhe.client.medical;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.common.http.VolleyManager;
import com.common.izy.GsonUtils;
import com.common.utils.TimeHelper;
import com.common.utils.ToastHelper;
import com.velvavio.fancychart.FancyChart;
import com.velvavio.fancychart.FancyChartPointListener;
import com.velvavio.fancychart.data.ChartData;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.beans.BloodPressureDto;
import com.dralatec.xunhe.client.beans.json.BooleanDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.engin.LocalStorageMananger;
import com.dralatec.xunhe.client.medical.beans.BloodpressureList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodpressureRecordActivity extends Activity implements
		View.OnClickListener, VolleyManager.HttpIDRequestLisenter {

	/**
	 * Each request is tagged with one of these ids so the single onHttpFinished can tell the
	 * replies apart; the values only need to differ from each other.
	 */
	final static int ACTION_ID_GETLIST = 324;
	final static int ACTION_ID_DOWNLOAD = 325;
	final static int ACTION_ID_SWITCH = 326;
	final static int ACTION_ID_GETSTATUS = 327;

	private FancyChart chart;

	private VolleyManager volleyManager;

	private TextView tvDBP;
	private TextView tvSBP;
	private TextView tvHeartRate;

	private TextView tvTime;

	private TextView tvPrePage;
	private TextView tvNextPage;

	private Spinner btnRangeSelect;

	private Button btnDownload;

	private Button btnShareRecord;

	ArrayAdapter<String> adapter;

	private String[] ranges = { "当前页面记录", "一周记录", "一月记录" };

	/**
	 * pageindex starts at 1. pageCount stays 0 until the first GetList reply, so next-page taps
	 * are refused until then.
	 */
	private int pageindex = 1;
	private int pagesize = 7;
	private int pageCount;
	private int totalCount;

	private List<BloodPressureDto> list;
	
	/**
	 * Holds each fetched page's list under its page number, so paging back to a page already seen
	 * redraws it without a request. Nothing is ever removed while the activity lives.
	 */
	private SparseArray<List<BloodPressureDto>> records = new SparseArray<List<BloodPressureDto>>();

	/**
	 * Remembers which spinner range the pending download asked for (1 week, 2 month), because the
	 * reply carries only the action id.
	 */
	private int downloadPos = 0;

	/**
	 * Set from the captured page in the GetList wrapper just before dispatch, so onHttpFinished
	 * files the reply under the page that was requested.
	 */
	private int listPage;
	
	private boolean shared = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bloodpressure_records);

		chart = (FancyChart) findViewById(R.id.chart);
		// Tapping a chart point shows that record in the detail panel. The position indexes list
		// in the same order the points were added.
		chart.setOnPointClickListener(new FancyChartPointListener() {

			@Override
			public void onClick(int position) {
				refreshRecord(position);
			}

		});

		tvNextPage = (TextView) findViewById(R.id.health_record_nextpage);
		tvPrePage = (TextView) findViewById(R.id.health_record_prepage);
		btnShareRecord = (Button) findViewById(R.id.health_record_share_record);
		btnRangeSelect = (Spinner) findViewById(R.id.health_record_range_select);
		btnDownload = (Button) findViewById(R.id.health_record_download);

		tvNextPage.setOnClickListener(this);
		tvPrePage.setOnClickListener(this);
		btnShareRecord.setOnClickListener(this);
		btnDownload.setOnClickListener(this);

		tvDBP = (TextView) findViewById(R.id.health_txt_dbp);
		tvSBP = (TextView) findViewById(R.id.health_txt_sbp);
		tvHeartRate = (TextView) findViewById(R.id.health_txt_heartrate);
		tvTime = (TextView) findViewById(R.id.health_record_txt_data);

		findViewById(R.id.header_imgbtn_left).setOnClickListener(this);

		adapter = new ArrayAdapter<String>(this,
				R.layout.item_simple_spinner, ranges);

		// 将适配器添加到下拉列表上
		btnRangeSelect.setAdapter(adapter);

		volleyManager = VolleyManager.getInstance();

		// GetSwitch reads whether this user's pressure results are shared. userId is sent only
		// when a user is logged in.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", MedicalConsts.PARAM_VALUE_PRESSURE);
		if (MyApplication.userInfo != null) {
			map.put("userId", String.valueOf(MyApplication.userInfo.Id));
		}
		volleyManager.getWithCookie("https://api.health-service.example/User/GetSwitch", map, this,
				ACTION_ID_GETSTATUS);

		// Runs straight after the status request without waiting for its reply, so both requests
		// are in flight together.
		initChart();
	}

	private void initChart() {
		// On a cache hit the stored page is redrawn. On a miss that page of the last month's
		// records is requested from the server.
		List<BloodPressureDto> lst = records.get(pageindex);
		
		if (lst != null) {
			list = lst;
			refreshChart();
			
		} else {
			Map<String, String> map = new HashMap<String, String>();
	
			long end = System.currentTimeMillis();
			long start = TimeHelper.getTimeOffsetMonth(end);
			DebugTools.log("get bloodpressure start = " + start + "; end = " + end);
	
			map.put("pageindex", String.valueOf(pageindex));
			map.put("pagesize", String.valueOf(pagesize));
			map.put("begin", String.valueOf(start));
			map.put("end", String.valueOf(end));
			// Copied into a final local so the callback knows which page it asked for, even if
			// pageindex changes before the reply arrives.
			final int page = pageindex;
			volleyManager.postWithCookie("https://api.health-service.example/BloodPressure/GetList", map,
					new VolleyManager.HttpIDRequestLisenter() {

						@Override
						public void onHttpFinished(boolean isSuccess, String result, int actionId) {
							// the page asked for, whichever page is shown when the reply comes
							listPage = page;
							BloodpressureRecordActivity.this.onHttpFinished(isSuccess, result, actionId);
						}
					}, ACTION_ID_GETLIST);
		}
	}

	/**
	 * Fills the detail text views from one record; position must lie within list.
	 */
	private void refreshRecord(int position) {
		BloodPressureDto dto = list.get(position);

		tvDBP.setText(dto.DiastolicPressure + "");
		tvSBP.setText(dto.SystolicPressure + "");
		tvHeartRate.setText(dto.HeartRate + "");
		tvTime.setText(TimeHelper.getDate(dto.Time));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_imgbtn_left:
			finish();
			break;
		case R.id.health_record_prepage:
			// These bounds checks keep pageindex within 1 to pageCount, so only requested or
			// cached pages are ever shown.
			if (pageindex <= 1) {
				ToastHelper.showShortToast(this, "已经是第一页");
			} else {
				pageindex--;
				initChart();
			}
			break;
		case R.id.health_record_nextpage:
			if (pageindex >= pageCount) {
				ToastHelper.showShortToast(this, "已经是最后一页");
			} else {
				pageindex++;
				initChart();
			}
			break;
		case R.id.health_record_share_record:
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", MedicalConsts.PARAM_VALUE_PRESSURE);
			// Sends the opposite of the current state. The local flag flips only after the server
			// answers successfully.
			map.put("switch", String.valueOf(!shared));
			volleyManager.getWithCookie("https://api.health-service.example/User/SwitchShare", map, this,
					ACTION_ID_SWITCH);
			break;
		case R.id.health_record_download:
			download();
			break;
		}
	}

	/**
	 * Builds a systolic and a diastolic series, putting record i at x index i and labelling it
	 * with its day. It then clears the chart, adds both series, redraws, and shows the first
	 * record. Does nothing while list is null.
	 */
	public void refreshChart() {
		if (list != null) {

			ChartData dataSbp = new ChartData("#ffffff");
			ChartData dataDbp = new ChartData("#ffffff");

			DebugTools.log("this.list.size = " + list.size());
			for (int i = 0; i < list.size(); i++) {

				BloodPressureDto dto = list.get(i);

				int day = TimeHelper.getDay(dto.Time);
				DebugTools.log("getDay = " + day);

				// A day of 0 is replaced by the position, so the third point would be labelled
				// "2".
				if (day == 0) {
					day = i;
				}

				dataSbp.addPoint(i, dto.SystolicPressure);
				dataSbp.addXValue(i, day + "");

				dataDbp.addPoint(i, dto.DiastolicPressure);
				dataDbp.addXValue(i, day + "");

			}

			chart.clearValues();

			chart.addData(dataSbp);
			chart.addData(dataDbp);

			chart.invalidate();

			if (!list.isEmpty()) {
				refreshRecord(0);
			}
		}
	}

	private void download() {
		// The button stays disabled until the save finishes or the request replies, so a second
		// tap can't start an overlapping download.
		btnDownload.setEnabled(false);

		int pos = btnRangeSelect.getSelectedItemPosition();
		DebugTools.log("download boold ressure pos = " + pos);

		// Position 0 saves the page already in memory without a request. Positions 1 and 2 fetch a
		// week or a month from the server.
		if (pos == 0) {
			// 当前页面

			if (list == null || list.isEmpty()) {
				// With nothing to save, the button is re-enabled and the method returns without a
				// toast.
				btnDownload.setEnabled(true);
				return;
			}

			String json = GsonUtils.jsonSerializer(list);

			String filename = "bloodpressure/page_"
					+ TimeHelper.getDate_(System.currentTimeMillis()) + ".txt";
			LocalStorageMananger.saveFile(filename, json);

			btnDownload.setEnabled(true);

			ToastHelper.showShortToast(this, "下载成功");

		} else if (pos == 1 || pos == 2) {
			// 一周，一月
			downloadPos = pos;

			Map<String, String> map = new HashMap<String, String>();

			long start, end;
			end = System.currentTimeMillis();
			if (pos == 1) {
				start = TimeHelper.getTimeOffsetWeek(end);
			} else {
				start = TimeHelper.getTimeOffsetMonth(end);
			}
			DebugTools.log("download bloodpressure start = " + start + "; end = " + end);

			// the whole span as one page: a pagesize below 1 asks for every record
			map.put("pageindex", "1");
			map.put("pagesize", "0");
			map.put("begin", String.valueOf(start));
			map.put("end", String.valueOf(end));

			volleyManager.postWithCookie("https://api.health-service.example/BloodPressure/GetList", map, this,
					ACTION_ID_DOWNLOAD);

		}
	}

	@Override
	public void onHttpFinished(boolean isSuccess, String result, int actionId) {
		if (isSuccess) {

			if (actionId == ACTION_ID_GETLIST) {
				BloodpressureList out = GsonUtils.jsonDeserializer(result,
						BloodpressureList.class);
				if (out != null) {
					totalCount = out.Total;
					// Ceiling division. Total 15 with pagesize 7 gives 2 + 1 = 3 pages, Total 14
					// gives exactly 2, and Total 0 gives 0, which blocks next-page taps.
					pageCount = totalCount / pagesize
							+ (totalCount % pagesize > 0 ? 1 : 0);
					
					// The page is cached even if the user has moved on, but it replaces the chart
					// only while it is still the page shown.
					records.put(listPage, out.Data);
					if (listPage == pageindex) {
						list = out.Data;
						refreshChart();
					}
				}

			} else if (actionId == ACTION_ID_DOWNLOAD) {
				String filename = null;

				if (downloadPos == 1) {
					filename = "bloodpressure/week_"
							+ TimeHelper.getDate_(System.currentTimeMillis())
							+ ".txt";
				} else if (downloadPos == 2) {
					filename = "bloodpressure/month_"
							+ TimeHelper.getDate_(System.currentTimeMillis())
							+ ".txt";
				}

				// Writes the raw reply text, unlike the current-page save, which serializes the
				// parsed list.
				LocalStorageMananger.saveFile(filename, result);

				btnDownload.setEnabled(true);

				ToastHelper.showShortToast(this, "下载成功");

			} else if (actionId == ACTION_ID_SWITCH) {
				// Flipping after success keeps the flag equal to the value that was just sent.
				shared = !shared ? true : false;
				refreshShareBtn();

			} else if (actionId == ACTION_ID_GETSTATUS) {
				BooleanDto out = GsonUtils.jsonDeserializer(result,
						BooleanDto.class);
				// The status reply sets the flag directly from the server's answer.
				shared = out.Data;
				refreshShareBtn();
			}
		} else {
			// A failed GetList caches nothing for that page, so moving away and back calls
			// initChart again and retries the request.
			if (actionId == ACTION_ID_GETLIST) {
				DebugTools.log("获取血压数据失败");
			} else if (actionId == ACTION_ID_DOWNLOAD) {
				btnDownload.setEnabled(true);

				DebugTools.log("下载血压数据失败");
				ToastHelper.showShortToast(this, "下载失败");

			} else if (actionId == ACTION_ID_SWITCH) {
				// A failed switch leaves shared and the button label unchanged.
				DebugTools.log("修改状态失败");

			}
		}
	}

	/**
	 * Posted through runOnUiThread because views may only be changed on the UI thread. The label
	 * follows shared as it stands when the runnable runs.
	 */
	private void refreshShareBtn() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (shared) {
					btnShareRecord.setText("关闭开放测量结果");
				} else {
					btnShareRecord.setText("开放测量结果");
				}
			}
		});
	}

}
