/*
 * Stand-in for Google Tag Manager v3's ContainerOpener, which no registry serves: nothing is
 * downloaded; the container is available at once and the notifier is told before openContainer
 * returns.
 */
package com.google.tagmanager;

public class ContainerOpener {

	public enum OpenType {
		PREFER_NON_DEFAULT,
		PREFER_FRESH
	}

	public interface Notifier {
		void containerAvailable(Container container);
	}

	private ContainerOpener() {
	}

	/**
	 * timeoutMillis may be null, for the default timeout; the stand-in never waits.
	 */
	public static void openContainer(TagManager tagManager, String containerId, OpenType openType,
			Long timeoutMillis, Notifier notifier) {
		Container container = new Container(containerId);
		if (notifier != null) {
			notifier.containerAvailable(container);
		}
	}
}
