/*
 * Singleton that reconfigures a toolbar, its drawer toggle and the options menu for each screen,
 * and passes navigation clicks on to optional Handler callbacks. A screen calls resetActionBar
 * first. That restores the default background, hides the title and every known menu item, and
 * makes the navigation icon open the left drawer. The screen then calls show* methods to turn on
 * just the items it needs. Clicks reach the registered handlers as empty messages, so subclasses
 * override the onClick* hooks. The handlers are fields of the single instance and stay set until
 * replaced.
 */
package com.gm.racing.manager;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gi.customviewslibrary.formwidgets.TextViewTypeface;
import com.gm.racing.listener.F1ItemNewTweetListener;
import com.gm.racing.main.R;
import com.gm.racing.twitter.OpenTwitterFragmentListener;

import java.lang.ref.WeakReference;

/**
 * An enum with one constant gives one instance per process.
 */
public enum F1ActionBarManager {
	INSTANCE;
	
	/**
	 * Holds an array of selector image views whose size is fixed by the constructor argument;
	 * every slot starts as null.
	 */
	static class ViewHolder {
		ImageView[] selectors;
		
		public ViewHolder(int pNumSelectors) {
			this.selectors = new ImageView[pNumSelectors];
		}
	}
	
	/**
	 * Values for the logo-or-text state kept in abMainElementShowed.
	 */
	private enum AbMainElement {
		logo, text
	}
	
	/**
	 * These are weak references, so the process-wide singleton does not keep a finished activity's
	 * views reachable; cleanVariables sets them all to null.
	 */
	private WeakReference<FrameLayout> abContainer;
	private WeakReference<ImageView> abLogo;
	private WeakReference<TextView> abText;
	private WeakReference<LinearLayout> abButtonZone;
	private WeakReference<View> abLogoLayout;
	private WeakReference<ImageView> abArrow;
	private AbMainElement abMainElementShowed;
	
	/**
	 * Optional click callbacks; each stays null until its setter is called, and the menu, back and
	 * search click paths check for null before sending.
	 */
	private OnClickMenuButtonHandler onClickMenuButtonHandler;
	private OnClickBackButtonHandler onClickBackButtonHandler;
	private OnClickSearchButtonHandler onClickSearchButtonHandler;
	private OnClickCompetitionSelectorHandler onClickCompetitionSelectorHandler;
	
	/********** BEGIN BUILDER **********/
	
	public void defaultActionBar(ActionBarDrawerToggle mDrawerToggle, Toolbar pToolbar) {
		// Stored view references are dropped before recoloring; the drawer toggle argument is not
		// touched.
		this.cleanVariables();
		this.setDefaultBgColor(pToolbar);
	}
	
	public void cleanVariables() {
		this.abContainer = null;
		this.abLogo = null;
		this.abText = null;
		this.abButtonZone = null;
		this.abLogoLayout = null;
		this.abArrow = null;
	}
	
	/**
	 * The menu must already be inflated with every item id used below, because findItem results
	 * are used without null checks; the title view must exist in the activity for the same reason.
	 */
	public void resetActionBar(final DrawerLayout drawerLayout, ActionBarDrawerToggle mDrawerToggle, Toolbar pToolbar,
							   Menu options, Activity activity){
		this.setDefaultBgColor(pToolbar);
		activity.findViewById(R.id.actionbar_title).setVisibility(View.GONE);
		
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		mDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_btn_menu);
		// With the built-in drawer indicator off, the toggle shows the custom icon set above and
		// sends clicks to the listener below instead of toggling the drawer itself.
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// sendEmptyMessage only queues the message, so the handler's hook runs on a later
				// pass of its looper; the drawer opens whether or not a handler is set.
				if (onClickMenuButtonHandler != null) {
					onClickMenuButtonHandler.sendEmptyMessage(0);
				}
				drawerLayout.openDrawer(Gravity.LEFT);
			}
		});
		options.findItem(R.id.menu_item_fill_1).setVisible(false);
		options.findItem(R.id.menu_item_fill_2).setVisible(false);
		options.findItem(R.id.menu_item_share).setVisible(false);
		options.findItem(R.id.menu_item_font).setVisible(false);
		options.findItem(R.id.menu_item_refresh).setVisible(false);
		options.findItem(R.id.menu_item_twitter).setVisible(false);
		options.findItem(R.id.menu_item_pencil_twitter).setVisible(false);
		options.findItem(R.id.action_search).setVisible(false);
	}
	/**
	 * Filters the adapter on every keystroke and on submit, but only submit notifies the search
	 * handler; the search item's action view must be a SearchView or the cast fails.
	 */
	public void searchActionBar(final Activity activity, Menu options,final ArrayAdapter adapter){

		// Get the SearchView and set the searchable configuration
		SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchMenuItem = options.findItem(R.id.action_search);
		SearchView searchView = (SearchView) searchMenuItem.getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
		// Keeps the field expanded instead of collapsing it to an icon.
		searchView.setIconifiedByDefault(false);

		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				// this is your adapter that will be filtered
				adapter.getFilter().filter(newText);
				System.out.println("on text chnge text: "+newText);
				return true;

			}
			@Override
			public boolean onQueryTextSubmit(String query) {
				adapter.getFilter().filter(query);
				notifySearch();
				System.out.println("on query submit: "+query);

				// Returning true marks the submit as handled, so the SearchView does not start its
				// own search action.
				return true;
			}
		};
		searchView.setOnQueryTextListener(textChangeListener);


	}
	/**
	 * Tells the search handler that a search was made in the action bar's search view.
	 */
	public void notifySearch() {
		if (onClickSearchButtonHandler != null) {
			onClickSearchButtonHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Count 0 or less shows nothing, 1 shows the first fill item, 2 or more shows both (for
	 * example 3 shows both); the Integer is unboxed, so null throws NullPointerException.
	 */
	public void showFillButtton(Integer pNumButtons, Menu options) {
		if(pNumButtons>=1) {
			MenuItem optionsItem = options.findItem(R.id.menu_item_fill_1);
			optionsItem.setVisible(true);
		}
		if(pNumButtons>=2) {
			MenuItem optionsItem = options.findItem(R.id.menu_item_fill_1);
			optionsItem.setVisible(true);
			MenuItem optionsItem2 = options.findItem(R.id.menu_item_fill_2);
			optionsItem2.setVisible(true);
		}
	}
	
	/**
	 * Turns navigation into a back arrow and locks the drawer closed so it cannot be swiped open;
	 * resetActionBar unlocks it and restores the menu icon.
	 */
	public void showButtonBack(DrawerLayout drawerLayout, ActionBarDrawerToggle mDrawerToggle, Activity activity) {
		mDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_btn_back);
		mDrawerToggle.setDrawerIndicatorEnabled(false);
		mDrawerToggle.setToolbarNavigationClickListener(new F1ActionBarManager.OnClickListenerButtonBack(activity));
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}
	
	/**
	 * isOnFireSocialButtons is unboxed and must not be null; the listener receives the activity,
	 * that flag and the tracking event.
	 */
	public void showTwitterButton(Menu options, FragmentActivity activity, Boolean isOnFireSocialButtons,
			TrackingManager.IF1Event pEvent) {
		MenuItem optionsItem = options.findItem(R.id.menu_item_twitter);
		MenuItem.OnMenuItemClickListener onMenuItemClickListener = 
				new OpenTwitterFragmentListener(activity, isOnFireSocialButtons.booleanValue(), pEvent);
		optionsItem.setOnMenuItemClickListener(onMenuItemClickListener);
		optionsItem.setVisible(true);
	}
	
	/**
	 * The hashtags string goes unchanged to the compose listener.
	 */
	public void showPencilTwitterButton(Menu options, FragmentActivity activity, String pHashTags) {
		MenuItem optionsItem = options.findItem(R.id.menu_item_pencil_twitter);
		optionsItem.setOnMenuItemClickListener(new F1ItemNewTweetListener(activity, pHashTags));
		optionsItem.setVisible(true);
	}
	
	/**
	 * Both views are looked up in the activity and skipped when absent, unlike showLogo, which
	 * assumes both exist.
	 */
	public void showText(String pText, Activity activity) {
		View logo = activity.findViewById(R.id.actionbar_logo);
		if (logo != null) {
			logo.setVisibility(View.GONE);
		}
		TextViewTypeface textView = ((TextViewTypeface)activity.findViewById(R.id.actionbar_title));
		if (textView != null) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(pText);
		}
	}

	public void showLogo(Activity activity) {
		activity.findViewById(R.id.actionbar_logo).setVisibility(View.VISIBLE);
		activity.findViewById(R.id.actionbar_title).setVisibility(View.GONE);
	}
	
	public void setBgColor(Toolbar pToolbar, int pColor) {
		pToolbar.setBackgroundColor(pColor);
	}

	public void setBgDrawable(Toolbar pToolbar, int pResourceId) {
		pToolbar.setBackgroundResource(pResourceId);
	}

	/**
	 * The color resource is resolved through the toolbar's own context, so no activity is needed.
	 */
	public void setDefaultBgColor(Toolbar pToolbar) {
		setBgColor(pToolbar,
				ContextCompat.getColor(pToolbar.getContext(), R.color.gray_dark_pager));
	}

	/********** END BUILDER **********/
	
	/********** BEGIN SETTERS **********/
	
	public void setOnClickMenuButtonHandler(
			OnClickMenuButtonHandler pOnClickMenuButtonHandler) {
		this.onClickMenuButtonHandler = pOnClickMenuButtonHandler;
	}
	
	public void setOnClickBackButtonHandler(
			OnClickBackButtonHandler pOnClickBackButtonHandler) {
		this.onClickBackButtonHandler = pOnClickBackButtonHandler;
	}
	
	public void setOnClickSearchButtonHandler(
			OnClickSearchButtonHandler pOnClickSearchButtonHandler) {
		this.onClickSearchButtonHandler = pOnClickSearchButtonHandler;
	}
	
	public void setOnClickCompetitionSelectorHandler(
			OnClickCompetitionSelectorHandler pOnClickCompetitionSelectorHandler) {
		this.onClickCompetitionSelectorHandler = pOnClickCompetitionSelectorHandler;
	}
	
	/********** END SETTERS **********/
	
	/********** BEGIN HANDLERS **********/
	
	// ON CLICK MENU BUTTON
	
	public static class OnClickMenuButtonHandler extends Handler {
		
		/**
		 * new Handler() binds to the looper of the thread that creates it, and handleMessage runs
		 * there ignoring the message contents, so subclasses override only onClickMenuButton.
		 */
		@Override
		public void handleMessage(Message msg) {
			// Call the method subclasses override
			this.onClickMenuButton();
		}
		
		public void onClickMenuButton() {}
	}
	
	// ON CLICK BACK BUTTON
	
	public static class OnClickBackButtonHandler extends Handler {
		
		/**
		 * Works like the menu handler: any message calls onClickBackButton on the handler's looper
		 * thread.
		 */
		@Override
		public void handleMessage(Message msg) {
			// Call the method subclasses override
			this.onClickBackButton();
		}
		
		public void onClickBackButton() {}
	}
	
	// ON CLICK SEARCH BUTTON
	
	public static class OnClickSearchButtonHandler extends Handler {
		
		/**
		 * Any message calls onClickSearchButton; notifySearch is the sender.
		 */
		@Override
		public void handleMessage(Message msg) {
			// Call the method subclasses override
			this.onClickSearchButton();
		}
		
		public void onClickSearchButton() {}
	}
	
	// ON CLICK COMPETITION SELECTOR
	
	/**
	 * Used when you need to show the competition selector when you click the action bar logo or text.
	 */
	public static class OnClickCompetitionSelectorHandler extends Handler {
		
		/**
		 * Any message calls onClickCompetitionSelector, which subclasses override to open the
		 * selector.
		 */
		@Override
		public void handleMessage(Message msg) {
			// Call the method subclasses override
			this.onClickCompetitionSelector();
		}
		
		public void onClickCompetitionSelector() {}
	}
	
	/**
	 * Used when you don't need to show the competition selector when you click the action bar logo or text.
	 */
	public static class OnClickCompetitionSelectorHandlerDoNothing extends Handler {
		
		/**
		 * Swallows every message, and this handleMessage never calls onClickCompetitionSelector,
		 * so a tap becomes a no-op.
		 */
		@Override
		public void handleMessage(Message msg) {
		}
		
		public void onClickCompetitionSelector() {}
	}

	/********** END HANDLERS **********/

	/********** BEGIN LISTENERS **********/

	// ON CLICK BACK BUTTON

	public class OnClickListenerButtonBack implements View.OnClickListener {
		/**
		 * The activity whose onBackPressed runs on click; the listener holds a strong reference
		 * for as long as the toggle keeps it.
		 */
		public Activity activity;
		public OnClickListenerButtonBack(Activity activity) {
			this.activity=activity;
		}
		/**
		 * As an inner class, the listener reads the singleton's current back handler at click
		 * time, so a handler set later still applies. The message is only queued, so onBackPressed
		 * returns before the hook runs when both share a looper.
		 */
		@Override
		public void onClick(View v) {
			// send the handler
			if (onClickBackButtonHandler != null) {
				onClickBackButtonHandler.sendEmptyMessage(0);
			}
			activity.onBackPressed();

		}
	}

	/********** END LISTENERS **********/
}
