/*
 * Carries one contact for ContactAdapter, which shows name, desc as the relation and phno as the
 * phone number, and loads image_url as the picture.
 */
package com.raldetra.mank.model;

/**
 * One person of a contacts list.
 */
public class ContactModel {
	private String image_url;
	private String name;
	private String desc;
	private String phno;

	public String getImage_url() { return image_url; }
	public void setImage_url(String image_url) { this.image_url = image_url; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getPhno() { return phno; }
	public void setPhno(String phno) { this.phno = phno; }
}
