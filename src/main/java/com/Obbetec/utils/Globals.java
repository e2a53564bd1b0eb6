/*
 * Holds string constants for building game page addresses: a path ending in "village=" and one
 * "&screen=" query fragment per game screen. The strings are shaped to be joined, with the village
 * value after url_end and then one fragment, but nothing here builds or checks the result.
 */
package com.Obbetec.utils;

public class Globals {
	/**
	 * Has no host part, so a base address must come before it.
	 */
	public static final String url_end = "/game.php?village=";

	public static final String building_overview = "&screen=overview";
	public static final String building_main = "&screen=main";
	public static final String building_map = "&screen=map";
	public static final String building_workshop = "&screen=garage";

	public static final String building_smithy = "&screen=smith";
	public static final String building_barracks = "&screen=barracks";
	public static final String building_stable = "&screen=stable";
	/**
	 * Carries a second parameter, mode=inventory, as does the tribe fragment below.
	 */
	public static final String building_paladin = "&screen=statue&mode=inventory";

	public static final String building_wall = "&screen=wall";
	public static final String building_market = "&screen=market";
	public static final String building_academy = "&screen=snob";

	public static final String building_timber = "&screen=wood";
	public static final String building_clay = "&screen=stone";
	public static final String building_iron = "&screen=iron";
	public static final String building_farm = "&screen=farm";
	public static final String building_warehouse = "&screen=storage";
	public static final String building_hidingplace = "&screen=hide";

	public static final String building_rally = "&screen=place";
	public static final String building_tribe = "&screen=ally&mode=overview";
	public static final String building_tribeforum = "&screen=forum";
	public static final String building_mail = "&screen=mail";
	public static final String building_reports = "&screen=report";

	
}
