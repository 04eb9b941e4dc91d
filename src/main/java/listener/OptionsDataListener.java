/*
 * onLoadFailed passes neither a reason nor a chain, unlike onDataLoaded.
 */
package listener;

import app.option.OptionChain;

/**
 * Told by the options master menu (OptionsMasterMenuFragment.addDataListener) about loading the
 * option chain of the chosen underlying and expiry.
 */
public interface OptionsDataListener {

	/** A new chain is being fetched; what was shown for the last one no longer holds. */
	void onLoadStarted();

	/**
	 * Takes no arguments, so the cause of the failure is not passed to the listener.
	 */
	void onLoadFailed();

	/** The chain is ready; it may be null when none was loaded. */
	void onDataLoaded(OptionChain chain);
}
