package pl.weldevo.bestmorse;

import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

/**
 * MorseViewer.java
 *<p>
 * Class for converting and displaying readable text to ASCII and morse code.
 * @see pl.weldevo.bestmorse.MorseCode
 */


public class MorseViewer {
    /**
     * A reference to run in UI Thread
     * */
    Handler h;

    /**
     * TextView object atached to display content
     * */
    TextView tv;

    /**
     * Text to display as final content in textview
     * */
    String txt;

    public MorseViewer(Handler h, TextView tv) {
        this.h = h;
        this.tv = tv;
        txt="";
    }//constructor

    /**
     * reset displayed message
     */
    public void clearMsg(){
        h.post(()-> {
                tv.setText(txt="");
        });
    }//metoda

    /**
     * Convert sign, character or digit to ascii and morse code
     * */
    public String remakeLetter(final char c) {
        // Characters below '0' or between '9' and 'a' get an empty code. Index 0 of letters is 'a'
        // (c - 97), and index 0 of numbers is '0' (c - 48).
        String s="";
        if(c>='a')
            s=MorseCode.letters[c-97];
        else if(c>='0' && c<='9')
            s=MorseCode.numbers[c-48];
        // Returns an HTML fragment, which prevText and prevChar render through Html.fromHtml.
        return "&nbsp;&nbsp;"+c+" &nbsp;&nbsp;&nbsp;&nbsp; <font color='red'>"+s+"</font><br />";
    } //metoda

    /**
     * Construct displayed text according to morse code for every ASCII sign
     * */
    public void prevText(final String msg) {
        // The text is rebuilt from scratch on the caller's thread. Only the TextView update is
        // posted to the Handler's thread.
        txt="";
        for(int i=0;i<msg.length();i++) {
            String line = remakeLetter(msg.charAt(i));
            txt+=line;
        };
        h.post(() -> {
            tv.setText(Html.fromHtml(txt),TextView.BufferType.SPANNABLE);
            tv.postInvalidate();
        });
    }//metoda

    /**
     * Method appends converted character to final text.
     * */
    public void prevChar(final String msg) {
        // Uses only the first character. An empty msg throws StringIndexOutOfBoundsException.
        String line = remakeLetter(msg.charAt(0));
        txt+=line;
        h.post(() -> {
            tv.setText(Html.fromHtml(txt),TextView.BufferType.SPANNABLE);
            tv.postInvalidate();
        });
    }//metoda

    /**
     * To return to the back button after preview
     * */
    public void handleStop() {
        // Sends an empty message with what = 1 to the Handler.
        h.sendEmptyMessage(1);

    }//metoda
}
