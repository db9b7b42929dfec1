/*
 * Indexes PilotProfile entries by driver id for lookup through getPilotProfileMap, which stays
 * null until the list setter runs.
 */
package com.gm.racing.fragment.data;

import com.gm.racing.data.PilotProfile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PilotProfileData {

	private Map<Integer, PilotProfile> pilotProfileMap;

	public Map<Integer, PilotProfile> getPilotProfileMap() {
		return pilotProfileMap;
	}

	/** Guarda las fichas por id de piloto */
	public void setPilotProfileList(List<PilotProfile> profiles) {
		// Each call starts a fresh map, so profiles from an earlier call are dropped.
		pilotProfileMap = new HashMap<Integer, PilotProfile>();
		for (PilotProfile p : profiles) {
			// A later profile with the same driver id replaces an earlier one.
			pilotProfileMap.put(p.getDriverId(), p);
		}
	}
}
