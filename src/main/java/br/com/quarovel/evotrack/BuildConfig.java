package br.com.quarovel.evotrack;

public final class BuildConfig {
    public static final String APPLICATION_ID = "br.com.quarovel.evotrack.vigillare";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "vigillare";
    public static final int VERSION_CODE = 89;
    public static final String VERSION_NAME = "1.5.1";
}
