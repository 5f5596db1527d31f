/*
 * Mirrors a row of the dashboard table, where text is stored in the name column; the helper
 * returns tiles ascending by sort_order, and a tile opens by starting its target as an intent
 * action with its id as an extra.
 */
package com.raldetra.mank.model;

/**
 * One dashboard tile: its name, icon address and the screen it opens.
 */
public class DashboardModel {
	private int id;
	private String text;
	private String target;
	private int sort_order;
	private String icon;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public String getTarget() { return target; }
	public void setTarget(String target) { this.target = target; }
	public int getSort_order() { return sort_order; }
	public void setSort_order(int sort_order) { this.sort_order = sort_order; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
}
