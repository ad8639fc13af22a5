/*
 * Calls View.postOnAnimation, which exists from API 16; callers must check the device version
 * first.
 */
package com.seltevik.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16
{

  public static void postOnAnimation( View view,Runnable action){
    view.postOnAnimation(action);
  }
}
