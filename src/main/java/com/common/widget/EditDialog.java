/*
 * Abstract dialog with a title, an editable text field and OK and cancel buttons; subclasses
 * supply the title text, the initial content and the OK action. Views are looked up in onCreate,
 * which Dialog runs on the first show(), so the view fields stay null until then. Clicks are
 * routed by view id to onOk or onCancle.
 */
package com.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralatec.xunhe.client.R;

public abstract class EditDialog extends Dialog implements View.OnClickListener{
	private TextView title;
	private EditText content;
	private Button ok;
	private Button cancle;
	protected EditDialog(Context context) {
		super(context, R.style.EditDialog);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_dialog);
		title = (TextView) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);
		ok = (Button) findViewById(R.id.ok);
		cancle = (Button) findViewById(R.id.cancle);
		ok.setOnClickListener(this);
		cancle.setOnClickListener(this);
		title.setVisibility(getTitleVisibility()?View.VISIBLE:View.GONE);
		// The strings returned by the subclass's setTitle and setContent fill the title and the
		// field; a null return leaves the view empty.
		title.setText(setTitle());
		content.setText(setContent());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			onOk();
			break;
		case R.id.cancle:
			onCancle();
			break;
		}
	}
	public EditText getContentView() {
		return content;
	}
	public String getContent(){
		// Returns null rather than an empty string when the field is empty, so callers only need
		// to test for null.
		return TextUtils.isEmpty(content.getText())?null:content.getText().toString();
	}
	protected void onCancle(){
		dismiss();
	}
	protected boolean getTitleVisibility(){
		return true;
	}
	public void setContentHit(String hit){
		// The null check lets this be called before onCreate without a crash, but such a hint is
		// silently dropped.
		if(null!=content){
			content.setHint(hit);
		}
	}
	protected abstract String setTitle();
	protected abstract String setContent();
	protected abstract void onOk();
	@Override
	public void show() {
		super.show();
		// super.show() triggers onCreate on first display, so content is assigned by the time it
		// is read here; the selection puts the cursor after the last character.
		if(!TextUtils.isEmpty(content.getText())){
			content.setSelection(content.getText().toString().length());
		}
	}
}
