/*
 * Gathers app-wide constants in one class that cannot be instantiated: the extras and broadcast
 * keys used when a push message becomes a notification, the action values that message is compared
 * against, and other fixed strings and numbers.
 */
package br.com.quarovel.evotrack.domain;

public class Common {

    public static final String SETUP_CODE = "vgt1185";
    /**
     * getUserType falls back to 0, so a user whose type was never saved does not match this value
     * of 1.
     */
    public static final Integer USER_TYPE_CUSTOMER = 1;

    /**
     * AppPreferencesHelper and AppFirebaseMessagingService use these keys to put a notification's
     * title and body into the extras of the intent that opens MainActivity.
     */
    public static final String EXTRA_TITLE = "br.com.quarovel.vigitrackmobile.service.extra.EXTRA_TITLE";
    public static final String EXTRA_BODY = "br.com.quarovel.vigitrackmobile.service.extra.EXTRA_BODY";
    public static final String EXTRA_VEHICLE = "br.com.quarovel.vigitrackmobile.service.extra.VEHICLE";
    public static final String EXTRA_SELECTION = "br.com.quarovel.vigitrackmobile.service.extra.SELECTION";
    public static final String EXTRA_BEFORE_DATE = "br.com.quarovel.vigitrackmobile.service.extra.BEFORE_DATE";
    public static final String EXTRA_AFTER_DATE = "br.com.quarovel.vigitrackmobile.service.extra.AFTER_DATE";
    public static final String EXTRA_INTERVAL = "br.com.quarovel.vigitrackmobile.service.extra.INTERVAL";

    public static final String USER_TOKEN = "token";
    public static final String USER_NAME = "username";
    public static final String USER_PASSWORD = "password";

    public static final String TAG = "Evotrack";
    public static final String REQUEST_MSG = "REQUEST_MSG";
    public static final String INTENT_VEHICLE_UPDATE = "br.com.quarovel.vigitrackmobile.VEHICLE_UPDATE";
    /**
     * AppFirebaseMessagingService broadcasts this when a push message's action equals
     * ACTION_BLOCK.
     */
    public static final String INTENT_BLOCK_STATUS_UPDATE = "br.com.quarovel.vigitrackmobile.BLOCK_STATUS_UPDATE";

    public static final String URL_BASE = "http://api.example/fleet/tracking/";

    public static final String PARAM_CUSTOMER = "client";
    public static final String VEHICLE_ID = "vehicle";
    public static final String INTERVAL = "interval";
    public static final String INITIAL_DATE = "initial_date";
    public static final String FINAL_DATE = "final_date";
    public static final String IGNITION_ONLY = "ignition_only";

    public static final String ANDROID = "A";
    public static final String OS = "os";

    /**
     * ACTION is the extras key for the pushed action, and ACTION_BLOCK and ACTION_ANCHOR are the
     * exact, case-sensitive values the payload's action field is matched against.
     */
    public static final String ACTION = "acao";
    public static final String ACTION_BLOCK = "bloqueio";
    public static final String ACTION_ANCHOR = "ancora";
    public static final String BLOCK_CMD = "block";
    public static final String ANCHOR_CMD = "action";
    public static final String ANCHOR_PERMANENT = "permanent";


    public static final String WHATSAPP_PACKAGE = "com.whatsapp";

    private Common() {

    }

}
