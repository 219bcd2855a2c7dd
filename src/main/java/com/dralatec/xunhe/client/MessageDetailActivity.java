/*
 * Shows the text of one message, passed as a string extra under PARAM_CONTENT. When the extra is
 * missing, the text view keeps whatever content the layout gives it.
 */
package com.dralatec.xunhe.client;

import android.os.Bundle;
import android.widget.TextView;

public class MessageDetailActivity extends BaseActivity  {
	public static final String PARAM_CONTENT="param_content";
	
	protected void initHeader() {
		setTitle("消息内容");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		String text=getIntent().getStringExtra(PARAM_CONTENT);
		if(text!=null){
			TextView txt=(TextView) findViewById(R.id.message_detail_content);
			txt.setText(text);
		}
	}
}
