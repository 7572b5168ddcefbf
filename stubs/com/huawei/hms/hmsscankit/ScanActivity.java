// Stand-in for the Huawei scan kit's full-screen scan activity (started by ScanUtil.startScan): a
// full-screen RemoteView; its first code is returned as RESULT_OK with the HmsScan in the extra
// ScanUtil.RESULT. Back cancels (RESULT_CANCELED).
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ScanActivity extends Activity {
    private RemoteView remoteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteView = new RemoteView.Builder().setContext(this).build();
        remoteView.setOnResultCallback(result -> {
            setResult(RESULT_OK, new Intent().putExtra(ScanUtil.RESULT, result[0]));
            finish();
        });
        remoteView.onCreate(savedInstanceState);
        setContentView(remoteView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        remoteView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        remoteView.onResume();
    }

    @Override
    protected void onPause() {
        remoteView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        remoteView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        remoteView.onDestroy();
        super.onDestroy();
    }
}
