/*
 * Provides the medical home tab, where three entries open the blood pressure, temperature and
 * blood sugar test screens. A screen opens only after checkUserInfo confirms a logged-in user with
 * a complete profile; otherwise the user is sent to login or to the profile editor. The header
 * title comes from the stored location preference.
 */
package com.dralatec.xunhe.client.medical;

import android.content.Intent;
import android.view.View;

import com.common.utils.ToastHelper;
import com.dralatec.xunhe.client.BaseFragment;
import com.dralatec.xunhe.client.MyApplication;
import com.dralatec.xunhe.client.MyInfoActivity;
import com.dralatec.xunhe.client.R;
import com.dralatec.xunhe.client.account.LoginActivity;
import com.dralatec.xunhe.client.beans.UserDto;

import lib.common.base.PreferencesUtils;

public class MedicalHomeFragment extends BaseFragment implements View.OnClickListener {

    private View tvBloodPressure;
    private View tvBloodSugar;
    private View tvTemperature;

    /**
     * Every branch goes through checkUserInfo, which itself opens login or the profile screen when
     * it fails, so a false result needs no further handling here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.medical_home_txt_bloodpressure:
                if (checkUserInfo()) {
                    startActivity(new Intent(getActivity(), BloodpressureTestActivity.class));
                }
                break;

            case R.id.medical_home_txt_temperature:
                if (checkUserInfo()) {
                    startActivity(new Intent(getActivity(), TemperatureTestActivity.class));
                }
                break;

            case R.id.medical_home_txt_bloodsugar:
                if (checkUserInfo()) {
                    startActivity(new Intent(getActivity(), BloodsugarTestActivity.class));
                }
                break;
        }
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_medical;
    }

    @Override
    protected void initHeader() {
        // Falls back to the default text when nothing has been stored under the "location" key.
        setTitle(PreferencesUtils.getString("location", "暂无地址"));
    }

    @Override
    protected void initViews() {
        super.initViews();

        tvBloodPressure = findViewById(R.id.medical_home_txt_bloodpressure);
        tvBloodPressure.setOnClickListener(this);

        tvBloodSugar = findViewById(R.id.medical_home_txt_bloodsugar);
        tvBloodSugar.setOnClickListener(this);

        tvTemperature = findViewById(R.id.medical_home_txt_temperature);
        tvTemperature.setOnClickListener(this);
    }

    /**
     * 检测用户信息
     * <p/>
     * 1. 要求必须登录
     * 2. 要求完善姓名
     * 3. 要求完善性别
     * 4. 要求完善生日
     *
     * @return 用户信息是否完整
     */
    private boolean checkUserInfo() {
        // Stays false in both the login and incomplete-profile branches, and each of those starts
        // another screen before returning.
        boolean result = false;

        // 1. 要求必须登录
        UserDto userDto = MyApplication.userInfo;
        // Login is asked for when there is no user object or the logged-in flag is false.
        if (userDto == null || !MyApplication.logined) {

            ToastHelper.showShortToast(getActivity(), "请先登录");
            LoginActivity.startSelf(getActivity(), null);

        } else if ((userDto.RealName != null)
                && (userDto.Birthday != 0)
                && (userDto.Sex > 0)) {
            result = true;
        } else {

            ToastHelper.showLongToast(getActivity(), "请先完善个人信息\n姓名，性别，出生年月");
            startActivity(new Intent(getActivity(), MyInfoActivity.class));

        }
        return result;

    }
}
