/*
 * Holds one row of the entities table: the menu entry it belongs to, a property name and its
 * value.
 */
package com.raldetra.mank.data;

/**
 * One property of a menu entry's content, such as a link or a contact's phone.
 */
public class EntityModel {
	private int id;
	private int menu_id;
	/**
	 * Names what the value is, such as "dashboard", "link", or the contact properties "images",
	 * "names", "relations" and "phones".
	 */
	private String property;
	private String value;
	private String tail;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getMenu_id() { return menu_id; }
	public void setMenu_id(int menu_id) { this.menu_id = menu_id; }
	public String getProperty() { return property; }
	public void setProperty(String property) { this.property = property; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
	public String getTail() { return tail; }
	public void setTail(String tail) { this.tail = tail; }

	@Override
	public String toString() {
		// For logging; prints every field.
		return "EntityModel{id=" + id + ", menu_id=" + menu_id + ", property=" + property
				+ ", value=" + value + ", tail=" + tail + "}";
	}
}
