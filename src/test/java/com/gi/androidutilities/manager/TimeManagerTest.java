/*
 * Checks the shared TimeManager singleton. A handler registered for an id and a period is called
 * on the main looper once per elapsed period. It can be forced by id alone, and it stops only when
 * unregistered with its own period.
 */
package com.gi.androidutilities.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeManagerTest {

	@Test
	public void callsEachPeriodAtOnceOnForceAndNotAfterUnregister() {
		final List<Long> calls = new ArrayList<Long>();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		TimeManager.INSTANCE.registerEvent(7, 1000, new TimeManager.OnTimeElapsedHandler() {
			@Override
			public void onTimeElapsed(Long period) {
				super.onTimeElapsed(period);
				assertEquals(Looper.getMainLooper(), Looper.myLooper());
				calls.add(period);
			}
		});

		main.idleFor(Duration.ofMillis(999));
		assertEquals(0, calls.size());
		// 999 + 2001 = 3000 ms of looper time, so the 1000 ms event fires at 1000, 2000 and 3000.
		main.idleFor(Duration.ofMillis(2001));
		assertEquals(3, calls.size());

		// forced by id, whatever the period the caller knows; unregistered by id and period
		TimeManager.INSTANCE.forceEvent(7, 2000);
		main.idle();
		assertEquals(4, calls.size());
		assertEquals(Long.valueOf(1000), calls.get(3));
		// A mismatched period leaves the event registered, so the tick at 4000 ms still arrives as
		// call five.
		TimeManager.INSTANCE.unregisterEvent(7, 2000);
		main.idleFor(Duration.ofMillis(1000));
		assertEquals(5, calls.size());

		TimeManager.INSTANCE.unregisterEvent(7, 1000);
		main.idleFor(Duration.ofMillis(5000));
		assertEquals(5, calls.size());
	}
}
