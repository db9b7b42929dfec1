/*
 * Shows a swipeable pager of full news stories, one NewsFragment per page, loaded in the
 * background for the current language. onActivityCreated wires the toolbar's drawer toggle,
 * configures the ViewPager and, when a connection exists, starts
 * LoadNewsFragmentPagerProgressAsyncTask. Its onPostExecute stores the stories in newsItems and
 * hands them to the base class's loadAdapter, and getPagerAdapterInstance is the hook that
 * supplies the NewsPagerAdapter for them. Each page selection updates currentItem, the "n/total"
 * counter and tracking, and the share menu item builds its message from currentItem. newsItems
 * must be filled before a page selection or a share reads it.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gm.racing.ads.F1AdsManager;
import com.gm.racing.data.News;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.data.NewsData;
import com.gm.racing.list.IndicatorFragmentPager;
import com.gm.racing.listener.ShareClickListener;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.TrackingManager;
import com.google.gson.Gson;

import java.util.List;

public class NewsFragmentPager extends IndicatorFragmentPager<News> {

    /**
     * Stories from the last successful load. It stays null until onPostExecute assigns it, and
     * onPageSelected, trackEvents and the share listener all index into it by pager position.
     */
    private List<News> newsItems;
    private ViewPager pager;
    private Activity activity;
    private int newsSelected;
    /**
     * Story on the selected page, set on each page selection. It is still null before the first
     * selection, and the share listener then falls back to the pager's current index.
     */
    private News currentItem;

    /**
     * Index of the last page tracked, with -1 meaning none yet, so trackEvents can tell a forward
     * swipe from a backward one.
     */
    private int lastPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting at -1 makes the first tracked page log a screen view but no next/prev event.
        this.lastPosition = -1;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.news_fragment_pager, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = getActivity();
        }
        View fragmentView = getView();

        // Both are null when the fragment has no activity or no view yet. In that case nothing is
        // wired and no load starts.
        if (activity != null && fragmentView != null) {

            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
            DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
            // The same toggle setup is rebuilt in onCreateOptionsMenu, because each method looks
            // up the activity's toolbar and drawer on its own.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            F1ActionBarManager.INSTANCE.showButtonBack(drawer,toggle,activity);
            pager = (ViewPager) fragmentView.findViewById(R.id.pager);
            // Keeps one page alive on each side of the visible one, so a swipe to a neighbour
            // finds its NewsFragment already built.
            pager.setOffscreenPageLimit(1);

            // Converts 4dp to pixels for the current screen. At a density of 2.0 that is 8 px, and
            // the int cast drops any fraction.
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics());
            pager.setPageMargin(pageMargin);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Pager positions and newsItems indexes match, because the adapter was built
                    // from the same list.
                    currentItem = newsItems.get(position);
                    updateActionBarNewsCounter(position);
                    trackEvents(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Loads only when online. Otherwise an alert is shown, the task never runs and the
            // pager stays without an adapter.
            if(DataManager.thereIsConnection(getContext())){
                loadData();
            }
            else{
                DataManager.ShowAlert(activity, activity.getResources().getString(R.string.no_connection));
            }

        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaving the news pager triggers an interstitial ad, but only when ads are enabled.
        if (F1AdsManager.isAdsEnable) {
            F1AdsManager.setAdsInterstitial(getActivity());
        }
    }

    @Override
    protected void updateActionBarNewsCounter(int position) {
        if (activity == null) {
            activity = getActivity();
        }

        if (activity != null) {
            // Shows the 1-based page over the adapter's count. For example, position 0 of 12
            // stories reads "1/12".
            F1ActionBarManager.INSTANCE.showText((position+1)+"/"+adapter.getCount(), activity);
        }
    }

    @Override
    protected int getPagerLayoutResId() {
        return R.id.pager;
    }

    @Override
    protected void trackEvents(int position) {
        Activity activity = getActivity();

        if (activity != null) {
            // Skipped for the first tracked page. A higher position logs next and any other
            // position logs prev, so going from 3 to 4 logs next and going from 4 to 1 logs prev.
            if (lastPosition >= 0) {
                if (position > lastPosition) {
                    TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventNews.next);
                }
                else {
                    TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventNews.prev);
                }
            }
            // A screen view is logged only when the position actually changes, with the story id
            // as its label.
            if (position != lastPosition) {
                lastPosition  = position;
                News news = newsItems.get(position);
                TrackingManager.INSTANCE.screenViewed(activity, TrackingManager.Screens.newsDetail, Integer.toString(news.getId()));
            }
        }
    }

    // -------------------------------------------------------------------------------------------------------------

    @Override
    protected PagerAdapter getPagerAdapterInstance(FragmentManager fm, List<News> items) {
        // Called with the stories passed to loadAdapter. The adapter keeps that same list
        // reference.
        return new NewsPagerAdapter(fm, items);
    }

    // Adapter
    // -------------------------------------------------------------------------------------------------------------

    private class NewsPagerAdapter extends FragmentStatePagerAdapter {

        private List<News> items;

        public NewsPagerAdapter(FragmentManager fm, List<News> items) {
            super(fm);
            this.items = items;
        }

        /**
         * Builds a fresh NewsFragment on demand. The story is serialized to JSON with the app's
         * custom Gson and put in the arguments with its position, so the page can be recreated
         * from its arguments alone.
         */
        @Override
        public Fragment getItem(int position) {
            News news = items.get(position);

            Bundle bundle = new Bundle();
            Gson gson = DataManager.INSTANCE.getCustomGsonInstance();
            bundle.putInt(NewsFragment.BUNDLE_EXTRA_NEWS_POSITION, position);
            bundle.putString(NewsFragment.BUNDLE_EXTRA_NEWS_INFO, gson.toJson(news));

            NewsFragment newsFragment = new NewsFragment();
            newsFragment.setArguments(bundle);

            return  newsFragment;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of an exception.
            return items == null ? 0 : items.size();
        }
    }


        /**
         * Share action whose dialog title, subject and text are left empty at construction and
         * filled just before each share runs.
         */
        private class ItemShareClickListener extends ShareClickListener {

            public ItemShareClickListener(Activity activity) {
                super(activity, "", "", "");
            }

            @Override
            public void onClick(View v) {
                // Before any page selection, currentItem is still null, so it is read from the
                // pager's current index. Any failure, such as newsItems still being null, is
                // printed and leaves currentItem null.
                if (currentItem == null) {
                    try {
                        currentItem = newsItems.get(pager.getCurrentItem());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (activity == null) {
                    activity = NewsFragmentPager.this.getActivity();
                }

                // With no story available, no share dialog opens and no share event is tracked.
                if (currentItem != null) {
                    Resources res = activity.getResources();
                    String appLink = ContentManager.INSTANCE.getAppLink();
                    this.dialogTitle = res.getString(R.string.appp_name);
                    this.subject = res.getString(R.string.appp_name);
                    // The text is built as the title, a space, the more_info string and, when a
                    // link exists, " - " plus the app link.
                    this.text = currentItem.getTitle() + " " + res.getString(R.string.more_info);
                    if (appLink != null) {
                        this.text += " - " + appLink;
                    }
                    // Tracking
                    TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventNews.share);

                    super.onClick(v);
                }
            }
        }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (activity == null) {
            activity = getActivity();
        }

        // Inflates the shared main menu, then hides or shows items through resetActionBar before
        // exposing share and font for this screen.
        activity.getMenuInflater().inflate(R.menu.main, menu);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        F1ActionBarManager.INSTANCE.resetActionBar(drawer,toggle,toolbar,menu,activity);
        F1ActionBarManager.INSTANCE.showButtonBack(drawer,toggle,activity);

        MenuItem itemShare = menu.findItem(R.id.menu_item_share);
        MenuItem itemFont = menu.findItem(R.id.menu_item_font);

        itemShare.setVisible(true);
        itemFont.setVisible(true);

        itemShare.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // A new listener is created per tap, so each share reads the current state of
                // currentItem and activity.
                new ItemShareClickListener(activity).onClick(menuItem.getActionView());
                // Returning false leaves the click unconsumed, so normal menu handling still runs.
                return false;
            }
        });

        itemFont.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Toggles the article text size through ContentManager. The pages themselves are
                // not refreshed here.
                ContentManager.INSTANCE.switchTamFont(activity);
                return false;
            }
        });

    }

    public void loadData() {
        Activity activity = getActivity();
        View fragmentView = getView();
        // Without an activity or a view there is nowhere to show progress, so no task starts.
        if (activity != null && fragmentView != null) {
            new LoadNewsFragmentPagerProgressAsyncTask(activity, (ViewGroup) fragmentView).execute();
        }
    }

    private class LoadNewsFragmentPagerProgressAsyncTask extends ProgressAsyncTask<Void, Void, NewsData> {

        public LoadNewsFragmentPagerProgressAsyncTask(Context context, ViewGroup contentView) {
            super(context, contentView);
        }

        @Override
        protected NewsData doInBackground(Void... params) {
            NewsData newsData = null;

            try {
                // Runs off the main thread. A DataErrorException is printed and turns into a null
                // result.
                newsData = DataManager.INSTANCE.getNews(NewsFragmentPager.this.getActivity(), ContentManager.INSTANCE.getCurrentLanguage());
            } catch (DataErrorException e) {
                e.printStackTrace();
            }

            return newsData;
        }

        @Override
        protected void onPostExecute(NewsData newsData) {
            super.onPostExecute(newsData);
            // A null result means the load failed, and the empty-state text is shown instead of
            // pages.
            if(newsData!=null){
                try{
                    // newsItems is assigned before loadAdapter so that page-selection callbacks
                    // fired while the adapter is set can already index into it.
                    newsItems = newsData.getNews();
                    loadAdapter(newsItems);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            else
                showEmpty(R.string.news_fragment_empty_text);

        }
    }


}
