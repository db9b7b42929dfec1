/*
 * Shows one news article inside a pager. onCreate reads the page position and the article, parsed
 * from JSON with DataManager's shared Gson, from the arguments. onCreateView inflates the layout
 * and showData fills in the date, title, content and image. It also sets the visibility of the
 * back and forward arrows by comparing the stored position with the page count of the activity's
 * ViewPager. A click on an arrow goes through a GoToPositionListener subclass, which computes the
 * target index and scrolls the pager there if the index is in range. Subclasses can override
 * showNavigationButtons and getCurrentPagerPosition to change this behaviour.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gm.racing.data.AdsConfiguration;
import com.gm.racing.data.News;
import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.DataManager;
import com.google.gson.Gson;
import com.loopj.android.image.SmartImageView;

import java.text.SimpleDateFormat;

public class NewsFragment extends Fragment {
	
	public static final String BUNDLE_EXTRA_NEWS_INFO = "news_info";
	public static final String BUNDLE_EXTRA_NEWS_POSITION = "position";
	
	private static final String TAG = NewsFragment.class.getSimpleName();
	
	protected News news;
	protected int position;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getArguments();
		if(bundle != null){
			this.position = bundle.getInt(BUNDLE_EXTRA_NEWS_POSITION);
			String newsJson = bundle.getString(BUNDLE_EXTRA_NEWS_INFO);
			// Parsing uses DataManager's shared Gson instance rather than a plain new Gson().
			Gson gsonInstance = DataManager.INSTANCE.getCustomGsonInstance();
			this.news = gsonInstance.fromJson(newsJson, News.class);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_fragment, null);
		
		this.showData(view);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		this.getActivity();
		AdsConfiguration adsConfiguration = DataManager.INSTANCE.getAdsConfiguration();
		if(adsConfiguration != null)
			adsConfiguration.getTimeDetailNews();
		
	}
	
	public void showData(View view){
		if(view != null){
			TextView txtDate = (TextView)view.findViewById(R.id.news_fragment_date);
	        TextView txtTitle = (TextView)view.findViewById(R.id.news_fragment_title);
	        TextView txtText = (TextView)view.findViewById(R.id.news_fragment_text);
	        SmartImageView imgImage = (SmartImageView)view.findViewById(R.id.news_fragment_image);
	        View newsFragmentArrowBack = view.findViewById(R.id.news_fragment_arrow_back);
	        View newsFragmentArrowForward = view.findViewById(R.id.news_fragment_arrow_forward);
	        
	        // Day/month/year with two-digit day and month and a four-digit year; the date field is
	        // left untouched when created is null.
	        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			if(news.getCreated() != null)
				txtDate.setText(sdf.format(news.getCreated()));
			if(news.getTitle() != null)
				txtTitle.setText(news.getTitle());
			else
				txtTitle.setText("");
			if(news.getContent() != null){
				// LinkMovementMethod lets links inside the content text respond to taps.
				txtText.setMovementMethod(LinkMovementMethod.getInstance());
				txtText.setText(news.getContent());
			}
			else
				txtText.setText("");
			imgImage.setImageUrl(ContentManager.INSTANCE.getNewsImageUrl(getActivity(),news.getImage()),R.drawable.news_default_image);
			if(this.showNavigationButtons()){
				int currentPosition = this.getCurrentPagerPosition();
				int pagerCount = this.getPagerCount();
				// With 5 pages, position 0 hides back and shows forward, and position 4 shows back
				// and hides forward; with no pager the count is 0, so forward is hidden.
				if(currentPosition > 0)
					newsFragmentArrowBack.setVisibility(View.VISIBLE);
				else
					newsFragmentArrowBack.setVisibility(View.GONE);
				if(currentPosition < pagerCount - 1)
					newsFragmentArrowForward.setVisibility(View.VISIBLE);
				else
					newsFragmentArrowForward.setVisibility(View.GONE);
				
				newsFragmentArrowBack.setOnClickListener(new GoBackPositionListener());
				newsFragmentArrowForward.setOnClickListener(new GoForwardPositionListener());
				
			} else {
				newsFragmentArrowBack.setVisibility(View.GONE);
				newsFragmentArrowForward.setVisibility(View.GONE);
			}
		}
	}
	
	public void hideData(View view){
        view = this.getView();
		if(view != null)
			view.setVisibility(View.GONE);
	}
	
	/**
	 * Hook for subclasses; the base class always shows the arrows.
	 */
	public boolean showNavigationButtons(){
		return true;
	}
	
	/**
	 * Returns null when the fragment is detached or the activity has no pager view.
	 */
	protected ViewPager getPager(){
		ViewPager result = null;
		Activity activity = this.getActivity();
		if(activity != null){
			result = (ViewPager)activity.findViewById(R.id.pager);
		}
		return result;
	}
	
	protected int getPagerCount(){
		int result = 0;
		ViewPager pager = this.getPager();
		if(pager != null && pager.getAdapter() != null)
			result = pager.getAdapter().getCount();
		return result;
	}
	
	/**
	 * Returns the index passed in the arguments, not the pager's live current item.
	 */
	protected int getCurrentPagerPosition(){
		return this.position;
	}
	
	public abstract class GoToPositionListener implements View.OnClickListener {

		protected abstract int getPositionToGo();
		@Override
		public void onClick(View v) {
			
			ViewPager pager = NewsFragment.this.getPager();
			if(pager != null && pager.getAdapter() != null){
				int pagerNumber = NewsFragment.this.getPagerCount();
				int positionToGo = this.getPositionToGo();
				// Out-of-range targets are ignored, so a click with an empty pager does nothing.
				if(positionToGo >= 0 && positionToGo < pagerNumber)
					pager.setCurrentItem(positionToGo, true);
			}
			
			
		}
		
	}
	
	
	public class GoForwardPositionListener extends GoToPositionListener{

		@Override
		protected int getPositionToGo() {
			int result = 0;
			int currentPosition = NewsFragment.this.getCurrentPagerPosition();
			int pagerCount = NewsFragment.this.getPagerCount();
			// Position 2 of 5 pages gives 3; on the last page (4 of 5) the result stays 0.
			if(currentPosition < pagerCount - 1)
				result = currentPosition + 1;
			return result;
		}
		
	}
	
	public class GoBackPositionListener extends GoToPositionListener{

		@Override
		protected int getPositionToGo() {
			int result = 0;
			int currentPosition = NewsFragment.this.getCurrentPagerPosition();
			// Position 3 gives 2; at position 0 the result stays 0.
			if(currentPosition > 0)
				result = currentPosition - 1;
			return result;
		}
		
	}
	
}
