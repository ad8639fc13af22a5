/*
 * Contract for views that can be shown and hidden on request.
 */
package com.seltevik.widget;

public interface ViewBaseAction {
	void show();
	void hide();
}
