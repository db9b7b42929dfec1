/*
 * Shows a list of items as a grid of images and, on a tap, swaps in a pager fragment opened at the
 * tapped item. loadAdapter binds the items to the GridView once the fragment has a view and an
 * activity. The adapter's getView then asks the subclass for each item's image URL and falls back
 * to the subclass's default image. A tap builds the pager arguments from the item position, asks
 * the subclass for the pager fragment, and replaces the navigation_content container with it on
 * the back stack.
 */
package com.gm.racing.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.gm.racing.main.R;
import com.loopj.android.image.SmartImageView;

import java.util.List;

/**
 * Fragment que carga un Grid 
 * Al hacer click sobre alguna imagen abre el fragment pager de la galería
 * 
 * Debe implementarse para uso específico 
 *
 * @param <T> tipo de los elementos de la galería
 */
public abstract class GridGalleryFragment<T> extends Fragment {
	
	/**
	 * Adaptador para Grid
	 */
	public class GridGalleryAdapter extends ArrayAdapter<T> {
		
		public GridGalleryAdapter(Context context, List<T> objects) {
			// getView is overridden and inflates its own layout, so the layout id passed to
			// ArrayAdapter is not used to build the grid cells.
			super(context, -1, objects);
		}
		
		@Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A view is inflated and given a holder only when the grid has none to recycle; a
            // recycled view already carries its holder in its tag.
            if (convertView == null) {
            	LayoutInflater inflater = getActivity().getLayoutInflater();
                
                convertView = getConvertView(parent, inflater);
                ViewHolder holder = getViewHolder(convertView);
                //save the viewHolder with the convertView
                convertView.setTag(holder);
            }
            
            //get the viewHolder and the item
            ViewHolder holder = (ViewHolder) convertView.getTag();
            T item = getItem(position); 
            String url = null;
            try {
            	// An exception from the subclass lookup is treated like a missing URL, so that
            	// cell shows the default image and the rest of the grid still loads.
            	url = getGridGalleryImageUrl(getActivity(), item);
            } catch (Exception e) {
            	e.printStackTrace();
            	url = null;
            }
            if (url != null) {
	            holder.smartImageView.setImageUrl(url, getDefaultGridGalleryImage());	 
            } else {
            	holder.smartImageView.setImageResource(getDefaultGridGalleryImage());
            }
            
            // The listener is set again on every bind, so a recycled view opens the position it
            // shows now, not the one it was first created for.
            convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) { 
					// activity is the field set by loadAdapter; until that call it is null and
					// taps do nothing.
					if (activity != null) {
						Bundle bundle = getImageFragmentPagerArguments(position);
						Fragment fragment = getGridGalleryFragmentPagerInstance();
						fragment.setArguments(bundle);
						
						FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.navigation_content, fragment);
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        // Adding the transaction to the back stack lets Back return from the pager
                        // to this grid.
                        ft.addToBackStack(null);
                        ft.commit();
					}
				}
            });
            return convertView;
        }

		protected View getConvertView(ViewGroup parent, LayoutInflater inflater) {
			return inflater.inflate(R.layout.image_grid_item, parent, false);
		}

		protected ViewHolder getViewHolder(View convertView) {
			ViewHolder result = new ViewHolder();
			// The inflated root view is cast straight to SmartImageView, so image_grid_item must
			// have one as its top-level element or this cast fails.
			result.smartImageView = (SmartImageView) convertView;
			return result;
		}
	}
	
	/**
	 * Clase que guarda una vista
	 * Evitar hacer inflate 
	 */
	public static class ViewHolder {
        public SmartImageView smartImageView;
    }
 
    protected abstract String getGridGalleryImageUrl(FragmentActivity activity, T item);
    protected abstract Fragment getGridGalleryFragmentPagerInstance();
    protected abstract int getDefaultGridGalleryImage();
    
	private List<T> mItems;
	private FragmentActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_images_grid, null);
	}
	
	/**
	 * Load adapter
	 */
	public void loadAdapter (List<T> items) {
		 // The activity is stored even when the list is rejected below. A null or empty list, or a
		 // fragment without a view, leaves the grid as it was, so call this after onCreateView has
		 // returned.
		 activity = getActivity();
		 View view = getView();
		 if (activity != null && view != null && items != null && items.size() > 0) {
			mItems = items;
			ArrayAdapter<T> adapter = new GridGalleryAdapter(activity, mItems);
			GridView gridView = (GridView) view.findViewById(R.id.gridViewMultimedia);
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The position is stored under the key that IndicatorFragmentPager.onCreate reads, so tapping
	 * the fourth cell (position 3) opens the pager on page 3.
	 */
	protected Bundle getImageFragmentPagerArguments(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt(IndicatorFragmentPager.BUNDLE_EXTRA_KEY_PAGE_SELECTED, position);
		return bundle;
	}
	
	public List<T> getItems() {
		return mItems;
	}
}
