/*
 * Keeps the app's session, device messaging token, customer data, setup code and a view flag in
 * one private SharedPreferences file, behind the PreferencesHelper interface. Callers normally get
 * the process-wide instance through getInstance, which opens the file named after the app_name
 * string. Every getter reads the same static mPrefs, and every setter writes through an editor
 * with apply. Getters fall back to null, false or 0 when a key was never written, so a fresh
 * install reads as not logged in and terms not accepted.
 */
package br.com.quarovel.evotrack.database;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.quarovel.evotrack.R;

public class AppPreferencesHelper implements PreferencesHelper {

    /**
     * Created lazily by the first getInstance call and kept for the life of the process; later
     * calls ignore their context argument.
     */
    private static AppPreferencesHelper instance = null;

    /**
     * Static, so every instance shares it: whichever constructor ran last decides which
     * preferences file all instances read and write.
     */
    private static SharedPreferences mPrefs;

    /**
     * These strings are the stored keys, so renaming one makes existing installs read the default
     * instead of their saved value.
     */
    private static final String PREF_KEY_TOKEN = "PREF_KEY_TOKEN";
    private static final String PREF_KEY_TERMS_AND_CONDITIONS = "PREF_KEY_TERMS_AND_CONDITIONS";
    private static final String PREF_KEY_USER_PASS = "PREF_KEY_USER_PASS";
    private static final String PREF_KEY_LOGGED = "PREF_KEY_LOGGED";
    private static final String PREF_KEY_USER_ID = "PREF_KEY_USER_ID";
    private static final String PREF_KEY_USER_TYPE = "PREF_KEY_USER_TYPE";
    private static final String PREF_KEY_USER_NICKNAME = "PREF_KEY_USER_NICKNAME";
    private static final String PREF_KEY_USER_NAME = "PREF_KEY_USER_NAME";
    private static final String PREF_KEY_CUSTOMER_ID = "PREF_KEY_CUSTOMER_ID";
    private static final String PREF_KEY_CUSTOMER_NAME = "PREF_KEY_CUSTOMER_NAME";
    private static final String PREF_KEY_SETUP_CODE = "PREF_KEY_SETUP_CODE";
    private static final String PREF_KEY_VIEW_TYPE = "PREF_KEY_VIEW_TYPE";


    public static AppPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferencesHelper(context);
        }
        return instance;
    }

    private AppPreferencesHelper(Context context) {
        // The file name comes from the app_name string resource, so changing that resource points
        // the app at a new, empty file.
        mPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * Opens a file with the given name instead of app_name; because mPrefs is static, this also
     * redirects the instance returned by getInstance.
     */
    public AppPreferencesHelper(Context context, String testPrefs) {
        mPrefs = context.getSharedPreferences(testPrefs, Context.MODE_PRIVATE);
    }

    /**
     * TOKEN FIREBASE
     **/
    @Override
    public String getToken() {
        return mPrefs.getString(PREF_KEY_TOKEN, null);
    }

    @Override
    public void setToken(String deviceToken) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following getToken already sees the new value.
        mPrefs.edit().putString(PREF_KEY_TOKEN, deviceToken).apply();
    }

    /**
     * Se o usuário aceitou os termos e condições
     **/
    @Override
    public boolean isTermsAndConditionsAccepted() {
        return mPrefs.getBoolean(PREF_KEY_TERMS_AND_CONDITIONS, false);
    }

    @Override
    public void setTermsAndConditionsAccepted(Boolean accept) {
        // putBoolean takes a primitive, so a null Boolean is unboxed and throws
        // NullPointerException; the same holds for the Integer and Boolean setters below.
        mPrefs.edit().putBoolean(PREF_KEY_TERMS_AND_CONDITIONS, accept).apply();
    }

    /**
     * Salvar a senha  logada no APP
     **/
    @Override
    public String getUserPassword() {
        return mPrefs.getString(PREF_KEY_USER_PASS, null);
    }

    @Override
    public void setUserPassword(String userPassword) {
        mPrefs.edit().putString(PREF_KEY_USER_PASS, userPassword).apply();
    }

    /**
     * Salvar o nick do usuário logado no APP
     **/
    @Override
    public String getUserNickname() {
        return mPrefs.getString(PREF_KEY_USER_NICKNAME, null);
    }

    @Override
    public void setUserNickname(String userNickname) {
        mPrefs.edit().putString(PREF_KEY_USER_NICKNAME, userNickname).apply();
    }


    @Override
    public void setLogged(boolean isUserLogged) {
        mPrefs.edit().putBoolean(PREF_KEY_LOGGED, isUserLogged).apply();
    }

    @Override
    public boolean isLogged() {
        return mPrefs.getBoolean(PREF_KEY_LOGGED, false);
    }

    /**
     * Tipo de usuário
     **/
    @Override
    public Integer getUserType() {
        // Returns 0 when no type was ever stored.
        return mPrefs.getInt(PREF_KEY_USER_TYPE, 0);
    }

    @Override
    public void setUserType(Integer userType) {
        mPrefs.edit().putInt(PREF_KEY_USER_TYPE, userType).apply();
    }

    @Override
    public void setUserId(Integer userId) {
        mPrefs.edit().putInt(PREF_KEY_USER_ID, userId).apply();
    }

    @Override
    public void setUserName(String userName) {
        mPrefs.edit().putString(PREF_KEY_USER_NAME, userName).apply();
    }

    @Override
    public void setCustomerId(String customerId) {
        mPrefs.edit().putString(PREF_KEY_CUSTOMER_ID, customerId).apply();
    }

    @Override
    public String getCustomerId() {
        return mPrefs.getString(PREF_KEY_CUSTOMER_ID, null);
    }

    @Override
    public void setCustomerName(String customerName) {
        mPrefs.edit().putString(PREF_KEY_CUSTOMER_NAME, customerName).apply();
    }

    @Override
    public String getCustomerName() {
        return mPrefs.getString(PREF_KEY_CUSTOMER_NAME, null);
    }

    /**
     * Código de SETUP
     **/
    @Override
    public String getSetupCode() {
        return mPrefs.getString(PREF_KEY_SETUP_CODE, null);
    }

    @Override
    public void setSetupCode(String setupCode) {
        mPrefs.edit().putString(PREF_KEY_SETUP_CODE, setupCode).apply();
    }

    @Override
    public Boolean getTypeView() {
        // The stored value is a primitive boolean with default false, so this never returns null
        // even though its declared type is Boolean.
        return mPrefs.getBoolean(PREF_KEY_VIEW_TYPE, false);
    }

    @Override
    public void setTypeView(Boolean viewType) {
        mPrefs.edit().putBoolean(PREF_KEY_VIEW_TYPE, viewType).apply();
    }
}
