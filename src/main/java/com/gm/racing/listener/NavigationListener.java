/*
 * Closes the navigation drawer when a drawer menu item is tapped and reports the tap as handled.
 */
package com.gm.racing.listener;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.gm.racing.main.R;

import java.util.HashMap;
import java.util.Map;

public class NavigationListener implements NavigationView.OnNavigationItemSelectedListener {

    private AppCompatActivity activity;
    private Map<Class<? extends Fragment>,Fragment> fragments;
    private DrawerLayout drawer;
    private Fragment mContent;
    
	public NavigationListener(AppCompatActivity activity) {
		this.activity = activity;
		fragments = new HashMap<Class<? extends Fragment>,Fragment>();
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
		
		// When no activity was given, false is returned and the item is left unhandled.
		boolean result = false;
		if (activity != null) {
			
			// The drawer is looked up on the first tap and reused for later taps.
			if (drawer == null) {
				// Se obtiene el drawer 
				drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
			}
		    // Se cierra el drawer
		    drawer.closeDrawer(GravityCompat.START);
		    result = true;
		}
		
		return result;
	}
}
