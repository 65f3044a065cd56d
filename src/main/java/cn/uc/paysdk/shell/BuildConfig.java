package cn.uc.paysdk.shell;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.uc.paysdk.shell";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final Boolean DEBUG_MODE = false;
  public static final String LOG_SERVER = "https://paycenter-log.9game.cn/psdk/logv3.htm";
  public static final String SDK_SHELL_VERSION = "7.0.1.4";
}
