package com.meizu.gamesdk.update;

/**
 * A file the SDK keeps in its cache folder, fetched from the update server when it is missing.
 */
public abstract class UpdateAsset {
	public abstract String getFileName();
}
