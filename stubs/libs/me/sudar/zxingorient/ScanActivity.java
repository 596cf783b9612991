package me.sudar.zxingorient;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the ZxingOrient camera scan screen (no registry serves it; a device with no camera
 * here): it reads nothing and finishes at once, so the caller gets RESULT_CANCELED unless
 * something set a result first. It must be declared in the manifest.
 */
public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
