/*
 * Stand-in for the maker's ad and consent library: sets the app's content view and leaves the
 * banner layout empty; no ad is loaded or shown.
 */
package pl.weldevo.netigenapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

public abstract class BaseBannerActivity extends Activity {

    public abstract RelativeLayout getBannerRelativeLayout();

    public abstract String getAdmobAppID();

    public abstract String getBannerId();

    public abstract String getFullScreenId();

    public abstract int getContentViewID();

    public abstract boolean isMultiFullScreenApp();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewID());
    }
}
