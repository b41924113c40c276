/*
 * Makes every item of a bottom navigation bar show its label, by reaching into the bar's first
 * child, its internal menu view.
 */
package com.welvonix.espayfb.utils;

import android.annotation.SuppressLint;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;

public class BottomNavigationViewHelper {
    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view){
        // A bar with no child views is left unchanged.
        if(view.getChildCount()>0)
        {
            BottomNavigationMenuView menuView=(BottomNavigationMenuView)view.getChildAt(0);
            if(menuView!=null)
            {
                menuView.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
                // Rebuilds the item views so they pick up the new label mode.
                menuView.updateMenuView();
            }
        }
    }
}
