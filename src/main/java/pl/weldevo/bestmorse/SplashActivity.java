/*
 * Configures a library splash screen. onInit requests camera permission, the getters supply ad
 * identifiers for the app, full-screen and banner slots, and getIntentToLaunch names SPL as the
 * activity to start. Every boolean hook returns false, which leaves loader, multi-full-screen and
 * no-ads payment off, and clickPay does nothing.
 */
package pl.weldevo.bestmorse;

import android.Manifest;
import android.content.Intent;

import pl.weldevo.netigenapi.BaseSplashActivity;
import pl.weldevo.netigenapi.Utils;

public class SplashActivity extends BaseSplashActivity {

    @Override
    protected void onInit() {
        Utils.checkAndAskAndroidPermission(this, Manifest.permission.CAMERA);
    }



    @Override
    public String getAdmobAppID() {
        return "ca-app-pub-0000000000000000~0000000000";
    }

    @Override
    public String getFullScreenId() {
        return "ca-app-pub-0000000000000000/0000000002";
    }



    @Override
    public String getBannerId() {
        return "ca-app-pub-0000000000000000/0000000001";
    }

    @Override
    public Intent getIntentToLaunch() {
       return  new Intent(this,SPL.class);
    }

    @Override
    public boolean setUpLoaderClass() {
        return false;
    }

    @Override
    public boolean isMultiFullScreenApp() {
        return false;
    }

    @Override
    public boolean isNoAdsPaymentAvailable() {
        return false;
    }

    @Override
    public void clickPay() {

    }
}
