/*
 * Displays one gallery page. onCreate reads the footer text, image URL and index from the
 * arguments written by GalleryFragmentPager's adapter. onCreateView loads the URL into a
 * SmartImageView, with a default drawable as fallback, and sets the footer text. getPagerCount
 * finds the ViewPager with id pager in the hosting activity and returns its adapter's page count,
 * or 0 when that is unavailable; GoToImageListener uses it to bound jumps to another page.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gm.racing.main.R;
import com.loopj.android.image.SmartImageView;

public class GalleryFragmentPagerItem extends Fragment {
	
	public static final String BUNDLE_EXTRA_IMAGE_FOOTER = "image_footer";
	public static final String BUNDLE_EXTRA_IMAGE_URL = "image_url";
	public static final String BUNDLE_EXTRA_IMAGE_POSITION = "image_position";
	
	
	private static final String TAG = GalleryFragmentPagerItem.class.getSimpleName();
	
	private String imageFooter;
	private String imageUrl;
	private int imagePosition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments the fields stay null and 0, so the view shows the default drawable.
		if(bundle != null){
			this.imageFooter =  bundle.getString(BUNDLE_EXTRA_IMAGE_FOOTER);
			this.imageUrl = bundle.getString(BUNDLE_EXTRA_IMAGE_URL);
			this.imagePosition = bundle.getInt(BUNDLE_EXTRA_IMAGE_POSITION);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.gallery_fragment_pager_item, null);
		SmartImageView contentViewImage = (SmartImageView) contentView.findViewById(R.id.fragment_image_image);
		TextView contentViewText = (TextView) contentView.findViewById(R.id.fragment_image_footer);
		// A null URL shows the bundled default directly; otherwise the default is passed as the
		// fallback for the remote load.
		if(imageUrl != null)
			contentViewImage.setImageUrl(imageUrl,R.drawable.news_default_image);
		else 
			contentViewImage.setImageResource(R.drawable.news_default_image);
		
		contentViewText.setText(this.imageFooter);
		this.getPagerCount();
		Log.d("IMAGE_POSITION",""+this.imagePosition);
		
		
		return contentView;
	}
	
	private class GoToImageListener implements View.OnClickListener {

		private int position;
		
		public GoToImageListener(int position){
			super();
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			ViewPager pager = ((ViewPager)GalleryFragmentPagerItem.this.getActivity().findViewById(R.id.pager));
			int pagerNumber = getPagerCount();
			// The target must lie in 0..count-1; when no pager is found the count is 0 and the
			// pager never moves.
			if(this.position >= 0 && this.position < pagerNumber)
				pager.setCurrentItem(this.position, true);
		}
		
	}
	
	private int getPagerCount(){
		int result = 0;
		Activity activity = getActivity();
		if(activity != null){
			ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
			// Any exception, such as a pager without an adapter, is swallowed and leaves the
			// result at 0.
			if(pager != null)
				try{
					result = pager.getAdapter().getCount();
				} catch(Exception e){}
		}
		return result;
	}
}
