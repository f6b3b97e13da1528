package com.evlario.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Lets the framework's own TabSpec keep its indicator and content, for RealTabHost. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
