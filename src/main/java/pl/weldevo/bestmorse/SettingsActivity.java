/*
 * Settings screen for two dot durations and a light hold value. The values are stored in the
 * private "settings" SharedPreferences and copied into public static fields that other code can
 * read. onCreate binds the views, sizes the text from the screen height, opens the preferences and
 * their editor, and then calls loadOptions before initChangeListeners. Each step button parses the
 * number currently shown, changes it, and passes it to setRdot or setEdot. Those setters divide
 * the shown number by 30 or 20 and commit it.
 */
package pl.weldevo.bestmorse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingsActivity extends Activity {
	
	private int screenWidth, screenHeight;
	/**
	 * These defaults apply until loadOptions overwrites them. edash_time and rdash_time are
	 * computed once, when the class is initialised.
	 */
	public static int edot_time = 10;
	public static int edash_time = edot_time*4;
	public static int rdot_time = 5;
	public static int rdash_time = rdot_time*4;
	public static int lhold = 210;
	public static SharedPreferences appPrefs;
	public static SharedPreferences.Editor editor;
	/**
	 * Preference keys, read by index through getOption: 0 is edot, 1 is rdot and 2 is the light
	 * hold.
	 */
	public static String [] option = {"edot", "rdot", "light_hold"};
	TextView edash_tv, edot_tv, rdash_tv, rdot_tv, title, opt1, opt2, opt3, opt4, opt5, sinfo;
	SeekBar light_hold;
	Button edot_enc, edot_dec, rdot_enc, rdot_dec, reset;
	
	public static String getOption(int i)
	{
		return option[i];
	}
	
	public void loadOptions()
	{
		// The current static value is the fallback, so on first launch the fields keep 5, 10 and
		// 210.
		rdot_time = appPrefs.getInt(getOption(1), rdot_time);
		rdash_time = rdot_time*4;
		edot_time = appPrefs.getInt(getOption(0), edot_time);
		edash_time = edot_time * 4;
		lhold = appPrefs.getInt(getOption(2), lhold);
		
		// Shown numbers are stored units times 30 (r) or 20 (e). For example, rdot 5 shows 150 and
		// rdash 20 shows 600, while edot 10 shows 200 and edash 40 shows 800.
		rdot_tv.setText(""+rdot_time*30);
		rdash_tv.setText(""+rdash_time*30);
		edot_tv.setText(""+edot_time*20);
		edash_tv.setText(""+edash_time*20);
		// On the first call from onCreate the seek bar listener is not attached yet, so this does
		// not write back.
		light_hold.setProgress(lhold);
	}
	
	public void setRdot(int time)
	{
		// Integer division drops any remainder, so 180 becomes 6. Only rdot_time and its key
		// change here; rdash_time is refreshed by the next loadOptions.
		rdot_time = time/30;
		editor.putInt(getOption(1), rdot_time);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public void setEdot(int time)
	{
		edot_time = time/20;
		editor.putInt(getOption(0), edot_time);
		editor.commit();
	}
	
	public void setHold(int lhold)
	{
		SettingsActivity.lhold = lhold;
		editor.putInt(getOption(2), lhold);
		editor.commit();
	}
	
	public void resetSet()
	{
		// 200/20 and 150/30 give 10 and 5, the field defaults. The light hold is left as it is.
		setEdot(200);
		setRdot(150);
		loadOptions();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		
		final DisplayMetrics dm = this.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		appPrefs = getSharedPreferences("settings", MODE_PRIVATE);
		editor = appPrefs.edit();
		
		opt1 = findViewById(R.id.opt1);
		opt2 = findViewById(R.id.opt2);
		opt3 = findViewById(R.id.opt3);
		opt4 = findViewById(R.id.opt4);
		opt5 = findViewById(R.id.opt5);
		sinfo = findViewById(R.id.sinfo);
		reset = findViewById(R.id.reset);
		light_hold = findViewById(R.id.seek_hold);

		// The factor 0.6*0.165*0.22 is about 0.0218 of the screen height, so a 2000 px screen
		// gives text about 43.6 px tall.
		opt1.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.165f*0.22f);
		opt2.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.165f*0.22f);
		opt3.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.165f*0.22f);
		opt4.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.165f*0.22f);
		opt5.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.165f*0.22f);
		sinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.165f*0.22f);
		
		title = findViewById(R.id.set_title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.1f);
	
		rdot_tv = findViewById(R.id.rdot_tv);
		rdash_tv = findViewById(R.id.rdash_tv);
		rdot_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.166f*0.3f);
		rdash_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.166f*0.3f);
		
		rdot_enc = findViewById(R.id.rdot_enc);
		rdot_dec = findViewById(R.id.rdot_dec);
		
		edot_tv = findViewById(R.id.edot_tv);
		edash_tv = findViewById(R.id.edash_tv);
		edot_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.166f*0.3f);
		edash_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenHeight*0.6f*0.166f*0.3f);
		
		edot_enc = findViewById(R.id.edot_enc);
		edot_dec = findViewById(R.id.edot_dec);
		
		Typeface  font = Typeface.createFromAsset(getAssets(), "font.ttf");
		edot_tv.setTypeface(font);
		edash_tv.setTypeface(font);
		rdot_tv.setTypeface(font);
		rdash_tv.setTypeface(font);
		
		loadOptions();
		
		initChangeListeners();
	}
	
	private void initChangeListeners(){
		light_hold.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every progress change, including each step of a drag, is committed straight
				// away.
				setHold(progress);
			}
		});
		
		rdot_enc.setOnClickListener(view -> {
			int time = Integer.parseInt(rdot_tv.getText().toString());
			// The check runs before the step, so starting from 150 the value climbs to 720.
			// Decreasing stops at 30.
			if (time<700)
			{
				time+=30;
				rdot_tv.setText(""+time);
				rdash_tv.setText(""+time*4);
				setRdot(time);
			}
		});
		
		rdot_dec.setOnClickListener(view -> {
			int time = Integer.parseInt(rdot_tv.getText().toString());
			if (time>50)
			{
				time-=30;
				rdot_tv.setText(""+time);
				rdash_tv.setText(""+time*4);
				setRdot(time);
			}
		});
		
		edot_enc.setOnClickListener(view -> {
			int time = Integer.parseInt(edot_tv.getText().toString());
			// Starting from 200 the value tops out at 700, and decreasing bottoms out at 40.
			if (time<700)
			{
				time+=20;
				edot_tv.setText(""+time);
				edash_tv.setText(""+time*4);
				setEdot(time);
			}
		});
		
		edot_dec.setOnClickListener(view -> {
			int time = Integer.parseInt(edot_tv.getText().toString());
			if (time>50)
			{
				time-=20;
				edot_tv.setText(""+time);
				edash_tv.setText(""+time*4);
				setEdot(time);
			}
		});
		
		reset.setOnClickListener(view -> {
			resetSet();
		});
	}
}
