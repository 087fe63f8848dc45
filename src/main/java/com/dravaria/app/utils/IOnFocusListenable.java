/*
 * Contract for one callback that is told whether the window gained or lost focus.
 */
package com.dravaria.app.utils;

public interface IOnFocusListenable {
	 public void onWindowFocusChanged(boolean hasFocus); 
}
