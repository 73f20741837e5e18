/*
 * Keeps app settings and session values as strings, plus one long, in Android SharedPreferences
 * through static setter and getter pairs. Each pair opens its own private preferences file named
 * by a PREFS_ constant, and the caller picks the key inside it, so a value is found again only
 * through the same pair and the same key. Setters commit before returning, and getters fall back
 * to an empty string, or 0 for the install time, when nothing was stored. The offline
 * category-delete pair instead uses its file name as the key.
 */
package com.mivemex.smarttextapp.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.Context;
import android.content.SharedPreferences;

@SuppressWarnings("Unused")
public class SaveValues {

    /**
     * These strings are file names on disk rather than keys; changing a value makes data saved
     * under the old name unreachable.
     */
    public static final String cateogry_Type = "C_Types";
    public static final String PREFS_isFirstLogin = "firstLogin";
    public static final String PREFS_isNewLogin = "isNewLogin";
    public static final String PREFS_USER_id = "clientId";
    public static final String PREFS_User_Type = "type";
    public static final String PREFS_USER_allow = "Id";
    public static final String PREFS_MObile_num = "mobile";
    public static final String PREFS_AppCurrent_installTime = "time";
    public static final String PREFS_RefreshToken = "refreshToken";
    public static final String PREFS_Senderid = "sender";
    public static final String PREFS_SCategory = "category";
    public static final String PREFS_isCreateNewCat = "newcat";
    public static final String PREFS_Admin_email = "adminemail";
    public static final String PREFS_reward_unit_id = "RewardUnitId";
    public static final String PREFS_ad_unit_id = "AddUnitId";
    public static final String PREFS_Auth = "Auth";
    public static final String PREFS_banner_ad_unit_id = "Add_bannerId";
    public static final String PREFS_Is_Sort = "is_Sort";
    public static final String PREFS_offline_cat_delete = "OfflineDeleteCat";
    /**
     * Plain static field, null until some code assigns it and never written to preferences, so it
     * resets whenever the process restarts.
     */
    public static String base64EncodedPublicKey;


    public static void setIsnewLogin(Context context, String key, String value) {
        // MODE_PRIVATE keeps the file to this app, and the file is created on the first write if
        // it is absent.
        SharedPreferences settings = context.getSharedPreferences(PREFS_isNewLogin,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit() blocks until the write reaches disk, and its boolean result is dropped, so
        // callers get no success signal; every setter below works this way.
        editor.commit();
    }

    public static String getIsnewLogin(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_isNewLogin,
                MODE_PRIVATE);
        // An absent key yields "", so callers test for the empty string rather than null.
        return settings.getString(key, "");

    }

    /**
     * Stores under the caller's key in the clientId file, and getId must be given the same key to
     * read it back.
     */
    public static void setID(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_USER_id,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * The user type is kept as text in the type file, and nothing checks its value before saving.
     */
    public static void setUSerType(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_User_Type,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads back what setUSerType wrote, from the same type file and key, and gives "" if it was
     * never set.
     */
    public static String getsetUSerType(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_User_Type,
                MODE_PRIVATE);
        return settings.getString(key, "");

    }

    public static String getId(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_USER_id,
                MODE_PRIVATE);
        return settings.getString(key, "");

    }

    /**
     * Reads from the file named by PREFS_USER_allow, not PREFS_isFirstLogin, so values saved with
     * setisFirst never come back here; it pairs only with FirstLogin.
     */
    public static String GetFirstlogin(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_USER_allow,
                MODE_PRIVATE);
        return settings.getString(key, "");

    }

    /**
     * Writes into the same PREFS_USER_allow file that GetFirstlogin reads.
     */
    public static void FirstLogin(Context context, String key, String Value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_USER_allow,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, Value);
        editor.commit();
    }

    /**
     * The mobile number is saved as free text, with no format check before saving.
     */
    public static void setMObileNumber(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_MObile_num,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getMobileNumber(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_MObile_num,
                MODE_PRIVATE);
        return settings.getString(key, "");
    }

    /**
     * Stored with putLong, so this key must be read through getAppInstallTime, since a getString
     * on it raises ClassCastException.
     */
    public static void setAppInstallTime(Context context, String key, long value) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_AppCurrent_installTime,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(key, value);
        editor.commit();

    }

    public static long getAppInstallTime(Context context, String key) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_AppCurrent_installTime,
                MODE_PRIVATE);
        // Gives 0 when no time was saved, so 0 means the time was never recorded.
        return preference.getLong(key, 0);
    }

    /**
     * Uses the firstLogin file, which is separate from the store behind FirstLogin and
     * GetFirstlogin.
     */
    public static void setisFirst(Context context, String key, String value) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_isFirstLogin,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getisFirst(Context context, String key) {
        SharedPreferences preference = context.getSharedPreferences(PREFS_isFirstLogin,
                MODE_PRIVATE);
        return preference.getString(key, "");
    }

    /*************** refresh Token *********/
    public static void setRefreshToken(Context context, String key, String value) {
        // The token string is saved as given under the caller's key, and getRefreshToken returns
        // "" when nothing is stored.
        SharedPreferences token_value = context.getSharedPreferences(PREFS_RefreshToken,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = token_value.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getRefreshToken(Context context, String key) {
        SharedPreferences token_value = context.getSharedPreferences(PREFS_RefreshToken,
                MODE_PRIVATE);
        return token_value.getString(key, "");
    }


    /**
     * The sender value goes into the sender file under the caller's key, where getSenderid reads
     * it.
     */
    public static void setSenderid(Context context, String key, String value) {
        SharedPreferences Senderid_value = context.getSharedPreferences(PREFS_Senderid,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = Senderid_value.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getSenderid(Context context, String key) {
        SharedPreferences token_value = context.getSharedPreferences(PREFS_Senderid,
                MODE_PRIVATE);
        return token_value.getString(key, "");
    }

    /****** category ******/

    public static void setSCategory(Context context, String key, String value) {
        // The category value lives in its own category file, keyed by the caller.
        SharedPreferences SCategory_value = context.getSharedPreferences(PREFS_SCategory,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = SCategory_value.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getSCategory(Context context, String key) {
        SharedPreferences SCategory_value = context.getSharedPreferences(PREFS_SCategory,
                MODE_PRIVATE);
        return SCategory_value.getString(key, "");
    }

    /**
     * The Auth value goes into the Auth file, and getAuth reads it back with the same key.
     */
    public static void setAuth(Context context, String key, String value) {
        SharedPreferences Auth_value = context.getSharedPreferences(PREFS_Auth,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = Auth_value.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getAuth(Context context, String key) {
        SharedPreferences token_value = context.getSharedPreferences(PREFS_Auth,
                MODE_PRIVATE);
        return token_value.getString(key, "");
    }

    /************* Create New Category ******************/
    public static void setCreateNewCat(Context context, String key, String value) {
        // A flag-like value stored as a string, so readers compare text, with "" meaning it was
        // never set.
        SharedPreferences isCreateNewCat = context.getSharedPreferences(PREFS_isCreateNewCat,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = isCreateNewCat.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getCreateNewCat(Context context, String key) {
        SharedPreferences isCreateNewCat = context.getSharedPreferences(PREFS_isCreateNewCat,
                MODE_PRIVATE);
        return isCreateNewCat.getString(key, "");
    }

    /************** Admin email *****************************/

    public static void setAdmin_email(Context context, String key, String value) {
        // The admin email is stored verbatim in the adminemail file.
        SharedPreferences REF_Admin_email = context.getSharedPreferences(PREFS_Admin_email,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = REF_Admin_email.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getAdmin_email(Context context, String key) {
        SharedPreferences REF_Admin_email = context.getSharedPreferences(PREFS_Admin_email,
                MODE_PRIVATE);
        return REF_Admin_email.getString(key, "");
    }

    /**
     * Writes to the AddUnitId file, which is separate from the banner and reward unit-id files
     * below.
     */
    public static void set_Advertismeant_id(Context context, String key, String value) {
        SharedPreferences REF_Admin_email = context.getSharedPreferences(PREFS_ad_unit_id,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = REF_Admin_email.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String get_Advertismeant_id(Context context, String key) {
        SharedPreferences REF_Admin_email = context.getSharedPreferences(PREFS_ad_unit_id,
                MODE_PRIVATE);
        return REF_Admin_email.getString(key, "");
    }

    public static void setRewardUnitId(Context context, String key, String value) {
        SharedPreferences REF_reward_unit_id = context.getSharedPreferences(PREFS_reward_unit_id,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = REF_reward_unit_id.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getRewardUnitId(Context context, String key) {
        SharedPreferences REF_reward_unit_id = context.getSharedPreferences(PREFS_reward_unit_id,
                MODE_PRIVATE);
        // Returns "" when no reward unit id was saved.
        return (REF_reward_unit_id.getString(key, ""));
    }

    /**
     * The banner unit id is kept apart from the general ad unit id; if it is passed to
     * LoadBannerAdUtil, surrounding spaces are trimmed there.
     */
    public static void set_BannerAdvertismeant_id(Context context, String key, String value) {
        SharedPreferences REF_banner_adids = context.getSharedPreferences(PREFS_banner_ad_unit_id,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = REF_banner_adids.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String get_BannerAdvertismeant_id(Context context, String key) {
        SharedPreferences REF_banner_adids = context.getSharedPreferences(PREFS_banner_ad_unit_id,
                MODE_PRIVATE);
        return REF_banner_adids.getString(key, "");
    }

    public static void set_Is_Sort(Context context, String key, String value) {
        SharedPreferences REF_Is_sort = context.getSharedPreferences(PREFS_Is_Sort,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = REF_Is_sort.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * IncomingSms calls this with key "is_Sort" and queues SortingService whenever the result is
     * non-empty, so any stored text, even "false", turns sorting on, and only "" or an absent key
     * leaves it off.
     */
    public static String get_Is_Sort(Context context, String key) {
        SharedPreferences REF_Is_sort = context.getSharedPreferences(PREFS_Is_Sort,
                MODE_PRIVATE);
        return REF_Is_sort.getString(key, "");
    }

    /**
     * The key is fixed to PREFS_offline_cat_delete, so the file holds one value and each call
     * replaces the previous string entirely.
     */
    public static void setOfflineDeleteCat(Context context, String offlineDeleteCatString) {

        SharedPreferences REF_isOfflineDeleteCat = context.getSharedPreferences(PREFS_offline_cat_delete,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = REF_isOfflineDeleteCat.edit();
        editor.putString(PREFS_offline_cat_delete, offlineDeleteCatString);
        editor.commit();
    }

    public static String getOfflineDeleteCat(Context context) {
        SharedPreferences REF_isOfflineDeleteCat = context.getSharedPreferences(PREFS_offline_cat_delete,
                MODE_PRIVATE);
        // Returns the last string saved by setOfflineDeleteCat, or "" if none was saved.
        return REF_isOfflineDeleteCat.getString(PREFS_offline_cat_delete, "");
    }


}
