/*
 * Checks how ProgressAsyncTask shows and removes its progress overlay on a content FrameLayout,
 * and how a message view takes the content's place. Each test builds a Task over the same content
 * and calls execute(), which runs doInBackground at once with the replaced executor. It then idles
 * the main looper so that onPostExecute runs. doInBackground records whether the overlay was
 * present at that moment, so the assertions can check the state during the run afterwards. The
 * content starts with one child, old, so any view added later is child 1.
 */
package com.gi.androidutilities.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gi.androidutilities.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ProgressAsyncTaskTest {

	private Context context;
	private FrameLayout content;
	/** What the content showed before the tasks ran. */
	private View old;
	/** Whether the overlay lay over the content while doInBackground ran. */
	private Boolean overlayWhileRunning;

	@Before
	public void setUp() {
		// doInBackground runs inside execute(); onPostExecute waits for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		context = RuntimeEnvironment.getApplication();
		content = new FrameLayout(context);
		old = new View(context);
		// old goes in first, so it stays child 0, and the overlay or message added later is child
		// 1, which the tests index directly.
		content.addView(old);
	}

	private class Task extends ProgressAsyncTask<Void, Void, Boolean> {
		Task(boolean showProgress, boolean locked) {
			// In these tests the first flag turns the overlay on and the last makes it take
			// touches; the fourth argument is true in every task here.
			super(context, content, showProgress, true, locked);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The field stays null until a task runs; assertTrue on a null Boolean fails with an
			// unboxing exception instead of a clean assertion.
			overlayWhileRunning = getContentView().findViewById(R.id.progress_async_task_bar_container) != null;
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Calls super first, then puts up the message with the app name string, which the
			// tests read back from child 1.
			showEmpty(com.gm.racing.main.R.string.app_name);
		}
	}

	@Test
	public void overlayWhileRunningThenEmptyMessageInPlaceOfTheContent() {
		new Task(true, false).execute();
		assertTrue(overlayWhileRunning);
		View overlay = content.findViewById(R.id.progress_async_task_bar_container);
		assertFalse(overlay.isClickable());

		// onPostExecute runs only here, so until now the overlay is still in place.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(content.findViewById(R.id.progress_async_task_bar_container));
		assertEquals(2, content.getChildCount());
		assertEquals(context.getString(com.gm.racing.main.R.string.app_name), ((TextView) content.getChildAt(1)).getText().toString());
		assertEquals(View.INVISIBLE, old.getVisibility());
	}

	@Test
	public void lockedOverlayTakesTouchesAndNewRunClearsMessage() {
		// With showProgress false no overlay is added, and after the looper runs only the message
		// joins old.
		new Task(false, false).execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(overlayWhileRunning);
		assertEquals(2, content.getChildCount());

		// A new run removes the message and shows old again; the count stays 2 because the locked
		// overlay now fills child 1, and being clickable it catches touches meant for old.
		new Task(true, true).execute();
		assertTrue(overlayWhileRunning);
		assertEquals(2, content.getChildCount());
		assertEquals(View.VISIBLE, old.getVisibility());
		assertTrue(content.getChildAt(1).isClickable());
	}
}
