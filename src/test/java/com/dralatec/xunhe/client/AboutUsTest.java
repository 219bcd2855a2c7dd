/*
 * Opens the About screen under Robolectric and checks its body text and header text.
 */
package com.dralatec.xunhe.client;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

	@Test
	public void showsTheAboutText() {
		AboutUsActivity activity = Robolectric.setupActivity(AboutUsActivity.class);
		TextView body = (TextView) activity.findViewById(R.id.body);
		// The expected body is the about_us resource rendered through Html.fromHtml, so its markup
		// tags are dropped before two plain strings are compared.
		assertEquals(Html.fromHtml(activity.getString(R.string.about_us)).toString(), body.getText().toString());
		assertEquals("关于我们", ((TextView) activity.findViewById(R.id.header_txt_center)).getText().toString());
	}
}
