/*
 * Menu-item click handler that opens a TwitterFragment in the activity's navigation_content
 * container and then records a tracking event. It passes the optional hashtag and user, plus
 * display flags, through the fragment's arguments. The values are fixed at construction and reused
 * on every click.
 */
package com.gm.racing.twitter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.gm.racing.fragment.TwitterFragment;
import com.gm.racing.main.R;
import com.gm.racing.manager.TrackingManager;

/**
 * Boton para Twitter.
 */
public class OpenTwitterFragmentListener implements MenuItem.OnMenuItemClickListener {
    private static final String TAG = OpenTwitterFragmentListener.class.getSimpleName();

    // User que se desea obtener los mensajes.
    private String user;

    // Hashtag a buscar.
    private String hashtag;

    // Activity actual.
    private FragmentActivity activity;

    // Se muestran los botones de pantalla completa y enlace al twitter.
    private boolean showButtons;

    private TrackingManager.IF1Event f1Event;

    /**
     * Delegates with null hashtag and user, so neither key is put into the fragment arguments.
     */
    public OpenTwitterFragmentListener(FragmentActivity activity, boolean showButtons, TrackingManager.IF1Event f1Event) {
        this(activity, null, null, showButtons, f1Event);
    }

    public OpenTwitterFragmentListener(FragmentActivity activity, String hashtag, String user, boolean showButtons, TrackingManager.IF1Event f1Event) {
        this.activity = activity;
        this.hashtag = hashtag;
        this.user = user;
        this.showButtons = showButtons;
        this.f1Event = f1Event;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // True tells the menu the click was consumed. False is returned only when no activity was
        // given, and in that case nothing opens and nothing is tracked.
        boolean result = true;

        if (activity != null) {
            Bundle args = new Bundle();

            // Null or empty strings are left out of the bundle, so the fragment finds the key
            // absent rather than empty.
            if (hashtag != null && !hashtag.isEmpty()) {
                args.putString(TwitterFragment.BUNDLE_EXTRA_TWITTER_HASHTAG, hashtag);
            }
            if (user != null && !user.isEmpty()) {
                args.putString(TwitterFragment.BUNDLE_EXTRA_TWITTER_USER, user);
            }
            args.putBoolean(TwitterFragment.BUNDLE_EXTRA_TWITTER_SHOW_BUTTONS, showButtons);
            // Always true for fragments opened through this listener.
            args.putBoolean(TwitterFragment.BUNDLE_EXTRA_TWITTER_CHANGE_ACTIONBAR, true);

            TwitterFragment fragment = new TwitterFragment();
            fragment.setArguments(args);

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment is in the container, and addToBackStack(null) lets
            // Back reverse this and restore the previous fragment.
            transaction.replace(R.id.navigation_content, fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(null);
            transaction.commit();

            // Runs after the commit, under the interaccion category with the event given at
            // construction.
            TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, this.f1Event);

        } else {
            result = false;
        }

        return result;
    }
}
