package com.evlario.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Lets TabActivity.getTabHost() return the TabHost of the layout, as on a device. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
