package Obdarix.AlienRescue.Ep1;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
