package com.evvivan.singkaraoke;

/**
 * The ids of the views that SplashScreen and FavoriteFragment look up.
 */
public final class ViewIds {
    public static final int tvWelcome = R.id.tvWelcome;
    public static final int emptyView = R.id.emptyView;
}
