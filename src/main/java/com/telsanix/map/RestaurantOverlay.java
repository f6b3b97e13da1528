/*
 * Draws one marker icon on a Baidu map at mGeoPoint. The icon is decoded once in the constructor,
 * and the point is projected to screen pixels on each draw, so nothing appears while mGeoPoint is
 * null.
 */
package com.telsanix.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.evlario.activity.R;

public class RestaurantOverlay extends Overlay {

	protected Paint mPaint = new Paint();
	private Bitmap restBitmap;
	public GeoPoint mGeoPoint;
	
	public RestaurantOverlay(Context context){
		restBitmap = BitmapFactory.decodeResource(context .getResources(),
				R.drawable.icon_mark);
	}
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (mGeoPoint != null) {
			//标记所对应的像素坐标
			Point curPixels = null;
			// 根据经纬度来取得标记所对应的像素坐标
			curPixels = mapView.getProjection().toPixels(mGeoPoint, null);
			// 以标记中心对准坐标点
			int x = curPixels.x - restBitmap.getWidth()/2 ;
			// Half the bitmap size is subtracted on both axes so the icon sits centered on the
			// point: a 40x40 icon at pixel (100, 200) is drawn from (80, 180).
			int y = curPixels.y - restBitmap.getHeight()/2 ;
			canvas.drawBitmap(restBitmap, x, y, null); 
		
		}
	}
}
