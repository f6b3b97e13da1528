package com.evlario.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets the framework's own TabHost run under Robolectric, so that a tab starts its activity. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
