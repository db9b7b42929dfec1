/*
 * Mutable holder for one Race, null until setNextRace is called.
 */
package com.gm.racing.fragment.data;

import com.gm.racing.data.Race;

public class NextRaceData {

	private Race nextRace;

	public Race getNextRace() {
		return nextRace;
	}

	public void setNextRace(Race nextRace) {
		this.nextRace = nextRace;
	}
}
