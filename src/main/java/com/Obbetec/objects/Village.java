/*
 * Represents a village by id, name and world, and writes villages into the Villages table through
 * the static DatabaseAdapter methods. The shared database must be open before addVillage or
 * addVillages is called.
 */
package com.Obbetec.objects;

import android.content.ContentValues;
import android.util.Log;

import com.Obbetec.database.DatabaseAdapter;

import java.util.ArrayList;

public class Village {
	/**
	 * The id is a String and goes into the _id column as text.
	 */
	private String _id;
	private String name;
	private String world;

	public Village(String _id, String name, String world) {
		super();
		this._id = _id;
		this.name = name;
		this.world = world;
	}

	/**
	 * Adds a village to the database.
	 * 
	 * @param village
	 *            which you want to add
	 */
	public static void addVillage(Village village) {
		Log.d("com.Obbetec.TribalAndroid", "Adding village: " + village.toString());
		ContentValues values = new ContentValues();
		// These column names must match the columns created by the create_database resource.
		values.put("_id", village._id);
		values.put("name", village.name);
		values.put("world", village.world);
		DatabaseAdapter.insert("Villages", values);
	}

	/**
	 * Adds a set of villages to the database
	 * 
	 * @param villages
	 *            The villages you want to add
	 * @param overwrite
	 *            delete all villages in the same world
	 */
	public static void addVillages(ArrayList<Village> villages, boolean overwrite) {
		// With overwrite, rows are removed using only the first village's world, so the list
		// should hold villages of one world. The list must not be empty, or get(0) throws
		// IndexOutOfBoundsException.
		if (overwrite) {
			DatabaseAdapter.delete("Villages", "world=?",
					new String[] { villages.get(0).getWorld() });
		}

		// Each village is a separate insert. A duplicate id makes insertOrThrow throw, and the
		// villages after it are not added.
		for (Village currentVillage : villages) {
			Village.addVillage(currentVillage);
		}
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWorld() {
		return world;
	}

	public void setWorld(String world) {
		this.world = world;
	}

	@Override
	public String toString() {
		return "Village id: " + _id + " name: " + name + " world: " + world;
	}
}
