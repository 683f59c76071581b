/*
 * Stand-in for the desugar runtime helper (a build-tool artefact, not served by any registry),
 * written from the app's call sites: Throwable methods called the way desugared code calls them.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

	public static void printStackTrace(Throwable t) {
		t.printStackTrace();
	}
}
