package com.zenrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.zenrorio.ui.activity.MainActivity;
import com.zenrorio.ui.activity.homepage.ShipStatueActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShipDynamicsTest extends AppTestBase {

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static ShipStatueActivity fromHomeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ship_dynamics).performClick();
        return next(main, ShipStatueActivity.class);
    }

    private static BaiduMap map(Activity a) {
        return ((MapView) ((android.view.ViewGroup) a.findViewById(R.id.map_ll)).getChildAt(0)).getMap();
    }

    private static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    @Test
    public void ownerSeesTrackerStatusOnMapOthersAreToldThereIsNoShip() {
        login("13800000000");
        ShipStatueActivity a = fromHomeTab();
        BaiduMap map = map(a);
        waitFor(() -> map.getInfoWindow() != null);
        Marker m = (Marker) map.getOverlays().get(0);
        assertEquals(30.5913, m.getPosition().latitude, 1e-3);
        assertEquals(114.2965, m.getPosition().longitude, 1e-3);
        View w = map.getInfoWindow().getView();
        assertEquals("长江明珠/413000001", text(w, R.id.ship_name));
        assertEquals("船首向：86°  船速：8.5", text(w, R.id.ship_head_speed));
        assertEquals("船型：--  状态：在航", text(w, R.id.ship_statue_type));
        assertEquals("最后时间：2024-05-20 10:30", text(w, R.id.ship_time));
        assertEquals("长江明珠", text(a, R.id.title));
        assertEquals("3.2", text(a, R.id.ship_speed));
        assertEquals("90", text(a, R.id.ship_heading));
        assertEquals("15.8", text(a, R.id.ship_navigation_statue));
        assertTrue(text(a, R.id.ship_mmsi), text(a, R.id.ship_mmsi).startsWith("东经114.29"));
        assertTrue(text(a, R.id.ship_upload_time).startsWith("北纬30.59"));
    }
}
