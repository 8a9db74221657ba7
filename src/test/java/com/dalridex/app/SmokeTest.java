package com.dalridex.app;

import android.app.Activity;
import android.content.Intent;

import com.dalridex.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest extends AppTestSupport {
    @Test
    public void splash() {
        Shadows.shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        Activity splash = launch(SplashActivity.class);
        Intent next = nextStarted(splash);
        System.out.println("NEXT " + next.getComponent());
    }
}
