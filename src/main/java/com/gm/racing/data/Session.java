/*
 * A race session as Gson reads it, with its live state, current lap, flag and times.
 */
package com.gm.racing.data;

import com.google.gson.annotations.SerializedName;
import java.util.Date;

/**
 * Sesion de una carrera. type indexa DataManager.SESSION_TYPES; status: -1 terminada, 0 en vivo, 1 sin empezar.
 */
public class Session {

	@SerializedName("session_id")
	private int sessionId;

	private int type;

	/**
	 * Read with the -1/0/1 codes. A missing key reads as 0, which is the live value.
	 */
	private int status;

	/**
	 * The current lap as text, exactly as the JSON sends it.
	 */
	@SerializedName("actual_lap")
	private String actualLap;

	private String flag;

	@SerializedName("start_date")
	private Date startDate;

	@SerializedName("end_date")
	private Date endDate;

	public int getSessionId() {
		return sessionId;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public String getActualLap() {
		return actualLap;
	}

	public String getFlag() {
		return flag;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}
}
