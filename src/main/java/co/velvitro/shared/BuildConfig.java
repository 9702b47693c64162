package co.velvitro.shared;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
