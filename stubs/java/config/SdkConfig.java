// Stand-in for the config class of the China Unicom one-click login SDK, which is not served here.
// Its one caller (json/JsonSerializer) reads only DEBUG, which switches that SDK's error logging;
// this build is not a debug build of the SDK, so it stays off.
package config;

public class SdkConfig {
    public static final boolean DEBUG = false;
}
