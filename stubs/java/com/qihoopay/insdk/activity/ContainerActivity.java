// Stand-in for the 360 SDK's screen; the stand-in Matrix answers without opening it.
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
