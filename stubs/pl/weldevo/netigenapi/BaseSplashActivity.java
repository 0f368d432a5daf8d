/*
 * Stand-in for the maker's ad and consent library: a splash that loads and shows no ad and never
 * calls the payment methods. It runs onInit and hands on to the activity that the app names.
 */
package pl.weldevo.netigenapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseSplashActivity extends Activity {

    protected abstract void onInit();

    public abstract String getAdmobAppID();

    public abstract String getFullScreenId();

    public abstract String getBannerId();

    public abstract Intent getIntentToLaunch();

    public abstract boolean setUpLoaderClass();

    public abstract boolean isMultiFullScreenApp();

    public abstract boolean isNoAdsPaymentAvailable();

    public abstract void clickPay();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInit();
        startActivity(getIntentToLaunch());
        finish();
    }
}
