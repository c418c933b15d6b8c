package com.lorridor.ui.progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.progress.UIJob;

/**
 * Runs code later on the UI thread of a display as a UI job of the Jobs framework.
 * The runnable runs once the job is scheduled and the display's event loop runs; it is dropped
 * when the display is disposed first.
 */
public class UIJobHelper
{
	/** Name of the jobs started by {@link #runUIJobSystem(Runnable)}; system jobs are not shown to the user. */
	private static final String SYSTEM_JOB_NAME = "UI update"; //$NON-NLS-1$

	private UIJobHelper()
	{
	}

	/**
	 * Schedules the runnable as a UI job on the given display.
	 * @param runnable Code to run on the display's UI thread
	 * @param name Job name (shown in progress views for non-system jobs)
	 * @param system True for a system job, hidden from the user
	 * @param display Display whose UI thread runs the job
	 */
	public static void runUIJob(final Runnable runnable, String name, boolean system, Display display)
	{
		UIJob job = new UIJob(display, name)
		{
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor)
			{
				runnable.run();
				return Status.OK_STATUS;
			}
		};
		job.setSystem(system);
		job.schedule();
	}

	/**
	 * Schedules the runnable as a system UI job on the current thread's display, or on the default
	 * display when called from another thread.
	 */
	public static void runUIJobSystem(Runnable runnable)
	{
		Display display = Display.getCurrent();
		runUIJobSystem(runnable, display != null ? display : Display.getDefault());
	}

	/**
	 * Schedules the runnable as a system UI job on the given display.
	 */
	public static void runUIJobSystem(Runnable runnable, Display display)
	{
		runUIJob(runnable, SYSTEM_JOB_NAME, true, display);
	}
}
