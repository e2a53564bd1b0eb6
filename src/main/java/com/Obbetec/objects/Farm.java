/*
 * Holds one farm chart entry in memory: target coordinates as text, the troop count and kind sent,
 * the id and name of the sending village, and the world. Values are set through the constructor
 * and plain getters and setters; nothing here touches the database. getRealTroopKind turns a troop
 * display name into a short code. toString gives a one-line description for logs.
 */
package com.Obbetec.objects;

public class Farm {
	/**
	 * Id of the farm chart entry, stored as an int, whereas Village stores its id as a String.
	 */
	private int _id;
	/**
	 * Coordinates are stored as text, so no range or format is checked.
	 */
	private String x, y;
	private int troopAmount;
	private String troopKind;
	private int fromVillage;
	private String fromVillageName;
	private String world;

	/**
	 * Create a new Farm object using the parameters.
	 * 
	 * @param _id
	 *            the id of the farm chart entry
	 * @param x
	 * @param y
	 * @param troopAmount
	 * @param troopKind
	 * @param village
	 * @param villageName
	 * @param world
	 */
	public Farm(int _id,
			String x,
			String y,
			int troopAmount,
			String troopKind,
			int village,
			String villageName,
			String world) {
		super();
		this._id = _id;
		this.x = x;
		this.y = y;
		this.troopAmount = troopAmount;
		this.troopKind = troopKind;
		this.fromVillage = village;
		this.fromVillageName = villageName;
		this.world = world;
	}

	/**
	 * Maps the argument, not the troopKind field, to a short code, e.g. "Light cavalry" gives
	 * "light" and "Scout" gives "spy". Matching is exact and case sensitive. An unknown name
	 * returns the empty string, and a null argument throws NullPointerException.
	 */
	public String getRealTroopKind(String troopKind) {
		String trueTroopKind = "";
		if (troopKind.equals("Spear fighter")) {
			trueTroopKind = "spear";
		}
		if (troopKind.equals("Swordsman")) {
			trueTroopKind = "sword";
		}
		if (troopKind.equals("Axeman")) {
			trueTroopKind = "axe";
		}
		if (troopKind.equals("Archer")) {
			trueTroopKind = "archer";
		}
		if (troopKind.equals("Scout")) {
			trueTroopKind = "spy";
		}
		if (troopKind.equals("Light cavalry")) {
			trueTroopKind = "light";
		}
		if (troopKind.equals("Mounted archer")) {
			trueTroopKind = "marcher";
		}
		if (troopKind.equals("Heavy cavalry")) {
			trueTroopKind = "heavy";
		}
		return trueTroopKind;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public int getTroopAmount() {
		return troopAmount;
	}

	public void setTroopAmount(int troopAmount) {
		this.troopAmount = troopAmount;
	}

	public String getTroopKind() {
		return troopKind;
	}

	public void setTroopKind(String troopKind) {
		this.troopKind = troopKind;
	}

	public int getFromVillage() {
		return fromVillage;
	}

	public void setFromVillage(int fromVillage) {
		this.fromVillage = fromVillage;
	}

	public String getWorld() {
		return world;
	}

	public void setWorld(String world) {
		this.world = world;
	}

	public String getFromVillageName() {
		return fromVillageName;
	}

	public void setFromVillageName(String fromVillageName) {
		this.fromVillageName = fromVillageName;
	}

	/**
	 * Example: x 500, y 400, world w, village Home and 100 Axeman gives "Farm village [500:400] in
	 * world [w] attacked from [Home] with [100 Axeman]".
	 */
	@Override
	public String toString() {
		return "Farm village [" + x + ":" + y + "] in world [" + world + "] attacked from ["
				+ fromVillageName + "] with [" + troopAmount + " " + troopKind + "]";
	}

}
