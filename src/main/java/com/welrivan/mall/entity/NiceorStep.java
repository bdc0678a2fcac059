/*
 * ActiveAndroid model storing two int flags, isstep and isnice, alongside pid and type strings in
 * the NiceorStep table.
 */
package com.welrivan.mall.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "NiceorStep")
public class NiceorStep extends Model{
	
	@Column(name = "isstep")
	private int isstep;
	@Column(name = "isnice")
	private int isnice;
	@Column(name = "pid")
	private String pid;
	@Column(name = "type")
	private String type;
	public void setIsstep(int isstep) {
		this.isstep = isstep;
	}
	public void setIsnice(int isnice) {
		this.isnice = isnice;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Returns the stored int rather than a boolean; a field never set reads as 0.
	 */
	public int isIsstep() {
		return isstep;
	}
	/**
	 * Same int-returning pattern as isIsstep.
	 */
	public int isIsnice() {
		return isnice;
	}
	public String getPid() {
		return pid;
	}
	public String getType() {
		return type;
	}
	
}
