package com.brivolio.vitamen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Locale;
import java.util.Map;

/**
 * Singleton with shared preferences.
 * It uses a file called "resource_list_file_name" to store language data.
 */
public class ResourceMng {

    /**
     * Singleton that looks up UI strings, preferring the downloaded language map and falling back
     * to app resources.
     */
    private SharedPreferences mDataSharedPrefs;

    private static final String DATAFILE_NAME = "resource_list_file_name"; //file data name

    private static ResourceMng mInstance = null;

    private String mSelectedLanguageCode = ""; //To save the current language code. Used as a variable to check if instead of decoding again the same map from SharedPreferences we can continue using the stored map
    private Map<String,String> mSelectedLanguageMap; //map of strings [key:value] of the current selected language
    private Resources resources; //Android's own system for language, we'll get the value from here if a key is not found on the saved languages on SharedPreferences, so that we use a default one


    public static ResourceMng getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ResourceMng(context);
        }

        return mInstance;
    }

    private ResourceMng(Context context) {
        mDataSharedPrefs = context.getSharedPreferences(DATAFILE_NAME, Context.MODE_PRIVATE);
        resources = context.getResources();
    }

    /*
    used to save the Language the user selected in the settings*/
    public void saveSelectedLanguage(String name, String shortDesc, int idLanguage, String code, String defaultString) {
        // Only the name is stored under "code"; it is used as the SharedPreferences key of the
        // language map, and the other arguments are ignored.
        mDataSharedPrefs.edit()
                .putString("code", name)
                .apply();
    }

    //returns the saved language code, or "NO_L" if none was saved
    public String getSelectedLanguageCode() {
        return mDataSharedPrefs.getString("code", "NO_L");
    }

    public void saveLanguage(String languageCode, String languageString) {
        mDataSharedPrefs.edit()
                .putString(languageCode, languageString)
                .apply();

        // The cached map is cleared even when a different language was saved, so the next lookup
        // decodes again.
        mSelectedLanguageMap = null; //to obligate to decode the language the next time it tries to get a string
    }

    /*each time "getString" is called, this is called too
    * we check if we have a saved version of the current language, and in that case we use the version*/
    private Map<String, String> getSelectedLanguage() {
        String code = getSelectedLanguageCode();

        // The map is decoded again when the selected code changes, so switching language needs no
        // explicit reset.
        if (mSelectedLanguageMap == null || !mSelectedLanguageCode.contentEquals(code)) { //if the current saved language map is empty || if the selected code has changed
            mSelectedLanguageCode = code;
            mSelectedLanguageMap = decodeLanguageMap(); //get the map with the saved language
        }

        return mSelectedLanguageMap;
    }

    /*
     * Get a language from Shared Preferences, the current code is equivalent to the name of the language in Shared Preferences
     * we receive a map of strings in plain text.
     * We transform that string into a map
     * */
    private Map<String, String> decodeLanguageMap() {
        // Gives null when the map for the code was never saved, including "NO_L", and then
        // resources are used.
        String ld = mDataSharedPrefs.getString(mSelectedLanguageCode, null);

        if (ld != null) {
            Gson gson = new Gson();
            // Malformed JSON throws a Gson exception; it is not caught here.
            return gson.fromJson(ld, new TypeToken<Map<String, String>>(){}.getType());
        } else {
            return null;
        }
    }

    /* 2 arguments are given to retrieve the string:
     * A resource reference is given to the method: I.e: R.string.dishes
     * A key for searching the string in Shared Preferences: I.e: "DISHES"
     * On the process it checks if there's a saved language on SharedPreferences. When there isn't, the method will return a default string
     * On the process it also check what language is the current one selected, and to get the values available for that language
     */
    public String getString(int resourceLanguage, String keyString) {
        // The resource string is always read first, so an invalid resource id throws even when the
        // map has the key.
        String res = resources.getString(resourceLanguage); //First the default string is obtained from Android project's resources

        Map<String, String> currentLanguage = getSelectedLanguage(); //Language saved in shared preferences and selected on the settings by the user

        if (currentLanguage != null) { //if there's already a saved language values on shared preferences
            //Get our language version of the string if we have it, if we don't, it'll keep the android project's resources
            String toCapital = keyString.toUpperCase(Locale.US); //to capital
            if (currentLanguage.containsKey(toCapital)) {
                res = currentLanguage.get(toCapital); //our version of the string
            }
        }

        return res;
    }
}
