package com.elvalia.clone;

import android.app.Activity;

public class CameraPreviewActivity extends Activity {
}
