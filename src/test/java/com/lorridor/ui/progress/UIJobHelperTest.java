/*
 * Checks that a runnable passed to UIJobHelper.runUIJob from a worker thread runs on the display's
 * own thread.
 */
package com.lorridor.ui.progress;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

class UIJobHelperTest {

	@Test
	void runsTheRunnableOnTheUIThread() throws Exception {
		Display display = Display.getDefault();
		AtomicReference<Thread> ranOn = new AtomicReference<Thread>();
		Thread worker = new Thread(() -> UIJobHelper.runUIJob(() -> ranOn.set(Thread.currentThread()), "test job", false, display));
		worker.start();
		worker.join();
		// The worker only schedules the job, so the test pumps events for up to five seconds,
		// sleeping briefly when none is pending, until the runnable records its thread.
		long end = System.currentTimeMillis() + 5000;
		while (ranOn.get() == null && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		assertSame(display.getThread(), ranOn.get());
	}
}
