/*
 * ActiveAndroid model storing an option name and id per row.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PopupOptions")
public class PopupOptions extends Model{
	@Column(name = "OptionsName")
	private String OptionsName;
	@Column(name = "OptionsId")
	private String OptionsId;
	
	public String getOptionsName() {
		return OptionsName;
	}
	/**
	 * Assigns without this. because the parameter differs in case from the field; renaming it to
	 * match would assign the parameter to itself.
	 */
	public void setOptionsName(String optionsName) {
		OptionsName = optionsName;
	}
	public String getOptionsId() {
		return OptionsId;
	}
	public void setOptionsId(String optionsId) {
		OptionsId = optionsId;
	}
	
}
