/*
 * Stand-in for the share service's SDK (not the real SDK): nothing to set up, since sharing goes
 * through Android's own share chooser (see OnekeyShare).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Does nothing here, unlike ShareSDK's setup.
	 */
	public static void initSDK(Context context) {
	}
}
