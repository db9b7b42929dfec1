/*
 * Lists news headlines, with the first stories also shown in a featured slider, and opens a
 * NewsFragmentPager at the chosen story. onActivityCreated registers the menu and search tracking
 * handlers and, when online, starts LoadNewsListProgressAsyncTask. Its onPostExecute wraps each
 * News in a NewsItem holding the story's index and passes the list to loadItemsIntoAdapter. The
 * base FeaturedListFragment obtains the list adapter, the slider and the slider page adapter
 * through the getInstanceOf hooks, and the slider's layout and binding are delegated to the
 * NewsInnerFeaturedSlider.Controller singleton in the views package. The activity field is set in
 * onCreateView and read in onCreateOptionsMenu, so the view must be created before the menu.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gm.racing.data.News;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.data.NewsData;
import com.gm.racing.fragment.data.NewsItem;
import com.gm.racing.list.FeaturedItemPagerAdapter;
import com.gm.racing.list.FeaturedListFragment;
import com.gm.racing.list.IndicatorFragmentPager;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.TrackingManager;
import com.inmobi.sdk.InMobiSdk;
import com.loopj.android.image.SmartImageView;
import com.viewpagerindicator.PageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends FeaturedListFragment<NewsItem> {
    /**
     * Number of stories the featured slider is built with. It also drives the row-to-item offset
     * in onListItemClick.
     */
    private static final int MAX_PAGER_ELEMENTS = 5;
    private static final long PLACEMENT_ID = 0L;
    private MenuItem searchItem;

    /**
     * Cached host activity. onCreateOptionsMenu relies on it being set earlier in onCreateView.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (activity == null) {
            activity = getActivity();
        }


        /****** InMobi ***********/
        // Initialize InMobi SDK
        InMobiSdk.init(activity, "YOUR_INMOBI_ACCOUNT_ID");

        // Set the log level.
        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

        return inflater.inflate(R.layout.news_list_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // Menu and search handlers are registered before the load starts, and
            // setHasOptionsMenu comes last, so the menu is only requested once this setup is done.
            registerAnalyticsEvents();
            if (DataManager.thereIsConnection(getContext())) {
                loadData();
            } else {
                DataManager.ShowAlert(activity, activity.getResources().getString(R.string.no_connection));
            }
        }
        setHasOptionsMenu(true);
    }




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        activity.getMenuInflater().inflate(R.menu.main, menu);
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        F1ActionBarManager.INSTANCE.resetActionBar(drawer,toggle,toolbar,menu,activity);
        F1ActionBarManager.INSTANCE.showText(getResources().getString(R.string.news_actionbar_title), activity);
        // Hands the value 1 and the menu to showFillButtton. Its effect lives in the action bar
        // manager.
        F1ActionBarManager.INSTANCE.showFillButtton(1, menu);

        //** Search Action ***/

        searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(true);

        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) searchItem.getActionView();


        // Ties the search box to the activity's searchable configuration from the system
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        // Shows the search field expanded instead of as an icon.
        searchView.setIconifiedByDefault(false);


        SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String newText)
            {
                try {

                    // Filters the list adapter on every keystroke. An empty string passes through
                    // to the filter like any other text.
                    getAdapter().getFilter().filter(newText);
                    System.out.println("on text chnge text: "+newText);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true marks the change as handled.
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                try {

                    // On submit, the same filter runs again and the action bar manager is
                    // notified. Returning true stops SearchView from performing its default search
                    // action.
                    getAdapter().getFilter().filter(query);
                    F1ActionBarManager.INSTANCE.notifySearch();
                    System.out.println("on query submit: "+query);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        };
        searchView.setOnQueryTextListener(textChangeListener);
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // With a slider present, list rows after the first are shifted to skip the extra stories
        // counted into the first row. For example, with 5 featured elements, row 0 stays item 0
        // and row 3 becomes item 3 + 5 - 1 = 7.
        if (getFeaturedSlider().getMaxFeaturedPagerElements() > 0 && position > 0) {
            position += getFeaturedSlider().getMaxFeaturedPagerElements() - 1;
        }

        NewsItem newsItem = (NewsItem) getAdapter().getItem(position);
        // Opens the pager at the story's original index in the loaded list, not at the adapter
        // position.
        openNews(newsItem.getDefPosition());
    }

    private void openNews(int position) {
        FragmentActivity activity = getActivity();
        if (activity != null) {

            Bundle bundle = new Bundle();
            // Passes the index to select under the key defined by IndicatorFragmentPager.
            bundle.putInt(IndicatorFragmentPager.BUNDLE_EXTRA_KEY_PAGE_SELECTED, position);

            NewsFragmentPager newsFragment = new NewsFragmentPager();
            newsFragment.setArguments(bundle);

            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            // Replaces the list in the navigation container, and adding to the back stack makes
            // Back return to this list.
            ft.replace(R.id.navigation_content, newsFragment);

            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.addToBackStack(null);
            ft.commit();

        }
    }

    @Override
    protected boolean showSearchAction() {
        return true;
    }

    @Override
    protected FeaturedListFragment<NewsItem>.FeaturedListAdapter getInstanceOfFeaturedListAdapter(List<NewsItem> items) {
        Activity activity = getActivity();
        // When detached, this returns null instead of an adapter.
        return activity != null ? new NewsFeaturedListAdapter(activity, items) : null;
    }

    @Override
    protected FeaturedListFragment<NewsItem>.InnerFeaturedSlider getInstanceOfInnerFeaturedSlider() {
        return new NewsInnerFeaturedSlider();
    }

    public class NewsInnerFeaturedSlider extends FeaturedListFragment<NewsItem>.InnerFeaturedSlider {

        public NewsInnerFeaturedSlider() {
            // Builds the slider with MAX_PAGER_ELEMENTS as its element count.
            super(NewsListFragment.this.getActivity(), MAX_PAGER_ELEMENTS);
        }

        @Override
        protected long getTimerInterval() {
            return com.gm.racing.fragment.views.NewsInnerFeaturedSlider.Controller.INSTANCE.getTimerInterval();
        }

        @Override
        protected int getFeaturedViewPagerResId() {
            return com.gm.racing.fragment.views.NewsInnerFeaturedSlider.Controller.INSTANCE.getFeaturedViewPagerResId();
        }

        @Override
        protected PageIndicator getFeaturedViewPagerIndicator(View convertView) {
            // Uses the cached activity field, which onCreateView sets first.
            return com.gm.racing.fragment.views.NewsInnerFeaturedSlider.Controller.INSTANCE.getFeaturedViewPagerIndicator(activity, convertView);
        }

        @Override
        protected FeaturedItemPagerAdapter<NewsItem> getFeaturedItemPagerAdapter(List<NewsItem> items) {
            return new NewsFeaturedItemPagerAdapter(items);
        }
    }

    public class NewsFeaturedItemPagerAdapter extends FeaturedItemPagerAdapter<NewsItem> {

        public NewsFeaturedItemPagerAdapter(List<NewsItem> items) {
            super(NewsListFragment.this.getActivity(), items);
        }

        @Override
        protected int getFeaturedItemLayoutResId() {
            return com.gm.racing.fragment.views.NewsInnerFeaturedSlider.Controller.INSTANCE.getFeaturedItemLayoutResId();
        }

        @Override
        protected void buildItem(final int position, NewsItem item, View view) {
            // The click handler looks up the list adapter's item at the same position as the
            // slider page. That works because slider page n shows list item n.
            com.gm.racing.fragment.views.NewsInnerFeaturedSlider.Controller.INSTANCE.buildItem(NewsListFragment.this.getActivity(), position, item, view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsListFragment.this.openNews(((NewsItem) NewsListFragment.this.getAdapter().getItem(position)).getDefPosition());
                }
            });
        }
    }

    public class NewsFeaturedListAdapter extends FeaturedListFragment<NewsItem>.FeaturedListAdapter {
        private static final String NO_INFO = "--";

        /**
         * Formats created dates as two-digit day, two-digit month and four-digit year, separated
         * by slashes.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        public NewsFeaturedListAdapter(Context context, List<NewsItem> items) {
            super(context, items);
        }

        @Override
        protected int getFirstRowLayoutResId() {
            return R.layout.news_list_fragment_item_first;
        }

        @Override
        protected int getRowLayoutResId() {
            return R.layout.news_list_fragment_item;
        }

        @Override
        protected Object getViewHolder(View convertView) {
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.image = (SmartImageView) convertView.findViewById(R.id.news_list_fragment_item_image);
            viewHolder.date = (TextView) convertView.findViewById(R.id.news_list_fragment_item_date);
            viewHolder.title = (TextView) convertView.findViewById(R.id.news_list_fragment_item_title);
            viewHolder.text = (TextView) convertView.findViewById(R.id.news_list_fragment_item_text);
            viewHolder.imageContainer = (FrameLayout) convertView.findViewById(R.id.containerImage);
            viewHolder.newsContainer = (LinearLayout) convertView.findViewById(R.id.containerNews);

            return viewHolder;
        }

        @Override
        protected void setConvertViewInformation(int position, View convertView) {
            // The tag is cast to ViewHolder, so it must be the object built by getViewHolder.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            NewsItem item = (NewsItem) getItem(position);

            if (item != null && item.getNews() != null) {
                News news = item.getNews();
                viewHolder.image.setVisibility(View.VISIBLE);
                // A story without an image passes an empty URL, so the default news image is
                // shown. Otherwise the 320x174 size variant of the image URL is requested.
                viewHolder.image.setImageUrl(news.getImage() != null ?
                                ContentManager.ImageSize.x320x174.getImageUrl(news.getImage()) : "",
                        R.drawable.news_default_image);
                // A missing date or title is shown as NO_INFO ("--").
                viewHolder.date.setText(news.getCreated() != null ? sdf.format(news.getCreated()) : NO_INFO);
                viewHolder.title.setText(news.getTitle() != null ? news.getTitle() : NO_INFO);
            } else {
                viewHolder.image.setImageResource(R.drawable.news_default_image);
                viewHolder.date.setText(NO_INFO);
                viewHolder.title.setText(NO_INFO);
                viewHolder.text.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Caches a row's child views so binding skips repeated findViewById calls. It is filled by
     * getViewHolder and read back in setConvertViewInformation.
     */
    static class ViewHolder {
        LinearLayout newsContainer;
        FrameLayout imageContainer;
        SmartImageView image;
        TextView date;
        TextView title;
        TextView text;
    }

    public void loadData() {
        if (activity == null) {
            activity = getActivity();
        }

        View fragmentView = getView();
        // The fragment view doubles as the container for the progress indicator. Without it, no
        // task starts.
        if (activity != null && fragmentView != null) {
            new LoadNewsListProgressAsyncTask(activity, (ViewGroup) fragmentView).execute();
        }
    }

    private class LoadNewsListProgressAsyncTask extends ProgressAsyncTask<Void, Void, NewsData> {

        public LoadNewsListProgressAsyncTask(Context context, ViewGroup contentView) {
            super(context, contentView);
        }

        @Override
        protected NewsData doInBackground(Void... params) {
            NewsData result = null;
            // The activity is resolved lazily here because the background thread may run before
            // onCreateView has stored it.
            if (activity == null) {
                activity = NewsListFragment.this.getActivity();
            }

            try {
                // A DataErrorException is printed and leaves the result null, which leads to the
                // empty state.
                result = DataManager.INSTANCE.getNews(activity, ContentManager.INSTANCE.getCurrentLanguage());
            } catch (DataErrorException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(NewsData result) {
            super.onPostExecute(result);
            if (result != null) {
                List<NewsItem> adapterItems = new ArrayList<>();
                ArrayList<News> news = result.getNews();
                for (int i = 0; i < news.size(); i++) {
                    // Each NewsItem records the story's index i, so the third story becomes
                    // NewsItem(2, news) and opens pager page 2.
                    adapterItems.add(new NewsItem(i, news.get(i)));
                }
                loadItemsIntoAdapter(adapterItems);
                if (activity == null) {
                    activity = NewsListFragment.this.getActivity();
                }

                if (activity != null) {
                    // The news screen view is tracked only after items are loaded and only while
                    // an activity exists.
                    TrackingManager.INSTANCE.screenViewed(activity, TrackingManager.Screens.news);
                }
            } else {
                showEmpty(R.string.news_fragment_no_content);
            }
        }

    }

    /**
     * Installs handlers on the shared action bar manager that log menu and search clicks. A later
     * registration by another screen replaces them.
     */
    private void registerAnalyticsEvents() {
        F1ActionBarManager.INSTANCE.setOnClickMenuButtonHandler(new F1ActionBarManager.OnClickMenuButtonHandler() {
            @Override
            public void onClickMenuButton() {
                Activity activity = getActivity();
                if (activity != null) {
                    TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventNews.menu);
                }
            }
        });
        F1ActionBarManager.INSTANCE.setOnClickSearchButtonHandler(new F1ActionBarManager.OnClickSearchButtonHandler() {
            @Override
            public void onClickSearchButton() {
                Activity activity = getActivity();
                if (activity != null) {
                    TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventNews.search);
                }
            }
        });
    }

    /**
     * Row click listener that opens the story at a fixed adapter position. It uses the same lookup
     * as the slider's click handler.
     */
    class OpenNewsListener implements View.OnClickListener {

        private int position;

        OpenNewsListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            NewsItem newsItem = (NewsItem) getAdapter().getItem(position);
            openNews(newsItem.getDefPosition());
        }
    }
}
