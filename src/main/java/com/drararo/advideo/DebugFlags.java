/*
 * Holds one process-wide flag that other classes read to decide on debug output.
 */
package com.drararo.advideo;

/**
 * Switches on the library's debug messages.
 */
final class DebugFlags {
	/**
	 * A static, unsynchronized field; it is off until code sets it.
	 */
	static boolean debugEnabled = false;

	private DebugFlags() {
	}
}
