package ag.a24h.iformula;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ag.a24h.iformula";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ga";
  public static final int VERSION_CODE = 3453;
  public static final String VERSION_NAME = "3.0.3453";
}
