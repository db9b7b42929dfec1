/*
 * Maps a session's raw type and status numbers onto DataManager's session enums.
 */
package com.gm.racing.data.ex;

import com.gm.racing.data.Session;
import com.gm.racing.manager.DataManager;

public class SessionEx extends Session {

	private static final int STATUS_ENDED = -1;
	private static final int STATUS_LIVE = 0;
	private static final int STATUS_NOT_STARTED = 1;

	public DataManager.SessionType getSessionType() {
		// getType() must be a valid index into SESSION_TYPES, or the array access throws
		// ArrayIndexOutOfBoundsException.
		return DataManager.SESSION_TYPES[getType()];
	}

	public DataManager.SessionStatus getSessionStatus() {
		DataManager.SessionStatus sessionStatus;
		switch (getStatus()) {
			case STATUS_ENDED:
				sessionStatus = DataManager.SessionStatus.ended;
				break;
			case STATUS_LIVE:
				sessionStatus = DataManager.SessionStatus.live;
				break;
			case STATUS_NOT_STARTED:
				sessionStatus = DataManager.SessionStatus.notStarted;
				break;
			// Any other status code, for example 2, is treated as not started, the same as 1.
			default:
				sessionStatus = DataManager.SessionStatus.notStarted;
				break;
		}
		return sessionStatus;
	}
}
