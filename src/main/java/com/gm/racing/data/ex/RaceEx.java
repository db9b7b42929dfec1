/*
 * Resolves a race's country id to its Country through the shared static-info map, giving null for
 * an unknown id or an unbuilt map.
 */
package com.gm.racing.data.ex;

import com.gm.racing.data.Country;
import com.gm.racing.data.Race;
import com.gm.racing.manager.DataManager;

public class RaceEx extends Race {
	
	public Country getCountry(){
		return DataManager.INSTANCE.getStaticInfoEx().getCountriesMap().get(getCountryId());
	}
}
