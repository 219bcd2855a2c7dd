/*
 * Activity that shows a "coming soon" layout titled with the string passed to startSlef.
 */
package com.dralatec.xunhe.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Placeholder screen for a service that is not open yet, titled with the name of that service.
 */
public class CommingSoonActivity extends BaseActivity
{

	private static final String	PARAM_TITLE	= "param_title";

	private String				title;

	/**
	 * Puts the title into the intent under PARAM_TITLE for onCreate to read back.
	 */
	public static void startSlef(String title, FragmentActivity context)
	{
		Intent intent = new Intent(context, CommingSoonActivity.class);
		intent.putExtra(PARAM_TITLE, title);
		context.startActivity(intent);
	}

	@Override
	protected void initHeader()
	{
		setTitle(title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// read before setContentView, which calls initHeader
		title = getIntent().getStringExtra(PARAM_TITLE);
		setContentView(R.layout.activity_coming_soon);
	}
}
