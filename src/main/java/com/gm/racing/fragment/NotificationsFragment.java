/*
 * Shows a screen with one on/off control for push notifications, plus the app's toolbar and
 * drawer. When the activity is created, it caches the activity and opens the private
 * notification_preferences file. It then sets the control from
 * NotificationManager.INSTANCE.isPushEnabled and attaches a listener that turns push on or off,
 * stores the choice and logs a tracking event. The options-menu callback inflates the main menu
 * and wires the drawer toggle and the action-bar title. It reads the activity field set earlier,
 * so onActivityCreated must run first.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.ToggleButton;

import com.gm.racing.main.R;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.NotificationManager;
import com.gm.racing.manager.TrackingManager;

public class NotificationsFragment extends Fragment {

    private static final String TAG = NotificationsFragment.class.getSimpleName();

    /**
     * Cached in onActivityCreated and fetched again by the listeners when null;
     * onCreateOptionsMenu reads it without a check.
     */
    private Activity activity;

    private static final String NOTIFICATION_PREFERENCES = "notification_preferences";

    private static final String NOTIFICATION_ACTIVATED = "notification_activated";

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notifications_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        if (activity != null) {
            // Assigned only inside this non-null branch, and the listeners that write to
            // sharedPref are attached inside the same branch, so they never see it unset.
            this.sharedPref = activity.getSharedPreferences(NOTIFICATION_PREFERENCES, Context.MODE_PRIVATE);

            // Without this call the framework never invokes onCreateOptionsMenu for this fragment,
            // so the toolbar title and drawer toggle would not be set up.
            setHasOptionsMenu(true);

            View fragmentView = getView();
            if (fragmentView != null) {

                // SDK_INT above ICE_CREAM_SANDWICH means API 15 and up cast to Switch, and API 14
                // and below cast to ToggleButton. The view under notification_fragment_toggle must
                // be of the matching type, or the cast throws ClassCastException.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Switch notificationSwitch = (Switch) fragmentView.findViewById(R.id.notification_fragment_toggle);
                    // The initial state is set before the listener is attached, so restoring it
                    // does not call enablePush or disablePush or log a tracking event.
                    notificationSwitch.setChecked(NotificationManager.INSTANCE.isPushEnabled(activity));
                    notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Falls back to the current host activity; if there is still none, the
                            // change is ignored and nothing is stored or tracked.
                            if (activity == null) {
                                activity = getActivity();
                            }
                            if (activity != null) {
                                if (isChecked) {
                                    NotificationManager.INSTANCE.enablePush(activity);

                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putBoolean(NOTIFICATION_ACTIVATED, true);
                                    // commit writes synchronously, so the NOTIFICATION_ACTIVATED
                                    // flag is on disk before the tracking event is sent.
                                    editor.commit();

                                    TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventNotificaciones.enable);
                                } else {
                                    // Disabling follows the same order as enabling: library call,
                                    // then stored false, then a disable tracking event.
                                    NotificationManager.INSTANCE.disablePush(activity);

                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putBoolean(NOTIFICATION_ACTIVATED, false);
                                    editor.commit();

                                    TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventNotificaciones.disable);
                                }
                            }
                        }
                    });
                } else {
                    // Same logic as the Switch branch, repeated for the ToggleButton path; any
                    // change to one listener must be made in both.
                    ToggleButton notificationToggle = (ToggleButton) fragmentView.findViewById(R.id.notification_fragment_toggle);
                    notificationToggle.setChecked(NotificationManager.INSTANCE.isPushEnabled(activity));
                    notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (activity == null) {
                                activity = getActivity();
                            }
                            if (activity != null) {
                                if (isChecked) {
                                    NotificationManager.INSTANCE.enablePush(activity);

                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putBoolean(NOTIFICATION_ACTIVATED, true);
                                    editor.commit();

                                    TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventNotificaciones.enable);
                                } else {
                                    NotificationManager.INSTANCE.disablePush(activity);

                                    SharedPreferences.Editor editor = sharedPref.edit();
                                    editor.putBoolean(NOTIFICATION_ACTIVATED, false);
                                    editor.commit();

                                    TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventNotificaciones.disable);
                                }
                            }
                        }
                    });
                }
            }

            // Logged on every onActivityCreated with an activity, even when the fragment view is
            // null and no control was wired.
            TrackingManager.INSTANCE.screenViewed(activity, TrackingManager.Screens.notifications);
        }
    }

    /**
     * Uses the cached activity with no null check, so it depends on onActivityCreated having set
     * it; a new ActionBarDrawerToggle is built on each call.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // inflate the main menu
        activity.getMenuInflater().inflate(R.menu.main, menu);

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // setDrawerListener replaces any listener already on the drawer, so only the toggle from
        // the latest menu creation receives drawer events.
        drawer.setDrawerListener(toggle);
        // syncState aligns the toolbar's drawer indicator with whether the drawer is currently
        // open.
        toggle.syncState();

        F1ActionBarManager.INSTANCE.resetActionBar(drawer, toggle, toolbar, menu, activity);

        // Read from resources each time the menu is created, so the title follows the current
        // locale.
        String title = activity.getResources().getString(R.string.notifications_actionbar_title);
        F1ActionBarManager.INSTANCE.showText(title, activity);

        F1ActionBarManager.INSTANCE.showFillButtton(1, menu);
    }

}
