/*
 * Builds AMap overlay option objects for drawing a run's track: polylines for single segments,
 * whole paths and pace-coloured gradients, plus markers for start, end, current position and
 * distance points. Callers get one shared instance through getInstance and add the returned
 * options to a map themselves. The only instance state, lineWidth, changed by setLineWidth, feeds
 * just the two two-point polyline builders, so it must be set before calling them to take effect.
 * filterUnstablePoint edits and returns the caller's own list.
 */
package com.fenvavo.epk.pk.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.fenvavo.epk.R;
import com.fenvavo.epk.pk.entity.ResultLatLng;
import com.fenvavo.epk.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MapOverlayFactory {
    /**
     * Created lazily by getInstance; the constructor stays public, so separate instances with
     * their own lineWidth can still be made.
     */
    private static MapOverlayFactory instance;
    /**
     * Width used by the two-point segment builders; the black two-point line draws one wider, 21
     * by default.
     */
    private float lineWidth = 20;

    public MapOverlayFactory() {
    }

    /**
     * Synchronized so two threads calling this first at the same moment cannot each create an
     * instance.
     */
    public static synchronized MapOverlayFactory getInstance() {
        if(instance == null) {
            instance = new MapOverlayFactory();
        }

        return instance;
    }

    /**
     * 滤除噪点
     *
     * @param list
     * @return
     */
    public List<LatLng> filterUnstablePoint(List<LatLng> list) {
        // A single point is returned as is, and an empty list skips the loop; every return hands
        // back the same list object, edited in place.
        if (list.size() == 1) {
            return list;
        }
        // Of two points more than 1 metre apart the second is dropped; two closer points fall
        // through to the loop, where neither index has two neighbours to compare, so both stay.
        if (list.size() == 2 && AMapUtils.calculateLineDistance(list.get(0), list.get(1)) > 1) {
            list.remove(1);
            return list;
        }
        for (int ii = 0; ii < list.size(); ii++) {
            if (ii < list.size() - 2) {
                // While two later points exist, a point is removed if its hop to the next point is
                // longer than the next hop, e.g. hops of 10 m then 5 m drop it; ii-- re-tests the
                // same index against the shifted list.
                if (AMapUtils.calculateLineDistance(list.get(ii), list.get(ii + 1)) > AMapUtils.calculateLineDistance(list.get(ii + 1), list.get(ii + 2))) {
                    list.remove(ii);
                    ii--;
                }
            } else if (ii >= 2) {
                // For the last two indices the test runs backwards: the point goes if its hop from
                // the previous point is longer than the hop before that.
                if (AMapUtils.calculateLineDistance(list.get(ii), list.get(ii - 1)) > AMapUtils.calculateLineDistance(list.get(ii - 1), list.get(ii - 2))) {
                    list.remove(ii);
                    ii--;
                }

            }
        }
        return list;
    }
    public PolylineOptions getDotPolylineOptions(LatLng p1,LatLng p2){
        // Solid black segment with zIndex 15, so it sits above the zIndex 7 track lines built
        // here.
        return new PolylineOptions().add(p1, p2)
                .width(lineWidth + 1)
                .setDottedLine(false)
                .color(Color.parseColor("#000000"))
                .zIndex(15)
                .geodesic(true);
    }
    public  MarkerOptions getEndPointMarkerOptions(Context context,LatLng latLng,boolean isEnd) {
        // isEnd chooses the finish icon, otherwise the location marker; the bitmap is decoded from
        // resources on every call.
        int id= isEnd?R.drawable.ic_finish_data_end:R.drawable.location_marker;
        return new MarkerOptions().position(latLng).draggable(true).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),id))).setFlat(false).perspective(true);
    }
    public  MarkerOptions getGpsMilePointMarkerOptions(LatLng latLng,BitmapDescriptor bitmapDescriptor) {
       // Anchored at the icon centre so the supplied descriptor is centred on the point rather
       // than standing on it.
       return new MarkerOptions().position(latLng).draggable(true).icon(bitmapDescriptor).setFlat(false).perspective(true).anchor(0.5f,0.5f);
    }
    public  PolylineOptions getPolyFucklineOptions(Context context,List<LatLng> latLngs){
        // Solid red 6 dp path at the same zIndex as the other track lines.
        return new PolylineOptions()
                .addAll(latLngs)
                .zIndex(7)
                .color(Color.RED)
                .width(DensityUtils.dip2px(context, 6));
    }
    /**
     * 复制 LatLng 列表
     */
    public List<LatLng> switchAmapLatLngs(List<LatLng> oldlist) {
        // New list holding the same element references, so adding to or removing from it leaves
        // oldlist untouched.
        List<LatLng> latLngs = new ArrayList<>();
        for (LatLng latLng2 : oldlist) {
            latLngs.add(latLng2);
        }
        return latLngs;
    }
    public PolylineOptions getDotPolylineOptions(Context context,List<LatLng> latLngs){
        // Dotted 6 dp geodesic path coloured from the qinghua resource.
        return new PolylineOptions()
                .addAll(latLngs)
                .width(DensityUtils.dip2px(context, 6))
                .setDottedLine(true)
                .color(context.getResources().getColor(R.color.qinghua))
                .zIndex(7)
                .geodesic(true);
    }
    /**
     * 绘制两个坐标点之间的线段,从以前位置到现在位置
     *
     * @param latLngPrev
     * @param latLngNext
     */
    public PolylineOptions getPolylineOptions(LatLng latLngPrev, LatLng latLngNext) {
        return new PolylineOptions().add(latLngPrev, latLngNext)
                .zIndex(7)
                .color(Color.argb(255, 153, 102, 204))
                .width(lineWidth);
    }
    public  PolylineOptions getPolylineOptions(Context context, List<ResultLatLng> list) {
        PolylineOptions options = new PolylineOptions();
        List<Integer> colors = new ArrayList<>();
        for (ResultLatLng result : list) {
            options.add(new LatLng(result.getLat(), result.getLng()));
            // A zero presp maps to speed 0 instead of dividing by zero; e.g. presp 3.0 gives 3600
            // / 3.0 = 1200.
            int speed = result.getPresp() == 0 ? 0 : ((int) (3600 / result.getPresp()));
            // Appending at colors.size() keeps exactly one colour per vertex in vertex order,
            // which the gradient relies on.
            colors.add(colors.size(), getSpeedColor(speed));
        }
        options.useGradient(true)
                .zIndex(7)
                .colorValues(colors)
                .width(DensityUtils.dip2px(context, 6));
        return options;
    }
    public  MarkerOptions getRunningMarkerOption(Context context) {
        // No position is set; the caller must position this centre-anchored marker before it can
        // be shown.
        return new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(),R.drawable.location_marker))).anchor(0.5f, 0.5f);
    }
    /**
     * 设置起点图标
     */
    public MarkerOptions getStartPointMarkerOptions(Context context, LatLng latLng) {
        return new MarkerOptions().position(latLng).draggable(true).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_finish_data_start))).setFlat(false).perspective(true);
    }
    /**
     * 根据配速来设置polyoption 的 线的颜色
     *
     * @param speed 配速
     */
    private   int getSpeedColor(int speed) {
        int r = 128, g = 0, b = 211;
        // Traced: 1200 takes the first branch (75, 0, 130), and 0 from a zero presp reaches the
        // final else (153, 102, 204).
        if (speed > 900) {
            r = 75;      //靛蓝
            g = 0;
            b = 130;
        } else if (speed > 800 && speed < 859) {
            r = 128;    //紫色
            g = 0;
            b = 128;
        } else if (speed > 700 && speed < 759) {
            r = 138;//紫罗兰
            g = 43;
            b = 226;
        } else if (speed > 600 && speed < 659) {
            r = 148;//紫罗兰
            g = 0;
            b = 211;
        } else if (speed > 500 && speed < 559) {
            r = 153;//兰花紫
            g = 50;
            b = 204;
        } else if (speed > 400 && speed < 459) {
            r = 186;//中兰花紫
            g = 85;
            b = 211;
        } else if (speed > 200 && speed < 359) {
            r = 147;//中紫色
            g = 112;
            b = 219;
        } else {
            r = 153;
            g = 102;
            b = 204;
        }
        return Color.argb(255, r, g, b);
    }
    /**
     * 设置线的宽度
     */
    public void setLineWidth(float width) {
        // Only options built after this call use the new width; options already returned keep
        // theirs.
        lineWidth = width;
    }
}
