/*
 * Shows the health history menu and opens the blood pressure, blood sugar or body temperature
 * record screen depending on which row is tapped; this activity is the click listener for all
 * three rows.
 */
package com.dralatec.xunhe.client.medical;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralatec.xunhe.client.BaseActivity;
import com.dralatec.xunhe.client.R;

public class HealthHistoryActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void initHeader() {
		setTitleDrawableRight(-1);
		setTitle("健康讯息");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_healthrecord);
		
		findViewById(R.id.healthrecord_layout_bloodpressure).setOnClickListener(this);
		findViewById(R.id.healthrecord_layout_bloodsugar).setOnClickListener(this);
		findViewById(R.id.healthrecord_layout_body_temperature).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each row opens its own record activity; a click from any other view falls through
		// without action.
		switch (v.getId()) {
		case R.id.healthrecord_layout_bloodpressure:
			startActivity(new Intent(this, BloodpressureRecordActivity.class));
			break;
			
		case R.id.healthrecord_layout_bloodsugar:
			startActivity(new Intent(this, BloodsugarRecordActivity.class));
			break;
			
		case R.id.healthrecord_layout_body_temperature:
			startActivity(new Intent(this, TemperatureRecordActivity.class));
			break;
		}
	}
}
