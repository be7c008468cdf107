package jp.co.telbenor.jutaro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
