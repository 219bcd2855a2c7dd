/*
 * Shows the about-us screen: initHeader sets the header title, and onCreate fills the body
 * TextView with the about_us string resource rendered as HTML.
 */
package com.dralatec.xunhe.client;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

public class AboutUsActivity extends BaseActivity {

	@Override
	protected void initHeader() {
		setTitle("关于我们");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		Spanned body = Html.fromHtml(getString(R.string.about_us));
		TextView txtBody = (TextView) findViewById(R.id.body);
		txtBody.setText(body);
	}
}
