/*
 * Mirrors a row of the menus table; the text is set only through the constructor, and toString
 * returns it so an ArrayAdapter shows it.
 */
package com.raldetra.mank.model;

/**
 * One menu row: its text, the menu it sits under and the screen it opens.
 */
public class MenuModel {
	private int id;
	/**
	 * The id of the menu entry this row is listed under; getMenus selects rows by it.
	 */
	private int parent_id;
	private String text;
	private String target;
	private int sort_order;

	public MenuModel(String text) {
		this.text = text;
	}

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getParent_id() { return parent_id; }
	public void setParent_id(int parent_id) { this.parent_id = parent_id; }
	public String getText() { return text; }
	public String getTarget() { return target; }
	public void setTarget(String target) { this.target = target; }
	public int getSort_order() { return sort_order; }
	public void setSort_order(int sort_order) { this.sort_order = sort_order; }

	// The list shows the row's text
	@Override
	public String toString() {
		return text;
	}
}
