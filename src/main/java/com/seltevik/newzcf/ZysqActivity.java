/*
 * Lets the user submit an appointment request for the item named by the starting Intent. onCreate
 * reads the "tid" and "title" extras and shows the title. The button checks the network and the
 * form (a phone of exactly 11 characters, a name of at least two), hides the keyboard, disables
 * itself and starts SetHhsq. SetHhsq posts id, phone, title, user name and note to SendDao under
 * "zysq", then re-enables the button and either closes the screen on success or shows an error.
 */
package com.seltevik.newzcf;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevik.biz.SendDao;
import com.seltevik.entity.BaseResponse;
import com.seltevik.https.NetWorkHelper;

import java.util.HashMap;
import java.util.Map;

// 这个属于申请预约
public class ZysqActivity extends BaseActivity {
    private Button b_yy;
    private EditText tphone,tbz,tusername;
    private TextView tnfname;
    private String tid,phone,bz,title,username;
    // json数据
    private BaseResponse sendresponse;
    // 内容提交
    private SendDao mSend;
    private String type="hhzy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zysq);
        // Read once here: tid becomes the request id, and title is both displayed and sent with
        // the request.
        tid=getIntent().getStringExtra("tid");
        title=getIntent().getStringExtra("title");
        iniView();
        iniData();
    }

    private void iniView() {
        b_yy=(Button)findViewById(R.id.zysq_but);
        tnfname=(TextView)findViewById(R.id.zysq_newfname);
        tphone=(EditText)findViewById(R.id.zysq_phone);
        tbz=(EditText)findViewById(R.id.zysq_bz);
        tusername=(EditText)findViewById(R.id.zysq_username);
    }

    private void iniData() {
        mSend=new SendDao(this);
        tnfname.setText(title);
        b_yy.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断网络
                if(NetWorkHelper.checkNetState(ZysqActivity.this)){

                    phone=tphone.getText().toString();
                    bz=tbz.getText().toString();
                    username=tusername.getText().toString();
                    // 判断手机号码和姓名
                    if(phone.length()==11&&username.length()>1){
                        // 关闭软键盘
                        CloseSoftInput(getCurrentFocus());
                        SetHhsq sethhsq=new SetHhsq();
                        // 提交中不能再点，免得重复申请
                        b_yy.setEnabled(false);
                        sethhsq.execute();
                    }else{
                        Toast.makeText(ZysqActivity.this, "填写完整信息后再预约",
                                Toast.LENGTH_SHORT).show();
                    }


                }else{
                    Toast.makeText(ZysqActivity.this, "网络没打开",Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
    }
    public class SetHhsq extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // 耗时方法，尽量放在这里，这里是后台，非ui线程
        @Override
        protected Boolean doInBackground(String... params) {
            // Field values were captured on the UI thread before execute; "name" carries the item
            // title, while the user's own name goes under "username".
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", tid);
            map.put("phone", phone);
            map.put("name", title);
            map.put("username", username);
            map.put("bz", bz);
            sendresponse = mSend.mapperJson("zysq",map);
            if (sendresponse != null) {
                return true;
            } else
                return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Re-enabled before the result is checked, so the user can retry after a failure; on
            // success the screen closes anyway.
            b_yy.setEnabled(true);
            if (result) {
                if (sendresponse.isSuccess()) {
                   Toast.makeText(ZysqActivity.this, "申请成功", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } else {
                    Toast.makeText(ZysqActivity.this, sendresponse.getErrorMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(ZysqActivity.this, "申请失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public void getback(View v) {
        finish();
    }

    /**
     * 关闭软键盘
     * @param view
     */
    protected void CloseSoftInput(View view) {
        // Does nothing when no view is focused or the view is not attached to a window; the token
        // passed on comes from getCurrentFocus() again rather than from the argument.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
