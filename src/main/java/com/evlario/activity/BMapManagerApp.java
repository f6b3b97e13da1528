/*
 * Application class that sets up shared services once per process. It starts the map manager with
 * the key from resources, configures the global image loader and initializes push. It keeps itself
 * in a static field so the static map listener can record a key failure on the running instance.
 * It releases the map manager in onTerminate.
 */
package com.evlario.activity;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 
 * OnCreate()时需要做的事情：初始化BMapManager
 * 
 */
public class BMapManagerApp extends FrontiaApplication {
	static BMapManagerApp managerApp;
	BMapManager mBMapMan = null;
	boolean m_bKeyRight = true;
	String mStrKey;
	private static final String TAG = "JPush";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("BMapApiDemoApp", "onCreate");
		// Set before the map manager's init so a permission callback from the listener already
		// finds the instance.
		managerApp = this;
		mStrKey = getString(R.string.key_baidu);
		mBMapMan = new BMapManager(this);
		mBMapMan.init(mStrKey, new MyGeneralListener());
		mBMapMan.getLocationManager().setNotifyInternal(10, 5);
		// The memory cache is capped at 30 MB and the disc cache at 50 MB and 100 files; LIFO
		// order loads the most recently requested images first.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(30 * 1024 * 1024))
				.memoryCacheSize(30 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.threadPriority(0)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.writeDebugLogs()
				.build();
		
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(configuration);	
		
		// 初始化JPush推送服务
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}
	
	
	
	@Override
	public void onTerminate() {
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onTerminate();
	}
	

	// 常用事件监听，用来处理通常的网络错误，授权验证错误等
	static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Log.i("MyGeneralListener", "onGetNetworkState error is "
					+ iError);

		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.i("MyGeneralListener", "onGetPermissionState error is "
					+ iError);
			// Only code 300 clears the flag; other codes are just logged.
			if (iError == 300) {
				// 授权Key错误：
				managerApp.m_bKeyRight = false;
			}
		}
	}
}
