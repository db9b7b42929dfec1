/*
 * Pairs a StaticInfo with the next Race; both are set only by the constructor, so a change needs a
 * new instance.
 */
package com.gm.racing.fragment.data;

import com.gm.racing.data.Race;
import com.gm.racing.data.StaticInfo;

public class FrontendData {

	private StaticInfo staticInfo;

	private Race nextRace;

	public FrontendData(StaticInfo staticInfo, Race nextRace) {
		this.staticInfo = staticInfo;
		this.nextRace = nextRace;
	}

	public StaticInfo getStaticInfo() {
		return staticInfo;
	}

	public Race getNextRace() {
		return nextRace;
	}
}
