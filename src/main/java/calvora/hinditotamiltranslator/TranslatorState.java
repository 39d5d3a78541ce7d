/*
 * Holds app-wide mutable state in static fields: the latest translation text written by
 * TranslationClient, the Hindi to Tamil codes, names and locales, display settings, and the
 * history and favorite lists.
 */
package calvora.hinditotamiltranslator;

import java.util.ArrayList;

public class TranslatorState {
    public  static int fontSize = 20;
    /**
     * Every TranslationClient stage overwrites this, so it holds the output of whichever
     * translation ran last.
     */
    public static String translatedText = "";
    public static String sourceLangCode = "hi";
    public static String targetLangCode = "ta";
    public static String targetLangName = "Tamil";
    public static String sourceLangName = "Hindi";
    public static String sourceLocale = "hi-IN";
    public static String targetLocale = "ta-IN";
    public static String translatedTextColor;
    public static String inputTextColor;
    public static String themeColor;
    /**
     * Both lists are null until assigned.
     */
    public static ArrayList<HistoryItem> historyItems;
    public static ArrayList<HistoryItem> favoriteItems;
    public static int actionCount;
}
