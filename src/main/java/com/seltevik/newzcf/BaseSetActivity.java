/*
 * Shows the activity_base_set layout and does nothing else; unlike the other screens, it extends
 * plain Activity.
 */
package com.seltevik.newzcf;

import android.app.Activity;
import android.os.Bundle;

public class BaseSetActivity extends Activity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_base_set);
   }

}
