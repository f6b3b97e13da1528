/* Stand-in for the Baidu Frontia SDK class FrontiaApplication: the Application that starts the sign-in and share service. Here a plain Application. */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
