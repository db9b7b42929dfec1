/*
 * Indexes Stat entries by driver id, and every setStats call rebuilds the map from scratch.
 */
package com.gm.racing.fragment.data;

import com.gm.racing.data.Stat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatsData {

	private Map<Integer, Stat> statsMap;

	public Map<Integer, Stat> getStatsMap() {
		return statsMap;
	}

	/** Guarda las estadisticas por id de piloto */
	public void setStats(ArrayList<Stat> stats) {
		statsMap = new HashMap<Integer, Stat>();
		for (Stat s : stats) {
			// When driver ids repeat, only the last Stat in the list is kept.
			statsMap.put(s.getDriverId(), s);
		}
	}
}
