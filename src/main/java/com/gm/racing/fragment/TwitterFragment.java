/*
 * Shows a list of tweets for either a hashtag or a user account, and asks for Twitter
 * authorization first. Fragment arguments set the starting hashtag and user, whether the switch
 * buttons show, and how the menu behaves. onResume fills defaults and calls loadData, which either
 * shows an authorize button or starts LoadTwitterProgressAsyncTask. The task picks the hashtag or
 * user from configuration by language when no query is chosen, fetches tweets, then calls
 * initButtons and fills the list. ChangeHashtagClickListener switches the query and reloads; the
 * shared loading flag stops a second load while one runs.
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
import android.widget.ListView;
import android.widget.TextView;

import com.gi.androidutilities.manager.ProgressAsyncTask;
import com.gi.twitterlibrary.adapter.TwitterAdapter;
import com.gi.twitterlibrary.manager.TwitterManager;
import com.gi.twitterlibrary.wrapper.TwitterWrapperBase;
import com.gm.racing.ads.F1AdsManager;
import com.gm.racing.data.Race;
import com.gm.racing.listener.F1NewTweetListener;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.gm.racing.manager.F1ActionBarManager;
import com.gm.racing.twitter.F1TwitterAuthorizationActivity;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import twitter4j.User;

public class TwitterFragment extends Fragment {

	public static final String BUNDLE_EXTRA_TWITTER_HASHTAG = "twitter_hashtag";
	public static final String BUNDLE_EXTRA_TWITTER_USER = "twitter_user";
	public static final String BUNDLE_EXTRA_TWITTER_SHOW_BUTTONS = "twitter_show_buttons";
	public static final String BUNDLE_EXTRA_TWITTER_CHANGE_ACTIONBAR = "twitter_change_action_bar";
	/**
	 * Key used in the configuration maps when the current language code has no entry of its own.
	 */
	public static final String DEFAULT_MAP_ELEMENT = "default";

	private static final String F1_HASHTAG = "#F1Live24";
	private static final String F1_USER = "@RaceFeedUser";

	/**
	 * Color resource ids, resolved through getResources().getColor when the labels are styled.
	 */
	private static final int SELECTED_COLOR = R.color.black;
	private static final int UNSELECTED_COLOR = R.color.grey;
	private static final String TAG = TwitterFragment.class.getSimpleName();

	/**
	 * Set in onActivityCreated, before the options menu is built, because onCreateOptionsMenu
	 * reads it.
	 */
	private Activity activity;
	protected String hashtag;
	protected String user;
	/**
	 * The search term actually sent; null or empty means the next load resolves it from
	 * configuration.
	 */
	protected String queryString;
	protected boolean showButtons;
	protected boolean changeActionBar;
	/**
	 * True from the task's onPreExecute to the end of onPostExecute.
	 */
	protected boolean loading = false;
	protected Race race;
	/**
	 * Keyed by language ISO code, with DEFAULT_MAP_ELEMENT as the fallback key.
	 */
	protected Map<String, String> twitterHashtagMap;
	protected Map<String, String> twitterUserMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = this.getArguments();

		if (bundle != null) {
			this.hashtag = bundle.getString(TwitterFragment.BUNDLE_EXTRA_TWITTER_HASHTAG);
			this.user = bundle.getString(TwitterFragment.BUNDLE_EXTRA_TWITTER_USER);
			// Missing flags default to false; without arguments the fields stay null and false.
			this.showButtons = bundle.getBoolean(TwitterFragment.BUNDLE_EXTRA_TWITTER_SHOW_BUTTONS, false);
			this.changeActionBar = bundle.getBoolean(TwitterFragment.BUNDLE_EXTRA_TWITTER_CHANGE_ACTIONBAR, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.twitter_fragment, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity = getActivity();

		setHasOptionsMenu(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);

		// Configuramos el menu
		activity.getMenuInflater().inflate(R.menu.main, menu);

		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
		
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// A new drawer toggle is built on each menu creation and replaces the drawer's previous
		// listener.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
		
		if (showButtons) {
			// With buttons shown, the compose button gets a Spanish hashtag prefix when the
			// language code is "es" and the English one for any other code.
			F1ActionBarManager.INSTANCE.showFillButtton(1, menu);
			if (ContentManager.INSTANCE.getCurrentLanguage().getIsoCode().equals("es"))
				F1ActionBarManager.INSTANCE.showPencilTwitterButton(menu, (FragmentActivity) activity, "#F1Live24ES ");
			else
				F1ActionBarManager.INSTANCE.showPencilTwitterButton(menu, (FragmentActivity) activity, "#F1Live24EN ");
		} else {
			// Without buttons, the back button takes the drawer toggle's place.
			F1ActionBarManager.INSTANCE.showButtonBack(drawer, toggle, activity);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Defaults fill only missing values; the task may later overwrite them from configuration.
		if (this.hashtag == null || this.hashtag.length() == 0)
			this.hashtag = F1_HASHTAG;
		if (this.user == null || this.user.length() == 0)
			this.user = F1_USER;

		View view = this.getView();

		if (view != null) {
			View layoutButtons = view.findViewById(R.id.twitter_fragment_buttons_layout);
			layoutButtons.setVisibility(this.showButtons ? View.VISIBLE : View.GONE);
		}

		// Runs on every resume, so coming back from the authorization screen re-checks
		// authorization and loads the list.
		this.loadData();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (F1AdsManager.isAdsEnable) {
			F1AdsManager.setAdsInterstitial(getActivity());
		}

	}

	public void loadData() {

		// getView is not null-checked, so this must only run while the fragment's view exists.
		final Activity activity = this.getActivity();
		View view = this.getView();

		View loadingLayout = view.findViewById(R.id.twitter_fragment_loading_layout);
		View contentLayout = view.findViewById(R.id.twitter_fragment_content_layout);

		// Without authorization, only the loading layout is shown and its button opens the
		// authorization activity; nothing is fetched.
		if (!TwitterManager.getInstance().isAuthorized(activity)) {

			loadingLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);

			View button = loadingLayout.findViewById(R.id.twitter_fragment_loading_button);

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					TwitterManager.getInstance().launchAuthorization(activity, F1TwitterAuthorizationActivity.class);
				}
			});
		} else {

			// While a task is running, the call does nothing, so a reload requested then is
			// dropped.
			if (!loading) {
				loadingLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);

				LoadTwitterProgressAsyncTask loadTask = new LoadTwitterProgressAsyncTask(activity, (ViewGroup) view);
				loadTask.execute();
			}

		}

	}

	/**
	 * Resets both labels to grey, then marks the active query black and makes the other label
	 * clickable; a null query or one equal to user selects the user label, and any other query
	 * selects the hashtag label.
	 */
	private void initButtons() {
		View view = getView();

		if (view != null) {

			TextView f1User = (TextView) view.findViewById(R.id.twitter_fragment_content_f1_user);
			TextView f1Hashtag = (TextView) view.findViewById(R.id.twitter_fragment_content_f1_hashtag);
			View newTweet = view.findViewById(R.id.twitter_fragment_content_new_tweet);

			f1User.setTextColor(this.getResources().getColor(UNSELECTED_COLOR));
			f1Hashtag.setTextColor(this.getResources().getColor(UNSELECTED_COLOR));

			f1Hashtag.setText(this.hashtag);
			f1User.setText(this.user);

			if (queryString != null && !queryString.equals(this.user)) {
				f1User.setOnClickListener(new ChangeHashtagClickListener(this.user));
				f1Hashtag.setTextColor(this.getResources().getColor(SELECTED_COLOR));
				f1Hashtag.setOnClickListener(null);
			} else {
				f1User.setOnClickListener(null);
				f1User.setTextColor(this.getResources().getColor(SELECTED_COLOR));
				f1Hashtag.setOnClickListener(new ChangeHashtagClickListener(this.hashtag));
			}

			// Rebuilt after each load so the listener gets the current race.
			newTweet.setOnClickListener(new F1NewTweetListener(this.getActivity(), this.race));
		}
	}

	public class ChangeHashtagClickListener implements View.OnClickListener {

		private String newHashtag;

		public ChangeHashtagClickListener(String newHashtag) {
			this.newHashtag = newHashtag;
		}

		@Override
		public void onClick(View view) {
			TwitterFragment.this.queryString = this.newHashtag;
			TwitterFragment.this.loadData();

			// Removes its own listener so a second tap cannot start another switch; initButtons
			// reattaches listeners after the load.
			view.setOnClickListener(null);
		}
	}

	/**
	 * Maps row view ids for the library's wrapper; the thumbnail view is looked up on first use
	 * and cached per row.
	 */
	public class ViewWrapperTweet extends TwitterWrapperBase {

		SmartImageView smartThumbnail;

		public ViewWrapperTweet(View base) {
			super(base);
		}

		public SmartImageView getSmartThumbnail() {
			if (smartThumbnail == null) {
				smartThumbnail = (SmartImageView) base.findViewById(getThumbnailViewId());
			}
			return smartThumbnail;
		}

		/**
		 * These ids are looked up inside each row view, so they must exist in the row layout
		 * passed to TweetAdapter.
		 */
		protected Integer getThumbnailViewId() {
			return R.id.ImageViewTwitterProfile;
		}

		protected Integer getTextViewId() {
			return R.id.TextViewTwitterMessage;
		}

		protected Integer getAuthorViewId() {
			return R.id.TextViewTwitterNick;
		}

		protected Integer getUsernameViewId() {
			return R.id.TextViewTwitterUserName;
		}

		protected Integer getDateViewId() {
			return R.id.TextViewTwitterDate;
		}

	}

	public class TweetAdapter extends TwitterAdapter {

		public TweetAdapter(Activity context, List<twitter4j.Status> objects, int rowLayoutResId) {

			super(context, objects, rowLayoutResId);

		}

		@Override
		public TwitterWrapperBase getWrapperInstance(View base) {

			return new ViewWrapperTweet(base);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return super.getView(position, convertView, parent);
		}

		@Override
		protected void setImageDrawable(TwitterWrapperBase wrapper, User user, String urlValue) {
			// The cast holds because getWrapperInstance creates only ViewWrapperTweet; the image
			// loads from the URL only when wrapper, user and URL are all non-null.
			if (wrapper != null && user != null && urlValue != null) {
				ViewWrapperTweet customWrapper = ((ViewWrapperTweet) wrapper);
				SmartImageView image = customWrapper.getSmartThumbnail();
				image.setImageUrl(urlValue);

			}
		}

	}

	private class LoadTwitterProgressAsyncTask extends ProgressAsyncTask<Void, Void, List<twitter4j.Status>> {

		public LoadTwitterProgressAsyncTask(Context context, ViewGroup contentView) {
			super(context, contentView);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			TwitterFragment.this.loading = true;

		}

		@Override
		protected List<twitter4j.Status> doInBackground(Void... params) {
			List<twitter4j.Status> listTweet;

			// Configuration is consulted only when no query has been chosen. For example, with
			// language "fr" and a hashtag map holding only "default", the default entry becomes
			// the hashtag.
			if (queryString == null || queryString.length() <= 0) {

				try {

					// The race is replaced by a new Race on each resolution.
					TwitterFragment.this.race = new Race();
					twitterHashtagMap = DataManager.INSTANCE.getConfiguration(getActivity()).getTwitterHashtag();
					twitterUserMap = DataManager.INSTANCE.getConfiguration(getActivity()).getTwitterUser();
					String isocode = ContentManager.INSTANCE.getCurrentLanguage().getIsoCode();

					if (twitterHashtagMap != null) {
						if (twitterHashtagMap.containsKey(isocode)) {
							hashtag = twitterHashtagMap.get(isocode);
						} else if (twitterHashtagMap.containsKey(DEFAULT_MAP_ELEMENT)) {
							hashtag = twitterHashtagMap.get(DEFAULT_MAP_ELEMENT);
						}
					}

					if (twitterUserMap != null) {
						if (twitterUserMap.containsKey(isocode)) {
							user = twitterUserMap.get(isocode);
						} else if (twitterUserMap.containsKey(DEFAULT_MAP_ELEMENT)) {
							user = twitterUserMap.get(DEFAULT_MAP_ELEMENT);
						}
					}

				} catch (Exception e) {
					// Any failure is printed, and the hashtag and user set in onResume are kept.
					e.printStackTrace();
				}
				// Outside the try, so it runs even after a failure: the user query is used when
				// buttons show, otherwise the hashtag.
				queryString = showButtons ? user : hashtag;
			}

			if (queryString != null && queryString.length() > 0) {
				// Fetches tweets for the query, passing 15 as the limit argument.
				listTweet = TwitterManager.getInstance().getTweets(queryString, 15);
			} else {
				// An empty query gives an empty list, which shows the empty view below.
				listTweet = new ArrayList<twitter4j.Status>();
			}
			return listTweet;
		}

		@Override
		protected void onPostExecute(List<twitter4j.Status> result) {
			super.onPostExecute(result);

			// Runs before the view check; initButtons does its own null check.
			TwitterFragment.this.initButtons();

			Activity activity = getActivity();
			View view = getView();

			if (view != null && activity != null) {
				// A null result leaves the previous adapter in place; both null and empty results
				// show the empty container.
				if (result != null) {
					ListView list = (ListView) view.findViewById(R.id.twitter_fragment_list);

					TwitterAdapter adapter = new TweetAdapter(activity, result, R.layout.row_f1_twitter);
					list.setVisibility(View.VISIBLE);
					list.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}

				if (result == null || result.size() == 0) {
					view.findViewById(R.id.emptyViewContainer).setVisibility(View.VISIBLE);
				} else {
					view.findViewById(R.id.emptyViewContainer).setVisibility(View.GONE);
				}
			}
			// Cleared even when the view is gone, so later loads are not blocked.
			TwitterFragment.this.loading = false;
		}

	}

}
