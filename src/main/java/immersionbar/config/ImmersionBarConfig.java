/*
 * Build constants for a library module: debug flag off, its application id and a release build
 * type.
 */
package immersionbar.config;

public final class ImmersionBarConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.gyf.immersionbar.ktx";
    public static final String BUILD_TYPE = "release";
}
