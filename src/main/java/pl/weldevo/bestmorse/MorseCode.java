package pl.weldevo.bestmorse;

import java.util.Arrays;

/**
 * MorseCode.java
 * <p/>
 * International Morse tables and the translation between text and the signal sequence that
 * MorseFlashEmiter plays and MorseCrossairInterpreter reads back: symbols of a character are
 * separated by one space, characters by four spaces.
 */
public abstract class MorseCode {

    /**
     * Codes of 'a' to 'z'.
     */
    public static String[] letters = {".-", "-...", "-.-.", "-..", ".", "..-.", "--.", "....", "..",
            ".---", "-.-", ".-..", "--", "-.", "---", ".--.", "--.-", ".-.", "...", "-", "..-",
            "...-", ".--", "-..-", "-.--", "--.."};

    /**
     * Codes of '0' to '9'.
     */
    public static String[] numbers = {"-----", ".----", "..---", "...--", "....-", ".....",
            "-....", "--...", "---..", "----."};

    /**
     * Translates lower case letters and digits into the signal sequence. Characters with no code
     * are left out.
     */
    public String translateText(String text) {
        StringBuilder morse = new StringBuilder();
        for (char c : text.toCharArray()) {
            String code = null;
            if (c >= 'a' && c <= 'z')
                code = letters[c - 'a'];
            else if (c >= '0' && c <= '9')
                code = numbers[c - '0'];
            if (code == null)
                continue;
            if (morse.length() > 0)
                morse.append("    ");
            morse.append(String.join(" ", code.split("")));
        }
        return morse.toString();
    }

    /**
     * Translates a received signal sequence back into letters and digits. Groups that are empty
     * or match no code add nothing.
     */
    public String translateCode(String code) {
        StringBuilder text = new StringBuilder();
        for (String group : code.split("    ")) {
            String symbols = group.replace(" ", "");
            int letter = Arrays.asList(letters).indexOf(symbols);
            int number = Arrays.asList(numbers).indexOf(symbols);
            if (letter >= 0)
                text.append((char) ('a' + letter));
            else if (number >= 0)
                text.append((char) ('0' + number));
        }
        return text.toString();
    }
}
