/*
 * Collects free-text feedback and posts it as JSON along with the session cookie. onCreate wires
 * the commit button, caches the text field and creates the network client, so it must run before
 * any click. The click handler then checks the input, builds a FeedbackDto from the text and the
 * current user id, sends it and closes the screen.
 */
package com.dralatec.xunhe.client;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.common.http.NetworkClient;
import com.common.izy.GsonUtils;
import com.common.utils.ToastHelper;
import com.dralatec.xunhe.client.beans.FeedbackDto;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {

    private NetworkClient networkClient;
    private EditText edtSuggestion;

    @Override
    protected void initHeader() {
        setTitle("意见反馈");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        findViewById(R.id.suggestion_btn_commit).setOnClickListener(this);
        edtSuggestion = (EditText) findViewById(R.id.suggestion_edt_content);
        networkClient = new NetworkClient(thiz);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suggestion_btn_commit:
                // Empty input stops here with a toast and the screen stays open, so the user can
                // type and tap again.
                if (TextUtils.isEmpty(edtSuggestion.getText())) {
                    ToastHelper.showShortToast(thiz, "请先输入建议内容");
                    break;
                }

                FeedbackDto data = new FeedbackDto();
                // With no logged-in user, UserId keeps the DTO's default value and the feedback is
                // still sent.
                if (MyApplication.userInfo != null) {
                    data.UserId = MyApplication.userInfo.Id;
                }
                data.Context = edtSuggestion.getText().toString();

                String jsonData = GsonUtils.jsonSerializer(data);

                // No listener is set on this client, so the thanks toast and finish run at once
                // without waiting for the server's reply.
                networkClient.postJsonWithCookie("https://api.shop.example/Feedback/Create", jsonData);
                ToastHelper.showShortToast(thiz, "感谢您的宝贵建议");
                thiz.finish();
                break;
            default:
                break;
        }
    }
}
