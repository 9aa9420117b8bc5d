package com.rentevo.common;

/**
 * The game's settings. The service keys are the maker's and are not known here, so they stay
 * empty until the game is registered with each service.
 */
public class AppConfig {
	public static String chartboostAppId = "";
	public static String chartboostAppSignature = "";
	public static String trackerAdvertiserId = "";
	public static String trackerConversionKey = "";
	public static String partyTrackAppId = "";
	public static String partyTrackAppKey = "";

	// Folder names under external storage and under the app's private directory.
	public static String externalFolder = "rentevo";
	public static String internalResFolder = "res";

	/**
	 * Base URL of the resource server, ending with "/". ResourceDownloadTask reads the index
	 * <resourceBaseUrl><resource version>/<language code>.txt and each file's path below it.
	 */
	public static String resourceBaseUrl = "http://localhost:8080/";
}
