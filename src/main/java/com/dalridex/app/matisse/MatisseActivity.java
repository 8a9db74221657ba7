/*
 * Sits between the caller and the system picker: onCreate launches the Intent that Matisse put
 * under EXTRA_PICKER, and onActivityResult passes the reply through Matisse.copyPicked before
 * finishing.
 */
package com.dalridex.app.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 图片选择的中转页：打开系统图片选择器，取回的图片经大小限制后交给调用页。
 * 没有可用的图片(取消、或都超过限制)时以 RESULT_CANCELED 返回，调用页保留原来的图片
 */
public class MatisseActivity extends Activity {

    static final String EXTRA_PICKER = "matisse_picker";

    private static final int REQUEST_CODE_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation, such as rotation, the picker started earlier is still pending and its
        // result still arrives here, so it is not launched again.
        if (savedInstanceState == null) {
            startActivityForResult((Intent) getIntent().getParcelableExtra(EXTRA_PICKER), REQUEST_CODE_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> result = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            result = Matisse.copyPicked(data);
        }
        if (result.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Matisse.EXTRA_RESULT, result));
        }
        finish();
    }
}
