/*
 * Connects the drawer ListView to a SlidingMenuAdapter and turns taps into screen changes. The
 * tapped entry's key picks a content fragment, switchFragment puts it into navigation_content in
 * place of the current one, closes the drawer and tells the adapter to redraw. Most screens are
 * kept by class in the fragments map, so returning to one reuses the same instance; results always
 * builds a new ClassificationFragment, and remove-ads opens a subscription dialog instead of
 * switching. setMenuAdapter creates both the adapter and the map, so it has to run, as the
 * constructor does, before any tap arrives.
 */
package com.gm.racing.menu;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gm.racing.data.SlidingMenuF1Item;
import com.gm.racing.fragment.ClassificationFragment;
import com.gm.racing.fragment.FrontendFragment;
import com.gm.racing.fragment.GalleryFragment;
import com.gm.racing.fragment.NewsListFragment;
import com.gm.racing.fragment.PilotsListFragment;
import com.gm.racing.fragment.RacesListFragment;
import com.gm.racing.fragment.ShareFragment;
import com.gm.racing.fragment.SubscriptionFragment;
import com.gm.racing.main.R;

import java.util.HashMap;
import java.util.Map;

public class SlidingMenuF1 {

    /**
     * The click handler and switchFragment each check this for null before touching the activity.
     */
    public AppCompatActivity activity;
    private SlidingMenuAdapter adapter;
    /**
     * Used as the tag under which the subscription dialog is shown.
     */
    private static final String TAG = SlidingMenuF1.class.getSimpleName();

    public static final String IS_FIRST_TIME_MENU = "isFirstTimeMenu";

    /**
     * The fragment most recently placed in the content container.
     */
    private Fragment mContent;
    /**
     * Cache shared by the click handler and switchFragment, with at most one instance per concrete
     * fragment class.
     */
    private Map<Class<? extends Fragment>, Fragment> fragments;
    /**
     * Looked up lazily on the first switch and kept afterwards.
     */
    private DrawerLayout drawer;

    public SlidingMenuF1(AppCompatActivity activity, ListView menuList) {
        super();

        this.activity = activity;

        setMenuAdapter(menuList);
    }

    /**
     * Calling this again makes a new adapter and an empty cache, so later taps create fresh
     * fragments.
     */
    public void setMenuAdapter(ListView menuList) {

        adapter = new SlidingMenuAdapter(activity);
        menuList.setAdapter(adapter);

        // Hashmap of fragments
        fragments = new HashMap<Class<? extends Fragment>, Fragment>();

        // Menu click listeners
        menuList.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Fragment newContent = null;

                if (activity != null) {
                    // The position indexes the adapter directly, so the extra remove-ads row at
                    // the top is accounted for.
                    SlidingMenuF1Item menuItem = adapter.getItem(position);
                    switch (menuItem.getName()) {
                        case SlidingMenuAdapter.MENU_NEWS:
                            // Create on first visit and cache it; later visits get the same
                            // instance back, with whatever state it kept.
                            if (! fragments.containsKey(NewsListFragment.class)) {
                                newContent = new NewsListFragment();
                                fragments.put(NewsListFragment.class, newContent);
                            } else {
                                newContent = fragments.get(NewsListFragment.class);
                            }
                            break;
                        case SlidingMenuAdapter.MENU_RACES:
                            if (! fragments.containsKey(RacesListFragment.class)) {
                                newContent = new RacesListFragment();
                                fragments.put(RacesListFragment.class, newContent);
                            } else {
                                newContent =  fragments.get(RacesListFragment.class);
                            }
                            break;
                        case SlidingMenuAdapter.MENU_PILOTS:
                            if (! fragments.containsKey(PilotsListFragment.class)) {
                                newContent = new PilotsListFragment();
                                fragments.put(PilotsListFragment.class, newContent);
                            } else {
                                newContent = fragments.get(PilotsListFragment.class);
                            }
                            break;
                        case SlidingMenuAdapter.MENU_RESULTS:
                            // Not looked up in the cache here, so each results tap yields a new
                            // instance.
                            newContent = new ClassificationFragment();
                            break;
                        case SlidingMenuAdapter.MENU_SHARE:
                            if (! fragments.containsKey(ShareFragment.class)) {
                                newContent = new ShareFragment();
                                fragments.put(ShareFragment.class, newContent);
                            } else {
                                newContent = fragments.get(ShareFragment.class);
                            }
                            break;
                        case SlidingMenuAdapter.MENU_GALLERY:
                            if (! fragments.containsKey(GalleryFragment.class)) {
                                newContent = new GalleryFragment();
                                fragments.put(GalleryFragment.class, newContent);
                            } else {
                                newContent = fragments.get(GalleryFragment.class);
                            }
                            break;
                        case SlidingMenuAdapter.MENU_REMOVE_ADS:
                            // Shown as a dialog over the current screen; newContent stays null for
                            // this case.
                            DialogFragment subscriptionDialog = new SubscriptionFragment();
                            subscriptionDialog.show(activity.getSupportFragmentManager(), TAG);
                            break;
                        case SlidingMenuAdapter.MENU_HOME:
                            if (! fragments.containsKey(FrontendFragment.class)) {
                                newContent = new FrontendFragment();
                                fragments.put(FrontendFragment.class, newContent);
                            } else {
                                newContent = fragments.get(FrontendFragment.class);
                            }
                            break;
                        default:
                            // A key with no case gets a new FrontendFragment, but if one is
                            // already cached, switchFragment swaps this new one for the cached
                            // instance.
                            newContent = new FrontendFragment();
                            break;
                    }

                    // Skipping the switch for remove-ads matters, since newContent is null there
                    // and switchFragment would fail on fragment.getClass().
                    if (!menuItem.getName().equals(SlidingMenuAdapter.MENU_REMOVE_ADS)) {
                        switchFragment(newContent);
                    }
                }
            }
        });
    }



    private void switchFragment(Fragment fragment) {

        if (activity != null) {

            FragmentManager fm = activity.getSupportFragmentManager();

            // Cached classes resolve to their stored instance; ClassificationFragment is excluded,
            // so two results taps place two different instances, the second overwriting the first
            // in the map.
            if (fragments.containsKey(fragment.getClass()) &&
                    fragment.getClass() != ClassificationFragment.class) {
                mContent = fragments.get(fragment.getClass());
            } else {
                mContent = fragment;
                fragments.put(fragment.getClass(), mContent);
            }


            // replace removes whatever fragment the container holds before adding the new one;
            // commit schedules the transaction and does not run it at once.
            fm.beginTransaction().replace(R.id.navigation_content, mContent).commit();

            if (activity != null) {
                // Assumes the activity's layout contains drawer_layout; the reference is kept once
                // found.
                if (drawer == null) drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                // Closes the drawer from the start side, the edge it is expected to open from.
                drawer.closeDrawer(Gravity.START);
            }

            if (adapter != null) {
                // Asks the list to redraw every row after a switch.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
