/*
 * Collects a card number typed twice plus two more text fields, checks that the network is up and
 * the entries are valid, then posts them with the "addcard" action on a background task. The click
 * handler copies the four inputs into fields before starting Setcard, and Setcard reads those
 * fields off the main thread. On success the screen opens HtmlActivity at Config.user_zh and
 * closes itself. Otherwise it shows the server's error message, or a generic failure when no
 * response came back.
 */
package com.seltevik.newzcf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seltevik.biz.SendDao;
import com.seltevik.entity.BaseResponse;
import com.seltevik.https.NetWorkHelper;
import com.seltevik.utils.Config;

import java.util.HashMap;
import java.util.Map;

public class AddCardActivity extends BaseActivity {

    private Button b_card;
    private EditText tcard, tcardre, tkhh, thm;
    /**
     * Written by Setcard.doInBackground and read in onPostExecute; it is null when the DAO
     * returned nothing.
     */
    private BaseResponse sendresponse;
    private SendDao mSend;

    /**
     * Copies of the inputs taken at click time, so the background task never reads the views.
     */
    private String card, cardre, khh, hm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);

        // iniView must run first, because iniData attaches the listener to b_card, which is null
        // until then.
        iniView();
        iniData();
    }

    private void iniView() {
        b_card = (Button) findViewById(R.id.addcard_btn);
        tcard = (EditText) findViewById(R.id.addcard_no);
        tcardre = (EditText) findViewById(R.id.addcard_no_re);
        tkhh = (EditText) findViewById(R.id.addcard_khh);
        thm = (EditText) findViewById(R.id.addcard_hm);
    }

    private void iniData() {
        mSend = new SendDao(this);
        b_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetWorkHelper.checkNetState(AddCardActivity.this)) {
                    card = tcard.getText().toString();
                    cardre = tcardre.getText().toString();
                    khh = tkhh.getText().toString();
                    hm = thm.getText().toString();
                    // The keyboard is hidden whatever the validation below decides.
                    CloseSoftInput(AddCardActivity.this.getCurrentFocus());
                    // Each field needs at least two characters, so an empty or one-character entry
                    // counts as incomplete; for example "5" fails and "56" passes.
                    if (hm.length() > 1 && card.length() > 1 && cardre.length() > 1 && khh.length() > 1) {
                        // This is an exact comparison with no trimming, so "1234 " and "1234" do
                        // not match.
                        if (card.equals(cardre))
                            new Setcard().execute();
                        else
                            Toast.makeText(AddCardActivity.this, "两次卡号填写不一致", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(AddCardActivity.this, "填写完整信息", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddCardActivity.this, "网络没打开", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Does nothing when there is no focused view or it has no window token; otherwise hides the
     * keyboard using the token of the currently focused view.
     */
    protected void CloseSoftInput(View view) {
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(AddCardActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The public (View) signature is the form a layout onClick attribute calls.
     */
    public void getback(View view) {
        finish();
    }

    /**
     * The params array is ignored; all input comes from the activity fields filled by the click
     * handler.
     */
    public class Setcard extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... param) {

            Map<String, String> map = new HashMap<>();
            // Only the confirmed card number is sent; cardre was used only for the equality check.
            map.put("card", card);
            map.put("khh", khh);
            map.put("hm", hm);

            sendresponse = mSend.mapperJson("addcard", map);

            // True means some response arrived; whether the server accepted it is decided in
            // onPostExecute.
            return sendresponse != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // result false means no response at all, which gives the generic failure toast; a
            // response with isSuccess false shows its own errorMsg instead.
            if (result) {
                if (sendresponse.isSuccess()) {
                    Toast.makeText(AddCardActivity.this, "添加成功", Toast.LENGTH_SHORT).show();

                    Intent mainIntent = new Intent(AddCardActivity.this, HtmlActivity.class);
                    mainIntent.putExtra("title", "账号管理");
                    mainIntent.putExtra("url", Config.user_zh);
                    AddCardActivity.this.startActivity(mainIntent);
                    // Finishing here takes the form off the back stack behind the opened page.
                    finish();
                } else {
                    Toast.makeText(AddCardActivity.this, sendresponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AddCardActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
