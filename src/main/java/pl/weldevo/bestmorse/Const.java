/*
 * Shared constant strings: a log tag plus banner, full-screen and application ad identifiers in
 * AdMob format.
 */
package pl.weldevo.bestmorse;

class Const {
    public static final String TAG = "morsetag";

    public static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String FULL_SCREEN_ID = "ca-app-pub-0000000000000000/0000000001";
    public static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";

}
