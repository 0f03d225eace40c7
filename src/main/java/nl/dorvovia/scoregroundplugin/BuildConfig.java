package nl.dorvovia.scoregroundplugin;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
