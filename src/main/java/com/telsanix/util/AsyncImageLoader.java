package com.telsanix.util;

/**
 * The adapters that hold one of these (Friadpter, Orgadpter, adminadpter, …) only create it: they
 * load their images with Universal-Image-Loader, so no member is ever called on it.
 */
public class AsyncImageLoader {

	public AsyncImageLoader() {
	}
}
