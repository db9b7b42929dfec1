/*
 * Shows a dialog offering to buy or restore the ad-removal subscription. The positive button buys
 * and the negative button restores. Each button calls the subscription manager only when the
 * configured store is Google, but records its tracking event for any store. A screen view is
 * tracked each time the dialog is built.
 */
package com.gm.racing.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.gm.racing.main.R;
import com.gm.racing.manager.ContentManager;
import com.gm.racing.manager.F1SubscriptionManager;
import com.gm.racing.manager.TrackingManager;

public class SubscriptionFragment extends DialogFragment {
  
	public static SubscriptionFragment newInstance() {
		return new SubscriptionFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
    	
        // onCreateDialog runs while the fragment is attached, so getActivity is used here without
        // a null check.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    
        // Set the dialog message
	    builder.setMessage(R.string.subscription_fragment_text)
	    // Set the action buttons
	           .setPositiveButton(R.string.subscription_fragment_button_buy, new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int id) {
	            	   Activity activity = getActivity();
	            	    if(activity != null) {
		            	   // Buying is started only for the Google store; with any other store the
		            	   // button only records the event.
		            	   if (ContentManager.INSTANCE.getStore().equals(ContentManager.Store.Google)) {
		            		   F1SubscriptionManager.INSTANCE.buySubscription(activity);
		       	    	   }
		            	   // The buy event is tracked only when the activity is non-null.
		            	   TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventRemoveAds.buy);
		            	}
	               }
	           })
	           .setNegativeButton(R.string.subscription_fragment_button_restore, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	            	   Activity activity = getActivity();
	                  
	                   // The restore path checks the activity and the store together, and the
	                   // tracking call after it sits outside that check.
	                   if(activity != null && ContentManager.INSTANCE.getStore().equals(ContentManager.Store.Google)) {
	            		   F1SubscriptionManager.INSTANCE.restoreSubscription(activity);
	                   }
	                   // The restore event is recorded on every click, with whatever activity was
	                   // read, even when no restore was started.
	                   TrackingManager.INSTANCE.trackEvent(activity, TrackingManager.EventCategory.interaccion, TrackingManager.EventRemoveAds.restore);
	               }
	           });
	    
	    // Tracked on every onCreateDialog call, so each rebuild of the dialog counts as a view.
	    TrackingManager.INSTANCE.screenViewed(getActivity(), TrackingManager.Screens.removeAds);
	    
	    // Create the AlertDialog object and return it
        return builder.create();
    }
    
}
