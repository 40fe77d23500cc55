/*
 * Keeps a list of activities in a shared instance reached through getInstance, so code can finish
 * groups of them by class. push drops entries that are already finishing before it appends. The
 * two finish methods walk the list with an iterator and remove each matched entry before calling
 * finish on it, unless it is already finishing.
 */
package com.MelleMex.Utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class ActivityStack {
	
	private final static class ActivityStackHolder {  
    private static ActivityStack INSTANCE = new ActivityStack();  
  } 
	
	private List<Activity> activities;
	
	public ActivityStack() {
		activities = new ArrayList<Activity>();
	}
	
  /**  
    * Get singleton object of ActivityStack.  
    */  
  public static ActivityStack getInstance() {  
    // The holder class is initialised on the first call, so the shared instance is created lazily,
    // and only once, under the JVM's class-initialisation rules.
    return ActivityStackHolder.INSTANCE;  
  } 
	
	public void push(Activity activity) {
		ListIterator<Activity> listIterator = activities.listIterator();
		while (listIterator.hasNext()) {
			if (listIterator.next().isFinishing()) {
				listIterator.remove();
			}
		}
		activities.add(activity);
	}
	
	/**
	 * Close all Activities except those of the given class.
	 * @param activity
	 */
	public void finishOtherActivities(Class<?> activity) {
		ListIterator<Activity> listIterator = activities.listIterator();
		Activity at;
		while (listIterator.hasNext()) {
			at = listIterator.next();
			// Matching uses exact class equality, so an instance of a subclass of the given class
			// is finished, not kept.
			if (!at.getClass().equals(activity)) {
				listIterator.remove();
				if (!at.isFinishing()) {
					at.finish();
				}
			}
		}
	}

	/**
	 * Shut down particular Activities.
	 * @param activity
	 */
	public void finishActivitiesOf(Class<?> activity) {
		ListIterator<Activity> listIterator = activities.listIterator();
		Activity at;
		while (listIterator.hasNext()) {
			at = listIterator.next();
			if (at.getClass().equals(activity)) {
				listIterator.remove();
				if (!at.isFinishing()) {
					at.finish();
				}
			}
		}
	}
}
