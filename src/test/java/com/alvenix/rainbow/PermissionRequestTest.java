package com.alvenix.rainbow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.permission.core.PermissionCallback;
import com.permission.core.PermissionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A location or call permission asked for as the app's screens do: the host's
 * onRequestPermissionsResult hands the answer to the helper, which tells the screen's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    static final List<String> heard = new ArrayList<>();
    static final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            heard.add("granted " + requestCode + " " + grantPermissions);
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            heard.add("denied " + requestCode + " " + deniedPermissions);
        }
    };

    public static class HostActivity extends FragmentActivity {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
        }
    }

    public static class HostFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, callback);
        }
    }

    @Before
    public void forgetWhatWasHeard() {
        heard.clear();
    }

    @Test
    public void anActivityAsksAndHearsTheGrant() {
        HostActivity activity = Robolectric.setupActivity(HostActivity.class);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        assertFalse(PermissionUtil.hasPermissions(activity, Manifest.permission.CALL_PHONE));

        PermissionUtil.with(activity).requestCode(100).permissions(new String[]{Manifest.permission.CALL_PHONE}).start();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(PermissionUtil.hasPermissions(activity, Manifest.permission.CALL_PHONE));
        assertEquals("[granted 100 [android.permission.CALL_PHONE]]", heard.toString());
    }

    @Test
    public void aFragmentAsksAndHearsTheDenial() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        HostFragment fragment = new HostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();

        PermissionUtil.with(fragment).requestCode(100).permissions(Manifest.permission.ACCESS_FINE_LOCATION).start();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("[denied 100 [android.permission.ACCESS_FINE_LOCATION]]", heard.toString());
    }
}
