/*
 * Decodes a stream of light samples into Morse text: samples at or above THRESHOLD extend an
 * impulse run, lower ones extend a pause run. When the level flips, the finished run's length
 * picks a dot, dash or gap to append to code. translateCode turns code into msg, which MorseViewer
 * renders before the scroll view is nudged. analize tracks static extremes shared by all instances
 * and returns their midpoint.
 */
package pl.weldevo.bestmorse;

import android.util.Log;
import android.widget.ScrollView;

public class MorseCrossairInterpreter extends MorseCode {
    public static float max_light;
    public static float min_light = 255;
    public static float avg_light;
    public static float THRESHOLD = 210;
    public static int reciveTimer = 5;
    public String code = "";
    public String msg = "";
    public boolean finalPause = false;
    MorseViewer mv;
    ScrollView sv;
    int impulses = 0;
    int pauses = 0;

    public MorseCrossairInterpreter(MorseViewer mv, ScrollView sv) {
        this.mv = mv;
        this.sv = sv;
    }

    public void interpret(float currentvalue) {
        if (currentvalue >= THRESHOLD) {
            // The cap keeps the counter bounded; with reciveTimer 5 it stops at 24.
            if (impulses < 4 + reciveTimer * 4)
                impulses++;
            finalPause = false;
            // With reciveTimer 5, a 1–5 sample pause is a letter gap, and 6–20 is a word gap.
            if (pauses >= 1 && pauses <= reciveTimer)
                code += " ";
            if (pauses > reciveTimer && pauses <= reciveTimer * 4) {
                code += "    ";
                msg = translateCode(code);
            }
            pauses = 0;
        } else {
            if (pauses < 4 + reciveTimer * 4)
                pauses++;
            else if (!finalPause) {
                finalPause = true;
                msg = translateCode(code);
            }
            // Runs of 1–5 samples give a dot and 6–20 give a dash; longer runs add nothing.
            if (impulses >= 1 && impulses <= reciveTimer)
                code += ".";
            if (impulses > reciveTimer && impulses <= reciveTimer * 4)
                code += "-";
            impulses = 0;
        }
        mv.prevText(msg);
        sv.smoothScrollBy(100, 100);
        Log.v("morsedebug", "impuls/pause: " + impulses + " / " + pauses
                + "\t msg: " + msg + "\t" + code);

    }

    public float analize(float currentLight) {
        if (currentLight > max_light)
            max_light = currentLight;
        if (currentLight < min_light)
            min_light = currentLight;

        // For example, min 40 and max 240 give 140.
        avg_light = min_light + ((max_light - min_light) / 2);
        return avg_light;
    }

}
