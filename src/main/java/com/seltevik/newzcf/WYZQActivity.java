package com.seltevik.newzcf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class WYZQActivity extends BaseActivity {

    private String u_uid, u_username, u_type,u_img,u_rz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zq);
        iniView();
        iniData();
    }

    private void iniView() {
    }

    private void iniData() {
        SharedPreferences userpreferences = getApplicationContext().getSharedPreferences(
                "user", MODE_PRIVATE);
        // A single space is the marker for "not logged in"; an empty stored uid would not count as
        // missing.
        u_uid = userpreferences.getString("uid", " ");
        u_username = userpreferences.getString("name", " ");
        u_type = userpreferences.getString("type", " ");
        u_img=userpreferences.getString("user_img", " ");
        u_rz=userpreferences.getString("rz", " ");
        u_rz=userpreferences.getString("rz", " ");
        // 如果没有用户信息，跳转登录页面
        if (u_uid.equals(" ")) {
            Intent mainIntent = new Intent(getApplicationContext(),
                    LoginActivity.class);
            startActivity(mainIntent);
            finish();
        }
    }

    public void getback(View v) {
        finish();
    }
}
