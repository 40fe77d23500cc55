/*
 * Copies field values by reflection from orig into dest wherever both declare a field with the
 * same name and type name. A null argument is logged and skipped, and any reflection error is
 * logged instead of thrown, which stops the copy partway.
 */
package com.cylalix.audio.manage.config;

import android.util.Log;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

public class BeanCopyUtil {
	
	/**
	 * 从对象1中复制数据到对象2中，根据不同的类型判定，如果两个对象同时存在相同字段，且类型相同则复制
	 * @param dest 复制到的对象
	 * @param orig 被复制的对象
	 */
	public static void copyProperties(Object dest, Object orig){
		if(orig == null){
			Log.d("tag", "  error: copy property error: orig is null");
			return;
		}
		
		if(dest == null){
			Log.d("tag", "  error: copy property error: dest is null");
			return;
		}
		
		try {
			copyFields(dest, orig);
		} catch (Exception e) {
			Log.d("tag", "  error: copy property error: " + e.toString());
		}
	}
	
	/**
	 * Only fields declared directly on each runtime class are compared, so inherited fields are
	 * not copied. Types are matched by class name, so an int field does not match an Integer
	 * field. A null source value leaves the destination field unchanged, and the first
	 * name-and-type match ends the inner search.
	 */
	private static void copyFields(Object dest, Object orig) throws IllegalAccessException{
		Class clazz1 = dest.getClass();
		Field[] dfs = clazz1.getDeclaredFields();
		
		Class clazz2 = orig.getClass();
		Field[] ofs = clazz2.getDeclaredFields();
		
		AccessibleObject.setAccessible(dfs, true);
		AccessibleObject.setAccessible(ofs, true);
		
		for(int i = 0; i < ofs.length; i++){
			String origName = ofs[i].getName();
			String origType = ofs[i].getType().getName();
			for(int j = 0; j < dfs.length; j++){
				if(origName.equals(dfs[j].getName()) && origType.equals(dfs[j].getType().getName())){
					Object value = ofs[i].get(orig);
					if( value != null){
						dfs[j].set(dest, value);
					}
					break;
				}
			}
		}
	}
}
