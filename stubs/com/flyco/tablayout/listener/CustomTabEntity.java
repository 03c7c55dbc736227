// Stand-in for FlycoTabLayout 2.x (not served by any registry): the members this app calls, written from its callers.
package com.flyco.tablayout.listener;

/** One tab of a CommonTabLayout: its title and its selected/unselected icon resources. */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
