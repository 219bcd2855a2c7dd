/*
 * Shows a user's temperature readings as a paged chart and lets the user save readings to local
 * files and switch whether they are shared. Pages of seven readings come from the GetList
 * endpoint, are cached in records by page index, and are drawn by refreshChart, which also fills
 * the detail text from the first point. Clicking a point shows that point's value and date. Every
 * network reply, including the page fetch wrapped in initChart, ends in onHttpFinished, which
 * tells requests apart by their ACTION_ID constant. The shared flag is read from GetSwitch at
 * creation and flipped after each successful SwitchShare call.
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
import com.dralatec.xunhe.client.beans.TemperatureDto;
import com.dralatec.xunhe.client.beans.json.BooleanDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.engin.LocalStorageMananger;
import com.dralatec.xunhe.client.medical.beans.TemperatureDtoList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemperatureRecordActivity extends Activity implements
		View.OnClickListener, VolleyManager.HttpIDRequestLisenter {

	private TextView tvTemp;
	private TextView tvTime;
	private Button btnShareRecord;
	private TextView tvNextPage;
	private TextView tvPrePage;

	private VolleyManager volleyManager;

	/**
	 * The 1-based index of the page shown; it is both the key into records and the pageindex
	 * request parameter.
	 */
	private int pageindex = 1;
	private int pagesize = 7;
	/**
	 * Page index of the GetList reply being handled; the initChart callback sets it just before
	 * onHttpFinished reads it.
	 */
	private int listPage;
	/**
	 * Cache of fetched pages keyed by page index, so returning to a page already seen draws it
	 * without a new request.
	 */
	private SparseArray<List<TemperatureDto>> records = new SparseArray<List<TemperatureDto>>();

	private Spinner btnRangeSelect;
	private Button btnDownload;
	private int totalCount;
	/**
	 * Derived from the server's total in onHttpFinished; it stays 0 until a page arrives, so next
	 * page shows the last-page toast until then.
	 */
	private int pageCount;
	private int color;
	private FancyChart chart;

	/**
	 * Spinner entries; the selected position 0, 1 or 2 picks the download range in download().
	 */
	private String[] ranges = { "当前页面记录", "一周记录", "一月记录" };
	ArrayAdapter<String> adapter;

	/**
	 * Readings currently drawn; chart point positions index into this list.
	 */
	private List<TemperatureDto> list;

	/**
	 * Request ids passed to VolleyManager and handed back to onHttpFinished to tell the replies
	 * apart.
	 */
	static final int ACTION_ID_GETLIST = 324;
	static final int ACTION_ID_DOWNLOAD = 325;
	static final int ACTION_ID_SWITCH = 326;
	static final int ACTION_ID_GETSTATUS = 327;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperature_records);

		chart = (FancyChart) findViewById(R.id.chart);
		chart.setOnPointClickListener(new FancyChartPointListener() {
			@Override
			public void onClick(int pointPosition) {
				refreshRecord(pointPosition);
			}
		});

		this.color = getResources().getColor(R.color.medical_temperature);

		chart.getChartStyle().colorMain = ("#61C9E4");
		chart.getChartStyle().setPointColor(color);
		chart.getChartStyle().setSelectedTextColor(color);
		chart.setMaxY(60);

		chart.invalidate();

		tvNextPage = (TextView) findViewById(R.id.health_record_nextpage);
		tvPrePage = (TextView) findViewById(R.id.health_record_prepage);
		btnShareRecord = (Button) findViewById(R.id.health_record_share_record);
		btnRangeSelect = (Spinner) findViewById(R.id.health_record_range_select);
		btnDownload = (Button) findViewById(R.id.health_record_download);

		tvNextPage.setOnClickListener(this);
		tvPrePage.setOnClickListener(this);
		btnShareRecord.setOnClickListener(this);
		btnDownload.setOnClickListener(this);

		tvTemp = (TextView) findViewById(R.id.health_txt_sbp);
		tvTime = (TextView) findViewById(R.id.health_record_txt_data);

		findViewById(R.id.header_imgbtn_left).setOnClickListener(this);

		adapter = new ArrayAdapter<String>(this, R.layout.item_simple_spinner,
				ranges);
		btnRangeSelect.setAdapter(adapter);

		volleyManager = VolleyManager.getInstance();

		// Asks the server for the current share state; the reply sets shared and the button text.
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", MedicalConsts.PARAM_VALUE_TEMPERATURE);

		if (MyApplication.userInfo != null) {
			map.put("userId", String.valueOf(MyApplication.userInfo.Id));
		}
		volleyManager.getWithCookie("https://api.health-records.example/User/GetSwitch", map, this,
				ACTION_ID_GETSTATUS);

		// Page 1 is not cached yet at this point, so this sends the first GetList request.
		initChart();
	}

	/**
	 * Shows the current page from the cache or, on a miss, requests it; on a miss the chart is
	 * redrawn only when the reply arrives.
	 */
	private void initChart() {
		List<TemperatureDto> lst = records.get(pageindex);
		if (lst != null) {
			this.list = lst;
			refreshChart();
		} else {
			Map<String, String> map = new HashMap<String, String>();

			long end = System.currentTimeMillis();
			long start = TimeHelper.getTimeOffsetMonth(end);

			DebugTools.log("get temperature start = " + start + "; end = "
					+ end);

			map.put("pageindex", String.valueOf(pageindex));
			map.put("pagesize", String.valueOf(pagesize));
			map.put("begin", String.valueOf(start));
			map.put("end", String.valueOf(end));

			// Captures the index now, because further page clicks can change pageindex before the
			// reply comes back.
			final int page = pageindex;
			volleyManager.getWithCookie("https://api.health-records.example/Temperature/GetList", map,
					new VolleyManager.HttpIDRequestLisenter() {
						@Override
						public void onHttpFinished(boolean isSuccess, String response, int actionId) {
							// The page asked for, whichever page is shown when the reply comes.
							listPage = page;
							TemperatureRecordActivity.this.onHttpFinished(isSuccess, response, actionId);
						}
					}, ACTION_ID_GETLIST);
		}
	}

	/**
	 * Positions match list indices because refreshChart adds point i for list element i.
	 */
	private void refreshRecord(int pointPosition) {
		TemperatureDto dto = list.get(pointPosition);
		tvTemp.setText(dto.Value + "");
		tvTime.setText(TimeHelper.getDate(dto.Time));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_imgbtn_left:
			finish();
			break;
		case R.id.health_record_prepage:
			// Paging stays within 1..pageCount; each move either draws a cached page or fetches
			// it.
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
			map.put("type", MedicalConsts.PARAM_VALUE_TEMPERATURE);
			// Requests the opposite of the current state; shared itself flips only once the server
			// confirms.
			map.put("switch", String.valueOf(!shared));
			volleyManager.getWithCookie("https://api.health-records.example/User/SwitchShare", map, this,
					ACTION_ID_SWITCH);

			break;
		case R.id.health_record_download:
			download();
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the chart from list. Each x is the reading's index, and its label is the day from
	 * TimeHelper.getDay, or the index when that day is 0; for example, the third reading (i = 2)
	 * with day 0 is labelled "2".
	 */
	public void refreshChart() {
		if (list != null) {
			ChartData data = new ChartData("#ffffff");
			DebugTools.log("this.list.size = " + list.size());
			for (int i = 0; i < list.size(); i++) {
				TemperatureDto dto = list.get(i);
				int day = TimeHelper.getDay(dto.Time);

				DebugTools.log("getDay = " + day);

				if (day == 0) {
					day = i;
				}
				data.addPoint(i, dto.Value);
				data.addXValue(i, day + "");
			}

			chart.clearValues();
			chart.addData(data);
			chart.invalidate();

			// Selects the first reading so the detail text matches the new page; an empty page
			// leaves the old text in place.
			if (!list.isEmpty()) {
				refreshRecord(0);
			}
		}
	}

	/**
	 * Spinner position of the pending range download, read in onHttpFinished to name the saved
	 * file.
	 */
	private int downloadPos = 0;

	private void download() {
		// Disabled while a save or request is running, and enabled again on success, with no page
		// to save, or on a failed request.
		btnDownload.setEnabled(false);
		int pos = btnRangeSelect.getSelectedItemPosition();
		DebugTools.log("download boold ressure pos = " + pos);

		// Position 0 saves the page already in memory as JSON with no request; positions 1 and 2
		// fetch a range whose start comes from getTimeOffsetWeek or getTimeOffsetMonth.
		if (pos == 0) { // download page
			if (list != null && !list.isEmpty()) {
				String json = GsonUtils.jsonSerializer(list);
				String filename = "temperature/page_"
						+ TimeHelper.getDate_(System.currentTimeMillis())
						+ ".txt";
				LocalStorageMananger.saveFile(filename, json);
				btnDownload.setEnabled(true);

				ToastHelper.showShortToast(this, "下载成功");
			} else {
				btnDownload.setEnabled(true);
			}
		} else if (pos == 1 || pos == 2) {

			this.downloadPos = pos;

			// POST temperature/getList
			Map<String, String> map = new HashMap<String, String>();

			long end = System.currentTimeMillis();

			long start = 0L;
			if (pos == 1) {
				start = TimeHelper.getTimeOffsetWeek(end);
			} else {
				start = TimeHelper.getTimeOffsetMonth(end);
			}

			DebugTools.log("download temperature start = " + start + "; end = "
					+ end);

			// The whole week or month is asked for as one page: a pagesize below 1 asks for every
			// record.
			map.put("pageindex", "1");
			map.put("pagesize", "0");
			map.put("begin", String.valueOf(start));
			map.put("end", String.valueOf(end));

			volleyManager.postWithCookie("https://api.health-records.example/Temperature/GetList", map, this,
					ACTION_ID_DOWNLOAD);
		}
	}

	@Override
	public void onHttpFinished(boolean isSuccess, String response, int actionId) {
		if (isSuccess) {
			if (actionId == ACTION_ID_GETLIST) {
				TemperatureDtoList out = GsonUtils.jsonDeserializer(response,
						TemperatureDtoList.class);
				if (out != null) {
					totalCount = out.Total;
					// Ceiling division of the total by the page size: 15 readings with pagesize 7
					// give 2 + 1 = 3 pages, and 14 give exactly 2.
					pageCount = (totalCount / pagesize)
							+ (totalCount % pagesize > 0 ? 1 : 0);
					// Caches the page under the index it was asked for, and draws it if it is
					// still the current page.
					records.put(listPage, out.Data);
					// A reply for a page the user has already left is only cached, not drawn.
					if (listPage == pageindex) {
						this.list = out.Data;
						refreshChart();
					}
				}
			} else if (actionId == ACTION_ID_DOWNLOAD) {
				// The raw response body is saved as is, under a week_ or month_ name chosen by
				// downloadPos.
				String filename = null;

				if (downloadPos == 1) {
					filename = "temperature/week_"
							+ TimeHelper.getDate_(System.currentTimeMillis())
							+ ".txt";
				} else if (downloadPos == 2) {
					filename = "temperature/month_"
							+ TimeHelper.getDate_(System.currentTimeMillis())
							+ ".txt";
				}

				LocalStorageMananger.saveFile(filename, response);
				btnDownload.setEnabled(true);

				ToastHelper.showShortToast(this, "下载成功");
			} else if (actionId == ACTION_ID_SWITCH) {
				// Flips only on success, matching the value onClick sent.
				shared = !shared;
				refreshShareBtn();
			} else if (actionId == ACTION_ID_GETSTATUS) {
				BooleanDto result = GsonUtils.jsonDeserializer(response,
						BooleanDto.class);
				shared = result.Data;
				refreshShareBtn();
			}
		} else {
			// A failed page fetch leaves the chart and cache unchanged, so the same page is
			// requested again the next time it is shown.
			if (actionId == ACTION_ID_GETLIST) {
				DebugTools.log("获取体温数据失败");
			} else if (actionId == ACTION_ID_DOWNLOAD) {
				btnDownload.setEnabled(true);
				DebugTools.log("下载体温数据失败");
				ToastHelper.showShortToast(this, "下载失败");
			} else if (actionId == ACTION_ID_SWITCH) {
				DebugTools.log("修改状态失败");
			}
		}
	}

	/**
	 * Whether readings are shared, as last reported or confirmed by the server; false until
	 * GetSwitch replies.
	 */
	private boolean shared = false;

	/**
	 * Updates the share button text. It runs on the UI thread so it can be called from the network
	 * callback.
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
