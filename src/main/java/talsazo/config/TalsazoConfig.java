/*
 * Build constants for the app: debug off, application id, release build type, distribution
 * channel, and its version code and name.
 */
package talsazo.config;

public final class TalsazoConfig {

  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dormeza.talsazo";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "xiaomi";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.5";
}
