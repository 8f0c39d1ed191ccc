/*
 * Holds a uid and sid as an ActiveAndroid row in table "SESSION", reached through a lazily created
 * shared instance.
 */
package com.braneza.ezudao;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

@Table(name = "SESSION")
public class SESSION extends Model {
	
	public static SESSION instance;
	public static SESSION getInstance()
	{
		if (instance == null) {
			instance = new SESSION();
		}
		return instance;
	}
	
	@Column(name = "uid")
	public int uid;

	@Column(name = "sid")
	public String sid;
}
