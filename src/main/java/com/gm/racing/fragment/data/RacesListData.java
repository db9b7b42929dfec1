/*
 * Carries the race list together with a StaticInfoEx; both are setter-filled fields, null until
 * set, and the race setter accepts only an ArrayList.
 */
package com.gm.racing.fragment.data;

import com.gm.racing.data.Race;
import com.gm.racing.data.ex.StaticInfoEx;
import java.util.ArrayList;
import java.util.List;

public class RacesListData {

	private List<Race> races;

	private StaticInfoEx staticInfoEx;

	public List<Race> getRaces() {
		return races;
	}

	public StaticInfoEx getStaticInfoEx() {
		return staticInfoEx;
	}

	public void setStaticInfoEx(StaticInfoEx staticInfoEx) {
		this.staticInfoEx = staticInfoEx;
	}

	public void setRaces(ArrayList<Race> races) {
		this.races = races;
	}
}
