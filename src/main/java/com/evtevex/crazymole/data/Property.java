/*
 * Holds one store item, filled through setters. CrazyMole.buyProperty reads id, type, price and
 * count from it to decide whether to equip, charge or add to the stack.
 */
package com.evtevex.crazymole.data;

/**
 * A row of the store table (CRAZYMOLE_LEVELS_PROPERTY); x and y are where StoreView last drew it.
 */
public class Property {
	private int id;
	private String name;
	/**
	 * 1 means a hammer, which is bought once and then equipped. Any other value means a prop whose
	 * count goes up with each purchase.
	 */
	private int type;
	private int price;
	private int visble;
	private int attack;
	/**
	 * For a hammer, nonzero means owned; for a prop, the number held.
	 */
	private int count;
	private int use;
	private int status;
	/**
	 * Together with y, set by the drawing code and used to place the item on the shelf.
	 */
	private float x;
	private float y;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setVisble(int visble) {
		this.visble = visble;
	}

	public void setAttack(int attack) {
		this.attack = attack;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getUse() {
		return use;
	}

	public void setUse(int use) {
		this.use = use;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
