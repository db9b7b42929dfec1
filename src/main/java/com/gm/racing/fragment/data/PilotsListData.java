/*
 * Collects Pilot objects one at a time; the list starts empty, is never null, and getPilots
 * returns the live list.
 */
package com.gm.racing.fragment.data;

import com.gm.racing.data.Pilot;
import java.util.ArrayList;
import java.util.List;

public class PilotsListData {

	private List<Pilot> pilots = new ArrayList<Pilot>();

	public List<Pilot> getPilots() {
		return pilots;
	}

	public void addPilot(Pilot pilot) {
		pilots.add(pilot);
	}
}
