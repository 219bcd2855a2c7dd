/*
 * Checks the profile screens against StubServer with the seeded user logged in: my info edits of
 * name, birthday and avatar, the sex check, addresses listed, added, edited and deleted several at
 * once, and suggestions. me() and address() read the server's own records, so each test compares
 * what the screens show with what was stored. Helpers open a screen and wait for its list, or run
 * a child edit screen and hand its result back through receiveResult as the system would.
 */
package com.dralatec.xunhe.client;

import static com.dralatec.xunhe.client.AppTesting.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralatec.xunhe.client.beans.AddressDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import stubs.server.StubServer;
import stubs.server.model.Address;
import stubs.server.model.User;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		AppTesting.freshServer();
		AppTesting.login("13800000000", "123456");
	}

	private static User me() {
		// The seeded user the tests log in as has Id 1, as the UserId checks on stored records
		// assume.
		return StubServer.store().userById(1);
	}

	private static Address address(int id) {
		// Throws NoSuchElementException when no stored address has the id.
		return StubServer.store().addresses.stream().filter(a -> a.Id == id).findFirst().get();
	}

	/** Types into the edit dialog the row opens and confirms it. */
	private static Dialog edit(Activity info, int row, String content) {
		info.findViewById(row).performClick();
		// The latest dialog is the one the row's click just opened; its content field and ok
		// button are driven directly.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.content)).setText(content);
		dialog.findViewById(R.id.ok).performClick();
		return dialog;
	}

	@Test
	public void myInfoEditsAreSavedOnTheServerAndShownAfterReopening() throws Exception {
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals("张三", text(info, R.id.myinfo_txt_name));
		assertEquals("男", text(info, R.id.myinfo_txt_sex));
		assertEquals("13800000000", text(info, R.id.myinfo_txt_mobile));

		Dialog name = edit(info, R.id.myinfo_layout_name, "王五");
		// The dialog closes once the save has been answered, so the stored name can be read after
		// this wait.
		AppTesting.waitFor("the name", () -> !name.isShowing());
		info.findViewById(R.id.myinfo_layout_birthday).performClick();
		Dialog birthday = ShadowDialog.getLatestDialog();
		((DatePicker) birthday.findViewById(R.id.date_picker)).updateDate(2000, Calendar.MAY, 20);
		birthday.findViewById(R.id.ok).performClick();
		AppTesting.waitFor("the birthday", () -> !birthday.isShowing());
		assertEquals("王五", me().RealName);
		Calendar day = Calendar.getInstance();
		// clear() zeroes the time fields, so the expected value is midnight on 2000-05-20 in the
		// default time zone.
		day.clear();
		day.set(2000, Calendar.MAY, 20);
		assertEquals(day.getTimeInMillis(), me().Birthday);

		info.findViewById(R.id.myinfo_layout_icon).performClick();
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		// The pick intent names the file the picked image is written to; the test writes
		// StubServer's PNG there and returns RESULT_OK.
		File picked = new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		byte[] png = Files.readAllBytes(new File(StubServer.dir(), "files/pic/advert-home-1.png").toPath());
		Files.write(picked.toPath(), png);
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		AppTesting.waitFor("the upload", () -> "上传头像成功".equals(AppTesting.toast()));
		// Perfect holds the avatar path under /files/; uploads is keyed by that path without the
		// prefix, and the bytes must match exactly.
		assertArrayEquals(png, StubServer.store().uploads.get(me().Perfect.substring("/files/".length())));

		MyInfoActivity again = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals("王五", text(again, R.id.myinfo_txt_name));
		assertEquals("2000-05-20", text(again, R.id.myinfo_txt_birthday));
		BitmapDrawable icon = (BitmapDrawable) ((ImageView) again.findViewById(R.id.myinfo_img_person_icon)).getDrawable();
		// The avatar shown on reopening must decode to a 64 by 32 bitmap, the uploaded image's
		// size.
		assertEquals(64, icon.getBitmap().getWidth());
		assertEquals(32, icon.getBitmap().getHeight());
	}

	@Test
	public void myInfoRefusesASexOtherThanMaleOrFemale() {
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		Dialog sex = edit(info, R.id.myinfo_layout_sex, "男的");
		// Input other than 男 or 女 is refused with a toast, the dialog stays open and the stored
		// Sex keeps its seeded 10.
		assertEquals("请输入'男'或'女'", AppTesting.toast());
		assertTrue(sex.isShowing());
		assertEquals(10, me().Sex);
	}

	private static MyAddressActivity addresses(Intent intent, int count) {
		MyAddressActivity screen = Robolectric.buildActivity(MyAddressActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.myaddress_list);
		// getCount here includes every row, so count is the full row count the list must reach.
		AppTesting.waitFor("the addresses", () -> list.getCount() == count);
		return screen;
	}

	private static View row(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.myaddress_list);
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.myaddress_list);
		// The row view is built and passed so the click carries a view, as a real tap on that row
		// would.
		list.performItemClick(row(screen, position), position, position);
	}

	/** Runs the edit screen the address list opened: types the fields, saves, hands the result back. */
	private static void saveEdit(MyAddressActivity screen, String name, String address) {
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, started.intent).setup().get();
		((EditText) edit.findViewById(R.id.addressedit_etx_name)).setText(name);
		((EditText) edit.findViewById(R.id.addressedit_etx_mobile)).setText("13600000000");
		((EditText) edit.findViewById(R.id.addressedit_etx_address)).setText(address);
		edit.findViewById(R.id.addressedit_btn_commit).performClick();
		AppTesting.waitFor("the saved address", edit::isFinishing);
		// The edit screen's result reaches the list under the intent it was started with.
		shadowOf(screen).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void addressesAreListedAddedEditedAndDeleted() throws Exception {
		MyAddressActivity screen = addresses(new Intent(), 2);
		assertEquals("深圳市南山区科技园南区8栋", text(row(screen, 0), R.id.address_item_txt_addr));
		assertEquals("13800000000", text(row(screen, 1), R.id.address_item_txt_mobile));

		screen.findViewById(R.id.myaddress_btn_submit).performClick();
		saveEdit(screen, "王五", "深圳市罗湖区东门路1号");
		// The new address must appear at the top, moving the two seeded ones to rows 1 and 2.
		assertEquals("王五", text(row(screen, 0), R.id.address_item_txt_name));
		Address added = StubServer.store().addresses.get(StubServer.store().addresses.size() - 1);
		assertEquals("深圳市罗湖区东门路1号", added.Address);
		assertEquals(1, added.UserId);

		// Row 2 is now the seeded address with Id 1, as the AddressDto parcelled into the started
		// intent confirms.
		click(screen, 2);
		AddressDto opened = shadowOf(screen).peekNextStartedActivityForResult().intent.getExtras().getParcelable(MyAddressActivity.KEY_BUNDLE);
		assertEquals(1, opened.Id);
		saveEdit(screen, "张三", "深圳市福田区深南大道2002号");
		assertEquals("深圳市福田区深南大道2002号", text(row(screen, 2), R.id.address_item_txt_addr));
		assertEquals("深圳市福田区深南大道2002号", address(1).Address);

		// Selection mode turns row clicks into selection; rows 0 and 2 pick the added address and
		// address 1, leaving address 2.
		screen.findViewById(R.id.header_txt_right).performClick();
		click(screen, 0);
		click(screen, 2);
		screen.findViewById(R.id.myaddress_btn_submit).performClick();
		// One main-looper task at a time: the list must know of the first deletion while the second is pending.
		ListView list = (ListView) screen.findViewById(R.id.myaddress_list);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// At most 500 rounds, sleeping 20 ms while the looper is idle, so it gives up after about
		// 10 s; it stops as soon as the list drops below 3 rows.
		for (int i = 0; i < 500 && list.getAdapter().getCount() == 3; i++) {
			if (main.isIdle()) Thread.sleep(20); else main.runOneTask();
		}
		// After the first deletion alone the list must already be down to 2, before the second
		// request ends.
		assertEquals(2, list.getCount());
		AppTesting.waitFor("the deletion", () -> "删除成功".equals(AppTesting.toast()));
		assertTrue(added.IsDeleted);
		assertTrue(address(1).IsDeleted);
		assertFalse(address(2).IsDeleted);
		assertEquals(1, list.getCount());
	}

	@Test
	public void deletingWithNoAddressSelectedIsRefused() {
		MyAddressActivity screen = addresses(new Intent(), 2);
		screen.findViewById(R.id.header_txt_right).performClick();
		screen.findViewById(R.id.myaddress_btn_submit).performClick();
		assertEquals("请至少选择一个地址", AppTesting.toast());
		// Selection mode with nothing selected must delete nothing on the server.
		assertFalse(address(1).IsDeleted || address(2).IsDeleted);
	}

	@Test
	public void aSuggestionIsStoredOnTheServer() {
		SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.suggestion_edt_content)).setText("希望增加夜间配送");
		screen.findViewById(R.id.suggestion_btn_commit).performClick();
		// The thanks toast and finishing come at once on commit; the server write is waited for
		// separately.
		assertEquals("感谢您的宝贵建议", AppTesting.toast());
		assertTrue(screen.isFinishing());
		AppTesting.waitFor("the suggestion", () -> !StubServer.store().feedbacks.isEmpty());
		assertEquals("希望增加夜间配送", StubServer.store().feedbacks.get(0).Context);
		// The feedback carries the signed-in user's Id, 1.
		assertEquals(1, StubServer.store().feedbacks.get(0).UserId);
	}

	@Test
	public void anEmptySuggestionIsRefused() {
		SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
		screen.findViewById(R.id.suggestion_btn_commit).performClick();
		assertEquals("请先输入建议内容", AppTesting.toast());
		// An empty suggestion is refused with a toast and the screen stays open.
		assertFalse(screen.isFinishing());
	}
}
