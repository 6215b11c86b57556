package mobi.melmebex.taxstrategies2013;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
