/*
 * Shows the user's blood sugar readings as a paged point chart of up to seven readings per page,
 * and caches each fetched page by its page index. onCreate builds the views, asks the server for
 * the sharing switch state and loads page 1. initChart then either draws a cached page or requests
 * it, and every server reply returns through onHttpFinished, which dispatches on the request id.
 * Page buttons, the share toggle and the range download all go through onClick.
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
import com.dralatec.xunhe.client.beans.BloodsugarDto;
import com.dralatec.xunhe.client.beans.json.BooleanDto;
import com.dralatec.xunhe.client.debug.DebugTools;
import com.dralatec.xunhe.client.engin.LocalStorageMananger;
import com.dralatec.xunhe.client.medical.beans.BloodsugarDtoList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodsugarRecordActivity extends Activity implements View.OnClickListener, VolleyManager.HttpIDRequestLisenter {

    /**
     * The page currently drawn; refreshRecord indexes into it by chart position, so it must always
     * be the same list the chart was last built from.
     */
    private List<BloodsugarDto> list;
    /**
     * pageindex counts from 1, and pageCount stays 0 until the first list reply arrives, so the
     * next-page button refuses to move before then.
     */
    private int pageindex = 1, pagesize = 7, totalCount, pageCount;
    /**
     * Page cache keyed by page index; entries are only added, so a page fetched once is not
     * requested again while this activity lives.
     */
    private SparseArray<List<BloodsugarDto>> records = new SparseArray<List<BloodsugarDto>>();

    private Button btnDownload, btnShareRecord;
    private Spinner btnRangeSelect;
    /**
     * Request ids handed to VolleyManager so that onHttpFinished can tell the four kinds of reply
     * apart.
     */
    static final int ACTION_ID_GETLIST = 0x148;
    static final int ACTION_ID_DOWNLOAD = 0x149;
    static final int ACTION_ID_SWITCH = 0x14a;
    static final int ACTION_ID_GETSTATUS = 0x14b;
    /**
     * Spinner positions 0, 1 and 2 are the three cases download() handles: current page, week
     * range and month range.
     */
    private String[] ranges = { "当前页面记录", "一周记录", "一月记录" };
    ArrayAdapter<String> adapter;
    private VolleyManager volleyManager;
    private FancyChart chart;
    private TextView tvNextPage, tvPrePage, tvValue, tvTime;
    /**
     * downloadPos remembers which range the pending download asked for, because the reply carries
     * only the request id; it chooses the saved file name.
     */
    private int downloadPos = 0, color;
    /**
     * Mirrors the server's sharing switch; it is set from GetSwitch and flipped only after a
     * SwitchShare request succeeds.
     */
    private boolean shared = false;
    /**
     * Set by the list request's wrapper listener just before dispatch, so onHttpFinished knows
     * which page a list reply belongs to.
     */
    private int listPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bloodsugar_records);
        chart = (FancyChart)findViewById(R.id.chart);
        // The clicked position is used as an index into list, which works because refreshChart
        // places point i at x = i.
        chart.setOnPointClickListener(new FancyChartPointListener() {
            @Override
            public void onClick(int position) {
                refreshRecord(position);
            }
        });
        color = getResources().getColor(R.color.medical_bloodsugar);
        chart.getChartStyle().colorMain = "#F3454C";
        chart.getChartStyle().setPointColor(color);
        chart.getChartStyle().setSelectedTextColor(color);
        // The y axis is fixed at 20, whatever the page's readings are.
        chart.setMaxY(20);
        chart.invalidate();

        tvNextPage = (TextView)findViewById(R.id.health_record_nextpage);
        tvPrePage = (TextView)findViewById(R.id.health_record_prepage);
        btnShareRecord = (Button)findViewById(R.id.health_record_share_record);
        btnRangeSelect = (Spinner)findViewById(R.id.health_record_range_select);
        btnDownload= (Button)findViewById(R.id.health_record_download);

        tvNextPage.setOnClickListener(this);
        tvPrePage.setOnClickListener(this);
        btnShareRecord.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        tvValue = (TextView)findViewById(R.id.health_txt_sbp);
        tvTime = (TextView)findViewById(R.id.health_record_txt_data);

        findViewById(R.id.header_imgbtn_left).setOnClickListener(this);

        adapter = new ArrayAdapter<String>(this,
                R.layout.item_simple_spinner, ranges);
        btnRangeSelect.setAdapter(adapter);
        // 初始化volley
        volleyManager = VolleyManager.getInstance();
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", MedicalConsts.PARAM_VALUE_SUGAR);
        // With no logged-in user the switch query is sent without a userId.
        if (MyApplication.userInfo != null) {
            map.put("userId", String.valueOf(MyApplication.userInfo.Id));
        }
        // The reply comes back to this activity's onHttpFinished under ACTION_ID_GETSTATUS.
        volleyManager.getWithCookie(        // 获取开关状态
                "https://api.health-records.example/User/GetSwitch", map, this,
                ACTION_ID_GETSTATUS);
        initChart();
    }

    /**
     * Draws the page at pageindex from the cache at once, or else requests it for the span from
     * TimeHelper.getTimeOffsetMonth(now) to now; the chart is then drawn from onHttpFinished.
     */
    private void initChart() {
        List<BloodsugarDto> lst = records.get(pageindex);
        if (lst != null) {
            list = lst;
            refreshChart();
        } else {
            Map<String, String> map = new HashMap<String, String>();
            long end = System.currentTimeMillis();
            long start = TimeHelper.getTimeOffsetMonth(end);
            DebugTools.log("get bloodsugar start = " + start + "; end = " + end);
            map.put("pageindex", String.valueOf(pageindex));
            map.put("pagesize", String.valueOf(pagesize));
            map.put("begin", String.valueOf(start));
            map.put("end", String.valueOf(end));
            // Captured in the closure so the reply is filed under the page that was asked for,
            // even if the user has paged on meanwhile.
            final int page = pageindex;
            volleyManager.getWithCookie(
                    "https://api.health-records.example/BloodSugar/GetList", map,
                    new VolleyManager.HttpIDRequestLisenter() {
                        @Override
                        public void onHttpFinished(boolean success, String response, int requestId) {
                            // The page asked for, whichever page is shown when the reply comes.
                            listPage = page;
                            BloodsugarRecordActivity.this.onHttpFinished(success, response, requestId);
                        }
                    },
                    ACTION_ID_GETLIST);
        }
    }
    
    /**
     * Shows one reading's value and date below the chart; position must lie within the current
     * list.
     */
    private void refreshRecord(int position) {
        BloodsugarDto dto = this.list.get(position);
        tvValue.setText(dto.Value + "");
        tvTime.setText(TimeHelper.getDate(dto.Time));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.header_imgbtn_left:
            finish();
            break;
        case R.id.health_record_prepage:
            // Page indexes start at 1, so the previous button stops there with a toast.
            if (pageindex <= 1) {
                ToastHelper.showShortToast(this, "已经是第一页");
                return;
            }
            pageindex--;
            initChart();
            break;
        case R.id.health_record_nextpage:
            // Because pageCount is 0 until a list reply arrives, this also blocks paging forward
            // before the first page has loaded.
            if (pageindex >= pageCount) {
                ToastHelper.showShortToast(this, "已经是最后一页");
                return;
            }
            pageindex++;
            initChart();
            break;
        case R.id.health_record_share_record: // 开放测量结果
            Map<String, String> map = new HashMap<String, String>();
            map.put("type", MedicalConsts.PARAM_VALUE_SUGAR);
            // Asks the server for the opposite of the current state; the local flag changes only
            // when the request succeeds.
            map.put("switch", String.valueOf(!shared));
            volleyManager
                    .getWithCookie("https://api.health-records.example/User/SwitchShare",
                            map, this,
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
     * Rebuilds the chart from list: point i sits at x = i with the reading's value, and its label
     * is the day from TimeHelper.getDay, or the index itself when that returns 0. For three
     * readings, points go at x = 0, 1 and 2. A null list leaves the chart untouched.
     */
    public void refreshChart() {
        if (list != null) {
            ChartData data = new ChartData("#ffffff");
            DebugTools.log("this.list.size = " + this.list.size());
            for (int i = 0; i < this.list.size(); i++) {
                BloodsugarDto dto = this.list.get(i);
                int day = TimeHelper.getDay(dto.Time);
                DebugTools.log("getDay = " + day);
                if (day == 0)
                    day = i;
                data.addPoint(i, dto.Value);
                data.addXValue(i, String.valueOf(day));
            }
            chart.clearValues();
            chart.addData(data);
            chart.invalidate();
            // An empty page clears the chart but leaves the previously shown value and date in
            // place.
            if (!list.isEmpty())
                refreshRecord(0);
        }
    }

    /**
     * Saves readings to local storage as text files under bloodsugar/.
     */
    private void download() {
        // Disabled while a download is in progress; the current-page case re-enables it straight
        // away, and the range cases re-enable it when the reply arrives.
        this.btnDownload.setEnabled(false);
        int pos = btnRangeSelect.getSelectedItemPosition();
        DebugTools.log("download boold ressure pos = " + pos);
        if (pos == 0) { // 当前页
            if (list != null && !list.isEmpty()) {
                // The current page is written from memory as JSON, with no request.
                String json = GsonUtils.jsonSerializer(list);
                String filename = "bloodsugar/page_" + TimeHelper.getDate_(System.currentTimeMillis()) + ".txt";
                LocalStorageMananger.saveFile(filename, json);
                this.btnDownload.setEnabled(true);
                ToastHelper.showShortToast(this, "下载成功");
            } else {
                this.btnDownload.setEnabled(true);
            }
        } else if (pos == 1 || pos == 2) {
            downloadPos = pos;
            Map<String, String> map = new HashMap<String, String>();
            long end = System.currentTimeMillis();
            // Position 1 takes the week offset and position 2 the month offset, both measured back
            // from now.
            long start = pos == 1 ? TimeHelper.getTimeOffsetWeek(end) : TimeHelper.getTimeOffsetMonth(end);
            DebugTools.log("download bloodsugar start = " + start + "; end = " + end);
            // The whole span is asked for as one page: a pagesize below 1 asks for every record.
            map.put("pageindex", "1");
            map.put("pagesize", "0");
            map.put("begin", String.valueOf(start));
            map.put("end", String.valueOf(end));
            volleyManager.postWithCookie(
                    "https://api.health-records.example/BloodSugar/GetList", map, this,
                    ACTION_ID_DOWNLOAD);
        }
    }

    /**
     * Handles every server reply, choosing the work by request id; list, download and switch
     * failures are only logged or toasted.
     */
    @Override
    public void onHttpFinished(boolean success, String response,
            int requestId) {
        if (success) {
            if (requestId == ACTION_ID_GETLIST) {
                BloodsugarDtoList out = GsonUtils.jsonDeserializer(response,
                        BloodsugarDtoList.class);
                if (out != null) {
                    totalCount = out.Total;
                    // Ceiling division: a total of 15 gives 15 / 7 = 2 plus 1 for the remainder,
                    // so 3 pages; a total of 14 gives exactly 2.
                    pageCount = totalCount / pagesize
                            + (totalCount % pagesize <= 0 ? 0 : 1);// 计算总页数
                    // The page is cached under the page index it was asked for, so returning to
                    // that page later skips the request; it is drawn only if it is still shown.
                    this.records.put(listPage, out.Data);
                    if (listPage == pageindex) {
                        this.list = out.Data;
                        refreshChart();
                    }
                }
            } else if (requestId == ACTION_ID_DOWNLOAD) {
                String filename = null;
                if (downloadPos == 1)
                    filename = "bloodsugar/week_" + TimeHelper.getDate_(System.currentTimeMillis()) + ".txt";
                else if (downloadPos == 2)
                    filename = "bloodsugar/month_" + TimeHelper.getDate_(System.currentTimeMillis()) + ".txt";
                // The raw response text is saved as it came, unlike the current-page download,
                // which serializes the list itself.
                LocalStorageMananger.saveFile(filename, response);
                this.btnDownload.setEnabled(true);
                ToastHelper.showShortToast(this, "下载成功");
            } else if (requestId == ACTION_ID_SWITCH) {
                // The reply body is not read; success alone is taken to mean the switch now holds
                // the requested state.
                this.shared = !this.shared;
                refreshShareBtn();
            } else if (requestId == ACTION_ID_GETSTATUS) {
                BooleanDto result = GsonUtils.jsonDeserializer(response, BooleanDto.class);
                this.shared = result.Data;
                refreshShareBtn();
            }
        } else {
            // A failed page is not cached, so moving away and back to that page requests it again.
            if (requestId == ACTION_ID_GETLIST) {
                DebugTools.log("获取血糖数据失败");
            } else if (requestId == ACTION_ID_DOWNLOAD) {
                this.btnDownload.setEnabled(true);
                DebugTools.log("下载血糖数据失败");
                ToastHelper.showShortToast(this, "下载失败");
            } else if (requestId == ACTION_ID_SWITCH) {
                DebugTools.log("修改状态失败");
            }
        }
    }

    /**
     * The share button text follows shared and is posted to the UI thread through runOnUiThread.
     */
    private void refreshShareBtn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shared)
                    btnShareRecord.setText("关闭开放测量结果");
                else
                    btnShareRecord.setText("开放测量结果");
            }
        });
    }
}
