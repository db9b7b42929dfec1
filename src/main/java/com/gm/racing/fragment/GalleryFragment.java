/*
 * Shows a photo grid built from the news feed. After the activity is created and when there is a
 * connection, a background task loads the news, turns each item into an ImageData of id, image and
 * title, and passes the list to the grid base class through loadAdapter. Opening the pager relies
 * on getImageFragmentPagerArguments, which serializes the current items to JSON for
 * GalleryFragmentPager. Whenever the options menu is created, the fragment sets up the toolbar,
 * drawer toggle and action bar title. It also loads the ad configuration when ads and banners are
 * both enabled.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gi.adslibrary.AdsLibBinding;
import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gm.racing.data.News;
import com.gm.racing.exception.DataErrorException;
import com.gm.racing.fragment.data.GalleryData;
import com.gm.racing.fragment.data.ImageData;
import com.gm.racing.fragment.data.NewsData;
import com.gm.racing.list.GridGalleryFragment;
import com.gm.racing.main.F1;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.manager.TrackingManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends GridGalleryFragment<ImageData>
{	
	private FragmentActivity activity;
	
	// ------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.gallery_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        activity = getActivity();
        // Needed for onCreateOptionsMenu to be called, and that is where the toolbar and drawer
        // are wired.
        setHasOptionsMenu(true);

        if (DataManager.thereIsConnection(getContext()))
        {
            loadData();
        }
        else
        {
            // With no connection only the alert is shown and the grid stays unloaded; the ad check
            // below still runs.
            DataManager.ShowAlert(activity, activity.getResources().getString(R.string.no_connection));
        }
        
        if(F1.isAdsEnabled(activity) && F1.isBannersEnabled())
        	AdsLibBinding.loadAdsConfig( activity );
    }
    
    // ---------------------------------------------------------------
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
        activity.getMenuInflater().inflate(R.menu.main, menu);
		
    	Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
		
		final DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actualToggle;
        // The toggle ties the drawer to the toolbar's navigation button, and syncState makes its
        // icon match whether the drawer is currently open or closed.
        actualToggle = new ActionBarDrawerToggle(activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(actualToggle);
        actualToggle.syncState();
        
		// The action bar manager takes the drawer, toggle, toolbar and menu together, then the
		// title and the fill button are set on that reset bar.
		F1ActionBarManager.INSTANCE.resetActionBar(drawer, actualToggle, toolbar, menu, activity);
        F1ActionBarManager.INSTANCE.showText(getResources().getString(R.string.gallery_actionbar_title), activity);
		F1ActionBarManager.INSTANCE.showFillButtton(2, menu);
    }
    
    // ---------------------------------------------------------------

    @Override
    protected int getDefaultGridGalleryImage()
    {
        return R.drawable.default_image;
    }

    @Override
    protected Fragment getGridGalleryFragmentPagerInstance()
    {   
        return new GalleryFragmentPager();
    }

    @Override
    protected Bundle getImageFragmentPagerArguments(int startIndex)
    {
        Bundle result = super.getImageFragmentPagerArguments(startIndex);

        Gson gson = new Gson();
        // The whole item list goes into the arguments, so the pager can rebuild the same images
        // without loading them again; the start index is already set by the base class arguments.
        String pagerItemsJson = gson.toJson(getItems());
        
        result.putString(GalleryFragmentPager.BUNDLE_EXTRA_KEY_PAGER_ITEMS, pagerItemsJson);

        return result;
    }

    // ---------------------------------------------------------------

    @Override
    protected String getGridGalleryImageUrl(FragmentActivity activity, ImageData item)
    {
    	// The displayed URL is built by ContentManager from the url stored on the item, using the
    	// fragment's current activity.
    	return ContentManager.INSTANCE.getGalleryImageUrl(getActivity(), item.getUrl());
    }

    // ---------------------------------------------------------------

    public void loadData()
    {
        // A local variable separate from the field; it is read fresh so the task gets the activity
        // attached at call time.
        Activity activity = getActivity();
        View fragmentView = getView();
        if ((activity != null) && (fragmentView != null))
        {
            LoadGalleryProgressAsyncTask task = new LoadGalleryProgressAsyncTask(activity, (ViewGroup) fragmentView);
            task.execute();
        }
    }

    // ---------------------------------------------------------------

    private class LoadGalleryProgressAsyncTask extends ProgressAsyncTask<Void, Void, GalleryData>
    {
        public LoadGalleryProgressAsyncTask(Context context, ViewGroup contentView)
        {
            super(context, contentView);
        }

        @Override
        protected GalleryData doInBackground(Void... params)
        {
            GalleryData result = null;

            try
            {
                NewsData newsData = DataManager.INSTANCE.getNews(GalleryFragment.this.getActivity(), ContentManager.INSTANCE.getCurrentLanguage());
                // Null or empty news leaves the result null, as does a DataErrorException, which
                // is swallowed; onPostExecute then shows the empty message.
                if ((newsData != null) && (newsData.getNews() != null) && (!newsData.getNews().isEmpty()))
                {
                    List<ImageData> images = new ArrayList<ImageData>();
                    for (News news : newsData.getNews())
                    {
                        // Each news item becomes one grid image, keeping its id, image reference
                        // and title in that order.
                        images.add(new ImageData(news.getId(), news.getImage(), news.getTitle()));
                    }

                    result = new GalleryData(images);
                }
            }
            catch (DataErrorException e)
            {

            }

            return result;
        }

        @Override
        protected void onPostExecute(GalleryData result)
        {
            super.onPostExecute(result);

            // The same null and empty checks as the background step, so an empty image list also
            // leads to the empty message.
            if ((result != null) && (result.getImages() != null) && (!result.getImages().isEmpty()))
            {
                GalleryFragment.this.loadAdapter(result.getImages());
                
                Activity activity = GalleryFragment.this.getActivity();
                if(activity != null)
                {
                	// The screen view is recorded only after images were loaded and only while the
                	// fragment is still attached.
                	TrackingManager.INSTANCE.screenViewed(activity, TrackingManager.Screens.gallery);
                }
            }
            else
            {
                showEmpty(R.string.gallery_no_content);
            }
        }
    }
}
