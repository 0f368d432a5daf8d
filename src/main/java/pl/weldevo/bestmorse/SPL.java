/*
 * Runs a Morse code screen with two modes. Emitter mode hands the typed text to MorseFlashEmiter,
 * which is built around the camera. Receiver mode samples the brightness of a small square in the
 * centre of each camera preview frame and feeds it to MorseCrossairInterpreter, which shows
 * results through MorseViewer. onResume loads timings and the threshold from the "settings"
 * preferences into static fields of those classes, opens the camera, builds the helpers and enters
 * emitter mode; onPause stops both modes and releases the camera, so the helpers are rebuilt on
 * every resume. Start, stop and calibrate buttons dispatch on isEmiter.
 */
package pl.weldevo.bestmorse;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import pl.weldevo.netigenapi.BaseBannerActivity;
import pl.weldevo.netigenapi.Utils;
import pl.weldevo.rodo.ConstRodo;

public class SPL extends BaseBannerActivity
{

	public static final int MENU_ABOUT = Menu.FIRST;
	public static final int MENU_RATE_ME = Menu.FIRST + 1;
	public static final int MENU_SETTINGS = Menu.FIRST + 2;
	public static final int MENU_FACEBOOK = Menu.FIRST + 3;
	public static final int MENU_WEBSITE = Menu.FIRST + 4;
	public static final int MENU_QUIT = Menu.FIRST + 5;
	/**
	 * Dot durations for receiving and emitting and the brightness threshold; these defaults are
	 * replaced from preferences by loadSettiongs on every resume.
	 */
	public static int rdot_time = 5;
	public static int edot_time = 10;
	public static int light_hold = 210;
	/**
	 * Set by initCamera from the package manager's feature flags.
	 */
	public static boolean flashlightSupport;
	public static boolean cameraSupport;
	/**
	 * Set true only after viewCamera starts the preview, and cleared by stopReciving.
	 */
	public static boolean isPrevieving = false;
	public static SharedPreferences appPrefs;
	public static SharedPreferences.Editor editor;
	/**
	 * Minimum milliseconds between analysed preview frames; 50 ms allows at most about 20 samples
	 * per second.
	 */
	public final long GETTER_TIME_LIMIT = 50;
	/**
	 * Counts zoom presses; zoom and unzoom compare it with the camera's maximum zoom and with 0.
	 */
	public int curZoom = 0;
	ImageView but_emiter;
	ImageView but_reciver;
	ImageView but_start;
	ImageView but_stop;
	ImageView calib_em;
	ImageView calib_rec;
	ImageView st_up;
	ImageView st_down;
	ImageView celownik;
	EditText msg_in;
	LinearLayout msg_emit;
	TextView tv;
	ScrollView scrollView;
	Drawable start_on;
	Drawable start_off;
	Drawable stop_on;
	Drawable stop_off;
	Drawable emiter_on;
	Drawable emiter_off;
	Drawable reciver_on;
	Drawable reciver_off;
	Drawable lupaP_on;
	Drawable lupaP_off;
	Drawable lupaM_on;
	Drawable lupaM_off;
	Drawable calib_on;
	Drawable calib_off;
	/**
	 * Read by the preview callback: interpret sends each sample to the interpreter, analize sends
	 * it to calibration, and interpret wins if both are set.
	 */
	boolean interpret = false;
	boolean analize = false;
	/**
	 * Current mode; start, stop and calibrate all dispatch on it.
	 */
	boolean isEmiter = true;
	/**
	 * Toggle state of the two calibrate buttons: a click starts calibration when false and stops
	 * it when true.
	 */
	boolean calibrate_em = false;
	boolean calibrate_rec = false;
	SurfaceHolder surfaceHolder;
	SurfaceView surfaceView;
	Camera.PreviewCallback cameraCallback;
	Camera camera;
	MorseFlashEmiter morseEmiter;
	MorseCrossairInterpreter morseInterpreter;
	MorseViewer mv;
	PopupWindow pw = null;
	PopupWindow apw = null;
	PopupWindow acw = null;
	Handler handler;
	/**
	 * Time of the last analysed frame, compared with GETTER_TIME_LIMIT in the preview callback.
	 */
	private long getterTimeShow = System.currentTimeMillis();
	private int screenWidth;
	private int screenHeight;


	@Override
	public RelativeLayout getBannerRelativeLayout()
	{
		return findViewById(R.id.adsLayout);
	}

	@Override
	public String getAdmobAppID()
	{
		return Const.ADMOB_APP_ID;
	}

	@Override
	public String getBannerId()
	{
		return Const.BANNER_ID;
	}

	@Override
	public String getFullScreenId()
	{
		return Const.FULL_SCREEN_ID;
	}

	@Override
	public int getContentViewID()
	{
		return R.layout.morse_layout;
	}

	@Override
	public boolean isMultiFullScreenApp()
	{
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Utils.checkAndAskAndroidPermission(this, Manifest.permission.CAMERA);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// The preferences and one shared editor are static, and every write in this class commits
		// through that editor.
		appPrefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
		editor = appPrefs.edit();
		
		but_emiter = findViewById(R.id.emiter);
		but_reciver = findViewById(R.id.reciver);
		but_start = findViewById(R.id.start);
		but_stop = findViewById(R.id.stop);
		st_up = findViewById(R.id.st_up);
		st_down = findViewById(R.id.st_down);
		scrollView = findViewById(R.id.msg_scr);
		msg_emit = findViewById(R.id.msg_emit);

		calib_em = findViewById(R.id.calib2);
		calib_rec = findViewById(R.id.calib);

		start_on = getResources().getDrawable(R.drawable.start_on);
		start_off = getResources().getDrawable(R.drawable.start_off);
		stop_on = getResources().getDrawable(R.drawable.stop_on);
		stop_off = getResources().getDrawable(R.drawable.stop_off);
		emiter_on = getResources().getDrawable(R.drawable.emitter_on);
		emiter_off = getResources().getDrawable(R.drawable.emitter_off);
		reciver_on = getResources().getDrawable(R.drawable.receiver_on);
		reciver_off = getResources().getDrawable(R.drawable.receiver_off);
		lupaP_off = getResources().getDrawable(R.drawable.lupa_plus_off);
		lupaP_on = getResources().getDrawable(R.drawable.lupa_plus);
		lupaM_off = getResources().getDrawable(R.drawable.lupa_minus_off);
		lupaM_on = getResources().getDrawable(R.drawable.lupa_minus);
		calib_off = getResources().getDrawable(R.drawable.calibrate_off);
		calib_on = getResources().getDrawable(R.drawable.calibrate);

		tv = findViewById(R.id.tv_out);
		// Passed to MorseViewer in onResume; a message with what == 1 stops both emission and
		// reception.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 1)
				{
					stopEmmision();
					stopReciving();
				}
			}
		};

		Typeface tf = Typeface.createFromAsset(getAssets(), "kramsmorse.ttf");

		tv.setTypeface(tf);

		celownik = findViewById(R.id.celownik);
		msg_in = findViewById(R.id.msg_in);
		// Text sizes scale with screen height: the input is 5% of it and the output 6.25%, e.g. 96
		// px and 120 px on a 1920-pixel-high screen.
		msg_in.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.25f * 0.2f);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight * 0.25f * 0.25f);
		surfaceView = findViewById(R.id.ekran);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);


		// initListeners also calls startEmitter, which only touches views and flags at this point;
		// the helpers that later calls need are built in onResume.
		initListeners();
		setInitialSettings();
	}

	public void initListeners()
	{
		calib_em.setOnClickListener(view -> {
			// The first press of either calibrate button only shows the instructions, because
			// showInsOnStart returns true just once.
			if (!showInsOnStart())
			{
				if (!calibrate_em)
				{
					startCalibrate();
					calibrate_em = true;
				}
				else
				{
					stopCalibrate();
					calibrate_em = false;
				}
			}
		});
		calib_rec.setOnClickListener(view -> {
			if (!showInsOnStart())
			{
				if (!calibrate_rec)
				{
					startCalibrate();
					calibrate_rec = true;
				}
				else
				{
					stopCalibrate();
					calibrate_rec = false;
				}
			}
		});

		// Puts the screen into emitter mode before any button is pressed.
		startEmitter();

		but_emiter.setOnClickListener(view -> startEmitter());
		but_reciver.setOnClickListener(view -> startReciver());

		but_start.setOnClickListener(view -> {
			if (isEmiter)
				startEmmision();
			else
				startReciving();
		});

		but_stop.setOnClickListener(view -> {
			if (isEmiter)
				stopEmmision();
			else
				stopReciving();
		});

		st_up.setOnClickListener(view -> zoom());

		st_down.setOnClickListener(view -> unzoom());
	}

	public void zoom()
	{
		if (cameraSupport)
		{
			Camera.Parameters params = camera.getParameters();
			// While curZoom is below the reported maximum, this sets the camera straight to its
			// maximum zoom, raises curZoom by one and swaps the two magnifier icons.
			if (curZoom < params.getMaxZoom())
			{
				curZoom++;
				params.setZoom(params.getMaxZoom());
				camera.setParameters(params);
				st_up.setImageDrawable(lupaP_on);
				st_down.setImageDrawable(lupaM_off);
			}
		}
	}

	public void unzoom()
	{
		if (cameraSupport)
		{
			Camera.Parameters params = camera.getParameters();
			// Returns to zoom 0 in one step whenever curZoom is above 0, and swaps the magnifier
			// icons back.
			if (curZoom > 0)
			{
				curZoom--;
				params.setZoom(0);
				camera.setParameters(params);
				st_up.setImageDrawable(lupaP_off);
				st_down.setImageDrawable(lupaM_on);
			}
		}
	}

	public void startEmitter()
	{
		// Disables the active mode's button so it can't be pressed again, shows the text input and
		// hides the crosshair, then stops any reception and receiver calibration.
		but_emiter.setImageDrawable(emiter_on);
		but_emiter.setEnabled(false);
		but_reciver.setImageDrawable(reciver_off);
		but_reciver.setEnabled(true);
		msg_in.setEnabled(true);
		celownik.setVisibility(View.INVISIBLE);
		msg_in.setVisibility(View.VISIBLE);
		msg_emit.setVisibility(View.VISIBLE);
		calib_rec.setEnabled(false);
		isEmiter = true;
		stopReciving();
		stopCalibrateRec();
		calibrate_em = false;
		calibrate_rec = false;
	}

	public void startReciver()
	{
		// Mirror of startEmitter. It also starts the camera preview so frames reach the callback,
		// and it stops any emission, which needs the morseEmiter built in onResume.
		but_emiter.setImageDrawable(emiter_off);
		but_emiter.setEnabled(true);
		but_reciver.setImageDrawable(reciver_on);
		but_reciver.setEnabled(false);
		msg_in.setEnabled(false);
		celownik.setVisibility(View.VISIBLE);
		msg_in.setVisibility(View.INVISIBLE);
		msg_emit.setVisibility(View.INVISIBLE);
		calib_rec.setEnabled(true);
		isEmiter = false;
		stopCalibrateEm();
		calibrate_em = false;
		calibrate_rec = false;
		viewCamera();
		stopEmmision();
	}


	public void startEmmision()
	{
		// Stopping calibration first clears FLAG_KEEP_SCREEN_ON, so the flag is added again at the
		// end and stays set while emitting.
		stopCalibrateEm();
		calibrate_em = false;
		calibrate_rec = false;

		but_start.setImageDrawable(start_on);
		String text = msg_in.getText().toString();
		morseEmiter.emitTextInMorse(text);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void stopEmmision()
	{
		but_start.setImageDrawable(start_off);
		morseEmiter.stopEmitingSignal();
		stopCalibrateEm();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void startReciving()
	{
		stopCalibrateRec();
		calibrate_em = false;
		calibrate_rec = false;

		but_start.setImageDrawable(start_on);
		// Clears the shown text and the interpreter's partial code and message before interpret is
		// set, so the next sampled frame starts a fresh message.
		mv.txt = "";
		morseInterpreter.code = "";
		morseInterpreter.msg = "";
		mv.clearMsg();
		interpret = true;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void stopReciving()
	{
		but_start.setImageDrawable(start_off);
		// Only clears flags; the camera preview keeps running until onPause releases the camera.
		isPrevieving = false;
		interpret = false;
		stopCalibrateRec();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void startCalibrate()
	{
		if (isEmiter)
			startCalibrateEm();
		else
			startCalibrateRec();
	}

	public void stopCalibrate()
	{
		if (isEmiter)
			stopCalibrateEm();
		else
			stopCalibrateRec();
	}

	public void startCalibrateEm()
	{
		// Stopping emission first halts any signal and clears the screen flag, which is then set
		// again for the test.
		stopEmmision();
		calib_em.setImageDrawable(calib_on);
		morseEmiter.startEmitingTest();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void stopCalibrateEm()
	{
		calibrate_em = false;
		calib_em.setImageDrawable(calib_off);
		morseEmiter.stopEmitingSignal();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void startCalibrateRec()
	{
		stopReciving();
		// Max and min start at opposite ends of the 0–255 range a brightness sample can take,
		// before analize lets frames into calibration.
		MorseCrossairInterpreter.max_light = 0.0f;
		MorseCrossairInterpreter.min_light = 255.0f;
		analize = true;
		calib_rec.setImageDrawable(calib_on);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void stopCalibrateRec()
	{
		analize = false;
		calibrate_rec = false;
		calib_rec.setImageDrawable(calib_off);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public void initCamera()
	{
		PackageManager pm = this.getPackageManager();
		// Camera and flash support are checked separately; a missing feature shows an alert and
		// clears its support flag.
		if (!isCameraSupported(pm))
		{
			cameraNotSupported();
			cameraSupport = false;
		}
		else
		{
			cameraSupport = true;
			// Camera.open takes the first back-facing camera; it is opened on every resume and
			// released in onPause.
			camera = Camera.open();
		}


		if (!isFlashSupported(pm))
		{
			flashlightNotSupported();
			flashlightSupport = false;
		}
		else
			flashlightSupport = true;


		if (cameraSupport)
		{
			// Rotates the preview by 90 degrees for the portrait display.
			camera.setDisplayOrientation(90);
			cameraCallback = new Camera.PreviewCallback()
			{
				// Preview width and height are read once, when the callback is created, and are
				// used to index every frame.
				Camera.Parameters parameters = camera.getParameters();
				int w = parameters.getPreviewSize().width;
				int h = parameters.getPreviewSize().height;

				@Override
				public void onPreviewFrame(byte[] data, Camera camera)
				{
					// Frames that arrive within GETTER_TIME_LIMIT of the last analysed one are
					// skipped.
					if (System.currentTimeMillis() - getterTimeShow > GETTER_TIME_LIMIT)
					{
						getterTimeShow = System.currentTimeMillis();

						// Average brightness of the square in the middle of the frame; the sampled pixels are greyed out
						float side = w * 0.1f;
						// The square's side is 10% of the width. For a 640x480 preview it is 64
						// px, giving x 288..351 and y 208..271, or 4096 samples. Only the first
						// w*h bytes are read, which is the luminance plane of the default NV21
						// format.
						float half = side / 2.0f;
						int left = (int) (w / 2 - half);
						int top = (int) (h / 2 - half);
						int right = (int) (w / 2 + half);
						int bottom = (int) (h / 2 + half);
						float avg = 0.0f;
						int pixels = 0;

						for (int y = top; y < bottom; y++)
							for (int x = left; x < right; x++)
							{
								avg += data[y * w + x] & 0xFF;
								data[y * w + x] = (byte) 153;
								pixels++;
							}
						avg = avg / pixels;

							// While receiving, a sample goes to the interpreter. Otherwise, during
							// receiver calibration, it yields a new threshold that is used at once
							// and stored under the same preference key that loadSettiongs reads
							// light_hold from.
							if (interpret)
								morseInterpreter.interpret(avg);
							else if (analize)
							{
								MorseCrossairInterpreter.THRESHOLD = morseInterpreter.analize(avg);
								SPL.editor.putInt(SettingsActivity.getOption(2), (int) MorseCrossairInterpreter.THRESHOLD);
								SPL.editor.commit();
							}
						}
				}
			};
		}
	}

	private void cameraNotSupported()
	{
		AlertDialog alert = new AlertDialog.Builder(SPL.this).create();
		alert.setTitle("No Camera");
		alert.setMessage("The device's doesn't support camera.");
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog, which) -> Log.e("err", "The device's doesn't support camera."));
		alert.show();
	}

	private void flashlightNotSupported()
	{
		AlertDialog alert = new AlertDialog.Builder(SPL.this).create();
		alert.setTitle("No Camera Flash");
		alert.setMessage("The device's camera doesn't support flash.");
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog, which) -> Log.e("err", "The device's camera doesn't support flash."));
		alert.show();
	}

	public boolean isFlashSupported(PackageManager pm)
	{
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public boolean isCameraSupported(PackageManager pm)
	{
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	public void viewCamera()
	{
		// Without camera support nothing happens. If any camera call throws, the exception is
		// ignored and isPrevieving is not set.
		if (cameraSupport)
			try
			{
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
				camera.setPreviewCallback(cameraCallback);
				isPrevieving = true;

			}
			catch (Exception er)
			{
			}
	}

	private void stop_camera()
	{
		// The callback is cleared before release so no frame reaches it afterwards, and camera is
		// nulled so the release runs once per resume.
		if (cameraSupport)
		{
			if (camera != null)
			{
				camera.stopPreview();
				camera.setPreviewCallback(null);
				camera.lock();
				camera.release();
				camera = null;
			}
		}
	}

	void alert(String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setNeutralButton("OK", null);
		builder.create().show();
	}

	@Override
	public void onBackPressed()
	{
		// Back never leaves directly; it opens the menu anchored to the banner area, and the
		// menu's quit item calls the default back handling and finish.
		showPopup(findViewById(R.id.adsLayout));
	}

	public void showPopup(View v)
	{
		PopupMenu popup = new PopupMenu(this, v);

		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu, popup.getMenu());

		popup.setOnMenuItemClickListener(item -> {
			switch (item.getItemId())
			{
				case R.id.item1:
					MenuAbout();
					return true;
				case R.id.item2:
					Utils.openMarketLink(SPL.this, getPackageName());
					return true;
				case R.id.item3:
					MenuSettings();
					return true;
				case R.id.item4:
					goUrl(R.string.facebook_url);
					return true;
				case R.id.item5:
					goUrl(R.string.website_url);
					return true;
				case R.id.item6:
					ConstRodo.resetRodoSetings(SPL.this, SplashActivity.class);
					return true;
				case R.id.item7:
					doBackPress();
					finish();
					return true;
				default:
					return false;
			}
		});
		popup.show();
	}

	public void doBackPress()
	{
		// Reaches the framework's back handling, which onBackPressed in this class replaces with
		// the menu.
		super.onBackPressed();
	}

	private void menuInstr()
	{
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.instruction, null);
		acw = new PopupWindow(layout, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		layout.findViewById(R.id.oks).setOnClickListener(view -> {
			acw.dismiss();
			acw = null;
		});
		// acw is nulled however the popup is dismissed.
		acw.setOnDismissListener(() -> acw = null);
		acw.setFocusable(true);
		acw.showAtLocation((View) findViewById(R.id.lay_root), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	}

	private void MenuAbout()
	{
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.about, null);
		apw = new PopupWindow(layout, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		apw.setBackgroundDrawable(new BitmapDrawable());
		Button oks = layout.findViewById(R.id.buttonOK);
		oks.setOnClickListener(view -> {
			apw.dismiss();
			apw = null;
		});
		apw.setFocusable(true);
		// Closing the about popup in any way opens the instruction popup next.
		apw.setOnDismissListener(() -> {
			menuInstr();
			apw = null;
		});
		apw.showAtLocation((View) findViewById(R.id.lay_root), Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	}

	private void MenuSettings()
	{
		startActivity(new Intent(this, SettingsActivity.class));
	}

	public boolean showInsOnStart()
	{
		// Returns true only on the first call, after showing the instructions; every call stores
		// firstRun as false.
		boolean firstRun = appPrefs.getBoolean("firstRun", true);
		if (firstRun)
			menuInstr();

		SPL.editor.putBoolean("firstRun", false);
		SPL.editor.commit();
		return firstRun;
	}

	private void loadSettiongs()
	{
		// Defaults of 5, 10 and 210 apply when a key is missing, and the values are copied into
		// static fields of MorseFlashEmiter and MorseCrossairInterpreter.
		rdot_time = appPrefs.getInt(SettingsActivity.getOption(1), 5);
		edot_time = appPrefs.getInt(SettingsActivity.getOption(0), 10);
		light_hold = appPrefs.getInt(SettingsActivity.getOption(2), 210);

		MorseFlashEmiter.emitTimer = edot_time;
		MorseCrossairInterpreter.reciveTimer = rdot_time;
		MorseCrossairInterpreter.THRESHOLD = light_hold;
	}

	private void setInitialSettings()
	{
		// Writes the default timings and threshold once, guarded by init_opts, which is then
		// cleared.
		if (appPrefs.getBoolean("init_opts", true))
		{
			SPL.editor.putInt("edot", 10);
			SPL.editor.putInt("rdot", 5);
			SPL.editor.putInt("light_hold", 210);

			SPL.editor.putBoolean("init_opts", false);
			SPL.editor.commit();
		}
	}

	private void goUrl(int url_id)
	{
		String url = getString(url_id);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// If no app can open the link, a toast is shown instead.
		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			Toast.makeText(getBaseContext(), getString(R.string.msg_browsernotfound), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Order matters: settings are loaded and the camera is opened before the emitter is built
		// with it, and startEmitter runs last with all helpers in place.
		loadSettiongs();
		initCamera();
		mv = new MorseViewer(handler, tv);
		morseEmiter = new MorseFlashEmiter(this, camera, mv);
		morseInterpreter = new MorseCrossairInterpreter(mv, scrollView);
		startEmitter();
	}

	@Override
	protected void onPause()
	{
		// Both modes stop before the camera is released, since the emitter was built with it; the
		// magnifier icons are then reset to the unzoomed look.
		stopReciving();
		stopEmmision();
		stop_camera();
		st_up.setImageDrawable(lupaP_off);
		st_down.setImageDrawable(lupaM_on);
		super.onPause();
	}
}
