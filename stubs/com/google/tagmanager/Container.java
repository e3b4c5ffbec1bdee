/*
 * Stand-in for Google Tag Manager v3's Container, which no registry serves: the opened container,
 * known by its id only.
 */
package com.google.tagmanager;

public class Container {

	private final String containerId;

	Container(String containerId) {
		this.containerId = containerId;
	}

	public String getContainerId() {
		return containerId;
	}
}
