/*
 * Exercises the medical screens with Robolectric's shadow Bluetooth in place of real BLE meters,
 * while the StubServer store receives what the screens post. setUp resets the server and enables a
 * BLE-capable adapter. startTest logs in, builds a test screen and keeps its controller in screen,
 * so a test can later destroy it and check that the GATT connection closed. connect feeds the
 * screen one scan result and completes the connection, and notify delivers frames as a device
 * would. The record tests seed readings, then drive paging, download and sharing.
 */
package com.dralatec.xunhe.client;

import static com.dralatec.xunhe.client.AppTesting.text;
import static com.dralatec.xunhe.client.AppTesting.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.common.http.VolleyManager;
import com.common.utils.TimeHelper;
import com.dralatec.xunhe.client.account.LoginActivity;
import com.dralatec.xunhe.client.engin.LocalStorageMananger;
import com.dralatec.xunhe.client.medical.BleDefinedUUIDs;
import com.dralatec.xunhe.client.medical.BloodpressureRecordActivity;
import com.dralatec.xunhe.client.medical.BloodpressureTestActivity;
import com.dralatec.xunhe.client.medical.BloodsugarRecordActivity;
import com.dralatec.xunhe.client.medical.BloodsugarTestActivity;
import com.dralatec.xunhe.client.medical.HealthHistoryActivity;
import com.dralatec.xunhe.client.medical.MedicalConsts;
import com.dralatec.xunhe.client.medical.TemperatureRecordActivity;
import com.dralatec.xunhe.client.medical.TemperatureTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServer;
import stubs.server.model.Measurement;

@RunWith(RobolectricTestRunner.class)
public class HealthTest {

	/**
	 * Set in setUp. Tests switch it on and off to steer the screen's Bluetooth check.
	 */
	private BluetoothAdapter adapter;
	/** The screen startTest opened. */
	private ActivityController<?> screen;

	@Before
	public void setUp() {
		AppTesting.freshServer();
		// Both the BLE feature flag and an enabled adapter are set. By default a test screen
		// therefore goes straight to scanning instead of asking for Bluetooth.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
	}

	/** Logs the seeded user in through the login screen started by intent. */
	private static void login(Intent intent) {
		// A null intent builds the login screen with no extras; otherwise the screen is built from
		// the intent the app started. The wait ends once MyApplication.logined is true.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.account_etx_mobile)).setText("13800000000");
		((EditText) login.findViewById(R.id.account_edt_password)).setText("123456");
		login.findViewById(R.id.account_login_btn_login).performClick();
		AppTesting.waitFor("the login", () -> MyApplication.logined);
	}

	/** The texts a view draws (Robolectric's canvas keeps them). */
	private static String drawn(View view) {
		// Draws the view onto a bitmap of its own size. The shadow canvas records each drawn text,
		// and the texts are joined with a trailing space, so callers check them with contains.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			texts.append(shadowOf(canvas).getDrawnTextEvent(i).text).append(' ');
		}
		return texts.toString();
	}

	/** The device the screen's scan finds; the screen connects to it and subscribes to notify. */
	private BluetoothGatt connect(String name, UUID service, UUID notify, UUID write) {
		BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
		shadowOf(device).setName(name);
		// Giving the named device to the screen's one registered scan callback is what makes the
		// screen connect. The newest GATT on the device is that connection.
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		BluetoothGatt gatt = gatts.get(gatts.size() - 1);
		// A notify characteristic carries the client configuration descriptor so the screen can
		// switch notifications on. A write characteristic is added only when the caller passes
		// one.
		BluetoothGattService svc = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(notify,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		ch.addDescriptor(new BluetoothGattDescriptor(BleDefinedUUIDs.Descriptor.CHAR_CLIENT_CONFIG,
				BluetoothGattDescriptor.PERMISSION_WRITE));
		svc.addCharacteristic(ch);
		if (write != null) {
			svc.addCharacteristic(new BluetoothGattCharacteristic(write, BluetoothGattCharacteristic.PROPERTY_WRITE,
					BluetoothGattCharacteristic.PERMISSION_WRITE));
		}
		shadowOf(gatt).addDiscoverableService(svc);
		// Reporting the connection, then idling the main looper, lets the work the screen posts on
		// connecting run before the caller checks its status.
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		ShadowLooper.idleMainLooper();
		return gatt;
	}

	/** The device notifies a frame. */
	private static void notify(BluetoothGatt gatt, UUID service, UUID notify, byte[] frame) {
		// Calls the screen's own GATT callback directly, as a device notification would. It then
		// runs the main-thread work that was posted, so the views show the frame's effect.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, gatt.getService(service).getCharacteristic(notify), frame);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Narrowing each int keeps its low eight bits, so bytes can be written as ints. For example,
	 * 0xFE becomes the byte -2.
	 */
	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	/**
	 * Logs in first, because the test screens need a user. The looper is idled so work queued
	 * during setup has run before the screen is returned.
	 */
	private <T extends Activity> T startTest(Class<T> screen) {
		login(null);
		ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
		this.screen = controller;
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	@Test
	public void medicalHomeOpensEachTestOnlyAfterTheUserInfoCheck() {
		// Without a login, picking blood pressure opens the login screen. That same intent is then
		// used to log in.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.home_txt_doctor).performClick();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.medical_home_txt_bloodpressure).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

		// A zero birthday on the server's user makes the entry open MyInfoActivity after login,
		// instead of a test screen.
		StubServer.store().userByMobile("13800000000").Birthday = 0;
		login(intent);
		main.findViewById(R.id.medical_home_txt_bloodpressure).performClick();
		assertEquals(MyInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Once the app's in-memory user info has a nonzero birthday, each of the three entries
		// opens its own test screen.
		MyApplication.userInfo.Birthday = 631152000000L;
		int[] entries = { R.id.medical_home_txt_bloodpressure, R.id.medical_home_txt_bloodsugar,
				R.id.medical_home_txt_temperature };
		Class<?>[] screens = { BloodpressureTestActivity.class, BloodsugarTestActivity.class,
				TemperatureTestActivity.class };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void bloodPressureMeterReadingIsShownAndPosted() {
		BloodpressureTestActivity activity = startTest(BloodpressureTestActivity.class);
		assertEquals("正在扫描中", text(activity, R.id.bloodpressure_test_status));
		UUID service = BleDefinedUUIDs.GoodService.BLOOD_PRESSURE;
		UUID notify = BleDefinedUUIDs.GoodService.GOOD_CHRACTERIC;
		BluetoothGatt gatt = connect(MedicalConsts.NAME_BLOOD_PRESSURE, service, notify, null);
		assertEquals("AES-XY已连接", text(activity, R.id.bloodpressure_test_status));

		// This first frame must turn the status to measuring before the result frame arrives.
		notify(gatt, service, notify, bytes(0xFE, 0x00));
		assertEquals("测量中", text(activity, R.id.bloodpressure_test_status));
		// systolic 0x78, diastolic 0x50, pulse 0x48, each as two ASCII hex digits, low digit first
		notify(gatt, service, notify, bytes(0xFD, 0xFD, 0x00, '8', '7', '0', '5', '8', '4', 0x0D, 0x0A));
		// Worked case: '8','7' give 0x78 = 120, '0','5' give 0x50 = 80, and '8','4' give 0x48 =
		// 72.
		assertEquals("测量结束", text(activity, R.id.bloodpressure_test_status));
		assertEquals("120", text(activity, R.id.bloodpressure_txt_sbp));
		assertEquals("80", text(activity, R.id.bloodpressure_txt_dbp));
		assertEquals("72", text(activity, R.id.bloodpressure_txt_heartrate));

		List<Measurement.BloodPressure> saved = StubServer.store().bloodPressures;
		// The post goes over the network, so the test waits for the store to get the reading
		// before checking it belongs to user 1.
		AppTesting.waitFor("the reading on the server", () -> saved.size() == 1);
		assertEquals(1, saved.get(0).UserId);
		assertEquals(120, saved.get(0).SystolicPressure);
		assertEquals(80, saved.get(0).DiastolicPressure);
		assertEquals(72, saved.get(0).HeartRate);

		// Destroying the screen must close the GATT connection it opened.
		screen.pause().stop().destroy();
		assertTrue(shadowOf(gatt).isClosed());
	}

	/** A record frame of the sugar meter in its two halves: value x (mg/dL) and time. */
	private static byte[][] sugarRecord(int x, long time) {
		// For x = 100 the frame is {D, then 0100, five #, the ten-digit yyMMddHHmm time, and }.
		// That is 22 bytes, cut into a 20-byte half and a 2-byte half, each sent as its own
		// notification.
		byte[] record = String.format(Locale.US, "{D%04d#####%s}", x,
				new SimpleDateFormat("yyMMddHHmm", Locale.US).format(time)).getBytes();
		return new byte[][] { Arrays.copyOf(record, 20), Arrays.copyOfRange(record, 20, record.length) };
	}

	/** The screen reads the meter's records, newest first: the count, then each record, moving back between them. */
	private static void readSugarMeter(Activity activity, BluetoothGatt gatt, byte[][]... records) {
		// Tapping the status starts the read, and the screen must first write the count command.
		// It then gets a count frame such as {L002}. For each record it writes read-current; from
		// the second record on, it first writes move-previous and waits for ?ACK. The looper is
		// advanced 30 ms before each expected write so the screen's delayed commands go out.
		UUID service = BleDefinedUUIDs.GoodService.BLOOD_SUGAR_SERVICE;
		UUID notify = BleDefinedUUIDs.GoodService.BLOOD_SUGAR_CHRACTERIC_NOTIFY;
		activity.findViewById(R.id.bloodsugar_test_status).performClick();
		assertEquals(MedicalConsts.BLOODSUGAR.CMD_READ_COUNT, shadowOf(gatt).getLatestWrittenBytes());
		notify(gatt, service, notify, String.format(Locale.US, "{L%03d}", records.length).getBytes());
		for (int i = 0; i < records.length; i++) {
			if (i > 0) {
				ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
				assertEquals(MedicalConsts.BLOODSUGAR.CMD_MOVE_PRE, shadowOf(gatt).getLatestWrittenBytes());
				notify(gatt, service, notify, "?ACK".getBytes());
			}
			ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
			assertEquals(MedicalConsts.BLOODSUGAR.CMD_READ_CURRENT, shadowOf(gatt).getLatestWrittenBytes());
			for (byte[] half : records[i]) {
				notify(gatt, service, notify, half);
			}
		}
	}

	/** On a phone whose numbers take a decimal comma. */
	@Test
	@Config(qualifiers = "de")
	public void bloodSugarMeterRecordsAreShownAndPosted() throws Exception {
		BloodsugarTestActivity activity = startTest(BloodsugarTestActivity.class);
		UUID service = BleDefinedUUIDs.GoodService.BLOOD_SUGAR_SERVICE;
		UUID notify = BleDefinedUUIDs.GoodService.BLOOD_SUGAR_CHRACTERIC_NOTIFY;
		UUID write = BleDefinedUUIDs.GoodService.BLOOD_SUGAR_CHRACTERIC_WRITE;
		BluetoothGatt gatt = connect(MedicalConsts.NAME_BLOOD_SUGAR, service, notify, write);
		assertEquals("LT-XT已连接\n点击查看结果", text(activity, R.id.bloodsugar_test_status));
		// Times are cut to whole minutes because a record's time has minute precision. The times
		// read back can then equal newest and older exactly.
		long now = System.currentTimeMillis() / 60000 * 60000;
		long newest = now - 3600000L, older = now - 86400000L;
		readSugarMeter(activity, gatt, sugarRecord(100, newest), sugarRecord(126, older));
		// The de qualifier gives a decimal comma, yet the progress bar must still draw 100 mg/dL
		// as 5.6 with a point.
		assertTrue(drawn(activity.findViewById(R.id.roundProgressBar)).contains("5.6 正常"));

		// the session ends on the server once the first record is up (its answer not yet taken)
		List<Measurement.Value> saved = StubServer.store().bloodSugars;
		// Polls the store every 20 ms for up to ten seconds, and goes on even if nothing arrived.
		for (long end = System.currentTimeMillis() + 10000; saved.isEmpty() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		StubServer.store().closeSessions(StubServer.store().userByMobile("13800000000"));
		// The screen's client field is private, so reflection reads it to reach its request queue
		// for AppTesting.answered.
		Field client = BloodsugarTestActivity.class.getDeclaredField("client");
		client.setAccessible(true);
		AppTesting.answered(AppTesting.queue(client.get(activity)), 0);
		// This screen must close its connection before a second screen is built on the same
		// device.
		screen.pause().stop().destroy();
		assertTrue(shadowOf(gatt).isClosed());

		// logged in again, the next read sends the record that did not go up
		AppTesting.login("13800000000", "123456");
		// A new screen and connection replay the same two records. The store must then hold
		// exactly two readings, so the reading already up is not sent again.
		activity = Robolectric.buildActivity(BloodsugarTestActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		gatt = connect(MedicalConsts.NAME_BLOOD_SUGAR, service, notify, write);
		readSugarMeter(activity, gatt, sugarRecord(100, newest), sugarRecord(126, older));
		AppTesting.waitFor("both records on the server", () -> saved.size() == 2);
		// The older reading comes first in the store. 126 mg/dL is saved as 7.0 and 100 mg/dL as
		// 5.6.
		assertEquals(older, saved.get(0).Time);
		assertEquals(7.0f, saved.get(0).Value, 0.001);
		assertEquals(1, saved.get(0).UserId);
		assertEquals(newest, saved.get(1).Time);
		assertEquals(5.6f, saved.get(1).Value, 0.001);
	}

	@Test
	public void thermometerReadingIsShownAndPosted() {
		TemperatureTestActivity activity = startTest(TemperatureTestActivity.class);
		UUID service = BleDefinedUUIDs.GoodService.TEMPERATURE_SERVICE;
		UUID notify = BleDefinedUUIDs.GoodService.TEMPERATURE_CHRACTERIC;
		BluetoothGatt gatt = connect(MedicalConsts.NAME_TEMPERATURE, service, notify, null);
		assertEquals("AET-WD已连接\n点击查看结果", text(activity, R.id.temperature_test_status));

		// After the status is tapped, this frame must show as 36.5. The 20 ms idle lets the
		// screen's delayed work reveal the result layout.
		notify(gatt, service, notify, bytes(0xFF, 0xFF, 0x01, 36, 5, 0x00, 0xA6));
		activity.findViewById(R.id.temperature_test_status).performClick();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.temperature_test_result_layout).getVisibility());
		assertTrue(drawn(activity.findViewById(R.id.temperature_test_result_layout)).contains("36.5 正常"));
		List<Measurement.Value> saved = StubServer.store().temperatures;
		AppTesting.waitFor("the reading on the server", () -> saved.size() == 1);
		assertEquals(36.5f, saved.get(0).Value, 0.001);
		assertEquals(1, saved.get(0).UserId);

		screen.pause().stop().destroy();
		assertTrue(shadowOf(gatt).isClosed());
	}

	@Test
	public void withBluetoothOffTheScreenAsksForItAndFindsNoThermometer() {
		// With the adapter off, the screen asks for Bluetooth through ACTION_REQUEST_ENABLE,
		// started for a result.
		shadowOf(adapter).setEnabled(false);
		TemperatureTestActivity activity = startTest(TemperatureTestActivity.class);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

		// With the adapter back on, the scan gets three devices, none of them the thermometer: one
		// with no name, the blood pressure meter, and one named only WD.
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice nameless = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
		BluetoothDevice meter = adapter.getRemoteDevice("AA:BB:CC:DD:EE:03");
		BluetoothDevice suffix = adapter.getRemoteDevice("AA:BB:CC:DD:EE:04");
		shadowOf(meter).setName(MedicalConsts.NAME_BLOOD_PRESSURE);
		shadowOf(suffix).setName("WD");
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(nameless, -60, new byte[0]);
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(meter, -60, new byte[0]);
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(suffix, -60, new byte[0]);
		assertEquals("正在扫描中", text(activity, R.id.temperature_test_status));
		// Five seconds of looper time let the scan run out. The status then reports no device, and
		// no connection was opened to either named device.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("未找到医疗设备", text(activity, R.id.temperature_test_status));
		assertTrue(shadowOf(meter).getBluetoothGatts().isEmpty());
		assertTrue(shadowOf(suffix).getBluetoothGatts().isEmpty());
	}

	@Test
	public void healthHistoryRowsOpenTheirRecords() {
		HealthHistoryActivity history = Robolectric.buildActivity(HealthHistoryActivity.class).setup().get();
		int[] rows = { R.id.healthrecord_layout_bloodpressure, R.id.healthrecord_layout_bloodsugar,
				R.id.healthrecord_layout_body_temperature };
		Class<?>[] screens = { BloodpressureRecordActivity.class, BloodsugarRecordActivity.class,
				TemperatureRecordActivity.class };
		Intent intent = null;
		// Each row click records an intent. After the loop, intent is the temperature records
		// intent used just below.
		for (int i = 0; i < rows.length; i++) {
			history.findViewById(rows[i]).performClick();
			intent = shadowOf(history).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
		}
		// with no page yet the temperature records save nothing, and the download can be asked again
		Activity records = Robolectric.buildActivity(TemperatureRecordActivity.class, intent).setup().get();
		View download = records.findViewById(R.id.health_record_download);
		download.performClick();
		assertTrue(download.isEnabled());
	}

	/** Nine readings of the user, one a day up to an hour ago: two pages of seven. */
	private static long[] seedReadings() {
		// Worked case: reading i is taken now minus one hour minus i days, so the nine times run
		// from an hour ago back to eight days and an hour. With pages of seven, readings 0 to 6
		// form the first page and readings 7 and 8 the second.
		long[] times = new long[9];
		long now = System.currentTimeMillis() / 1000 * 1000;
		for (int i = 0; i < times.length; i++) {
			times[i] = now - 3600000L - i * 86400000L;
			Measurement.BloodPressure bp = new Measurement.BloodPressure();
			bp.UserId = 1;
			bp.Time = times[i];
			// Reading i has blood pressure 110+i over 70+i, pulse 60+i, sugar 5.i and temperature
			// 36.i. Reading 6, for example, shows 116, 5.6 and 36.6.
			bp.SystolicPressure = 110 + i;
			bp.DiastolicPressure = 70 + i;
			bp.HeartRate = 60 + i;
			StubServer.store().bloodPressures.add(bp);
			Measurement.Value sugar = new Measurement.Value();
			sugar.UserId = 1;
			sugar.Time = times[i];
			sugar.Value = Float.parseFloat("5." + i);
			StubServer.store().bloodSugars.add(sugar);
			Measurement.Value temperature = new Measurement.Value();
			temperature.UserId = 1;
			temperature.Time = times[i];
			temperature.Value = Float.parseFloat("36." + i);
			StubServer.store().temperatures.add(temperature);
		}
		return times;
	}

	@Test
	public void recordScreensChartPageShareAndSaveTheReadings() throws Exception {
		// A sequence number is taken from the app's shared Volley queue before this test sends
		// anything, marking where its requests begin.
		RequestQueue requests = AppTesting.queue(VolleyManager.getInstance());
		int first = requests.getSequenceNumber();
		long[] times = seedReadings();
		// External storage is reported as mounted so downloads can write their files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login(null);
		Class<?>[] screens = { BloodpressureRecordActivity.class, BloodsugarRecordActivity.class,
				TemperatureRecordActivity.class };
		// Per screen, the values are those of reading 0 shown first, reading 6 after tapping the
		// page's last point, and reading 7 on the second page. types are the share codes and
		// folders the download directories.
		String[][] values = { { "110", "116", "117" }, { "5.0", "5.6", "5.7" }, { "36.0", "36.6", "36.7" } };
		String[] types = { "10", "20", "30" };
		String[] folders = { "bloodpressure", "bloodsugar", "temperature" };
		for (int s = 0; s < screens.length; s++) {
			Activity records = Robolectric.buildActivity(screens[s].asSubclass(Activity.class)).setup().get();
			AppTesting.waitFor("the first page", () -> text(records, R.id.health_record_txt_data).length() > 0);
			assertEquals(values[s][0], text(records, R.id.health_txt_sbp));
			assertEquals(TimeHelper.getDate(times[0]), text(records, R.id.health_record_txt_data));
			// the last point of the page is the seventh reading
			View chart = records.findViewById(R.id.chart);
			// The tap lands 28 dp, converted with the display density, in from the chart's right
			// edge, where the page's last point is expected.
			float x = chart.getWidth() - 28 * chart.getResources().getDisplayMetrics().density;
			long t = SystemClock.uptimeMillis();
			chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
			chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
			assertEquals(values[s][1], text(records, R.id.health_txt_sbp));

			records.findViewById(R.id.health_record_nextpage).performClick();
			// back before the second page has come: that page, come late, is kept as itself and not drawn
			records.findViewById(R.id.health_record_prepage).performClick();
			// After AppTesting.answered runs from the number noted at the start, the screen must
			// still show the first page's date, although the second page's answer has come.
			AppTesting.answered(requests, first);
			assertEquals(TimeHelper.getDate(times[0]), text(records, R.id.health_record_txt_data));
			records.findViewById(R.id.health_record_nextpage).performClick();
			// Asked again, the second page loads and starts with reading 7.
			AppTesting.waitFor("the second page", () -> TimeHelper.getDate(times[7]).equals(text(records, R.id.health_record_txt_data)));
			assertEquals(values[s][2], text(records, R.id.health_txt_sbp));
			records.findViewById(R.id.health_record_nextpage).performClick();
			assertEquals("已经是最后一页", toast());
			// on the second page the first screen saves the month's readings, the second the week's and
			// the third its page: the file holds the span's first and last reading
			int range = 2 - s;
			// Worked case: range = 2 - s. Blood pressure uses range 2 and span {0, 8}, all nine
			// readings. Blood sugar uses range 1 and {0, 6}, the readings under seven days old.
			// Temperature uses range 0 and {7, 8}, the second page.
			int[][] spans = { { 7, 8 }, { 0, 6 }, { 0, 8 } };
			((Spinner) records.findViewById(R.id.health_record_range_select)).setSelection(range);
			records.findViewById(R.id.health_record_download).performClick();
			AppTesting.waitFor("the saved file", () -> "下载成功".equals(toast()));
			File[] saved = new File(Environment.getExternalStorageDirectory(),
					LocalStorageMananger.downloadDir + "/" + folders[s]).listFiles();
			// Each screen writes into its own folder, which must hold exactly this one file.
			assertEquals(1, saved.length);
			String file = new String(Files.readAllBytes(saved[0].toPath()), "UTF-8");
			assertTrue(file.contains(String.valueOf(times[spans[range][0]])));
			assertTrue(file.contains(String.valueOf(times[spans[range][1]])));

			records.findViewById(R.id.health_record_prepage).performClick();
			assertEquals(TimeHelper.getDate(times[0]), text(records, R.id.health_record_txt_data));

			TextView share = (TextView) records.findViewById(R.id.health_record_share_record);
			assertEquals("开放测量结果", share.getText().toString());
			share.performClick();
			AppTesting.waitFor("sharing on", () -> "关闭开放测量结果".equals(share.getText().toString()));
			// Sharing on adds user 1 with the screen's type code to the shared entries, and
			// sharing off must leave none.
			assertTrue(StubServer.store().shared.contains("1/" + types[s]));
			share.performClick();
			AppTesting.waitFor("sharing off", () -> "开放测量结果".equals(share.getText().toString()));
			assertTrue(StubServer.store().shared.isEmpty());
		}
	}
}
