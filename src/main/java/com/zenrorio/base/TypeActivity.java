/*
 * Shows a pick-one list of type entries in a small window and returns the tapped entry to the
 * caller. onCreate reads the "type" extra to choose which list to show, taking it from a
 * MyApplication lookup, building it locally, or falling back to getShipType() when no bean is
 * found. Both onCreate and the loadData override fill dataTypeBeans the same way, refresh the
 * adapter and resize the window to fit the rows. initView must run before either of them, because
 * it creates the adapter they notify.
 */
package com.zenrorio.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrorio.Constant;
import com.zenrorio.MyApplication;
import com.zenrorio.R;
import com.zenrorio.model.DataTypeBean;
import com.zenrorio.ui.activity.homepage.ShipBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TypeActivity extends ShipBaseActivity {
    private TypeAdapter adapter;
    private ListView typeListView;
    /**
     * Backing list shared with TypeAdapter; it is cleared and refilled in place so the adapter
     * keeps the same list object.
     */
    private List<DataTypeBean> dataTypeBeans = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with onTouchEvent below, touching outside the window closes the picker.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.type);
        // Must come before the list is filled, since the adapter it creates is needed by
        // notifyDataSetChanged further down.
        initView();
        Intent intent = getIntent();
        DataTypeBean bean = null;
        if (intent != null) {
            // A missing extra defaults to 0, so the ship type list is shown.
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                case 0:
                    //选择船舶类型
                    bean = MyApplication.getIns().getShipTypeUtil().queryType();
                    dataType = Constant.SHIP_TYPE;
                    break;
                // Cases 1, 2 and 3 all read the same free place lookup and set the same dataType.
                case 1:
                    bean = MyApplication.getIns().getFreePalceUtil().queryType();
                    dataType = Constant.FREE_PLACE;
                    break;
                case 2:
                    bean = MyApplication.getIns().getFreePalceUtil().queryType();
                    dataType = Constant.FREE_PLACE;
                    break;
                case 3:
                    bean = MyApplication.getIns().getFreePalceUtil().queryType();
                    dataType = Constant.FREE_PLACE;
                    break;
                case 4:
                    bean = MyApplication.getIns().getTranportTypeUtil().queryType();
                    dataType = Constant.TRANSPORT_TYPE;
                    break;
                case 5:
                    //选择技术工种
                    bean = MyApplication.getIns().getJobNameUtils().queryType();
                    dataType = Constant.JOB_NAME;
                    break;
                case 6:
                    //选择归属
                    bean = new DataTypeBean();
                    DataTypeBean dBean = new DataTypeBean();
                    List<DataTypeBean> list = new ArrayList<>();
                    dBean.keyName = getResources().getString(R.string.type_all);
                    list.add(dBean);
                    dBean.keyName = getResources().getString(R.string.type_ship_belong1);
                    list.add(dBean);
                    dBean = new DataTypeBean();
                    dBean.keyName = getResources().getString(R.string.type_ship_belong2);
                    list.add(dBean);
                    bean.dataTypeBeans = list;
                    break;
                case 7:
                    //选择在职时间
                    bean = new DataTypeBean();
                    DataTypeBean dtBean = new DataTypeBean();
                    List<DataTypeBean> lists = new ArrayList<>();
                    dtBean.keyName = getResources().getString(R.string.type_all);
                    lists.add(dtBean);
                    dtBean.keyName = getResources().getString(R.string.type_worktime1);
                    lists.add(dtBean);
                    dtBean = new DataTypeBean();
                    dtBean.keyName = getResources().getString(R.string.type_worktime2);
                    lists.add(dtBean);
                    dtBean = new DataTypeBean();
                    dtBean.keyName = getResources().getString(R.string.type_worktime3);
                    lists.add(dtBean);
                    dtBean = new DataTypeBean();
                    dtBean.keyName = getResources().getString(R.string.type_worktime4);
                    lists.add(dtBean);
                    bean.dataTypeBeans = lists;
                    break;
                case 8:
                    bean = MyApplication.getIns().getCrewTypeUtils().queryType();
                    dataType = Constant.CREW_TYPE;
                    break;
                case 9:
                    bean = MyApplication.getIns().getCrewLevelUtils().queryType();
                    dataType = Constant.CREW_LEVEL;
                    break;
            }
            // A type outside 0 to 9, or a lookup that returns null, leaves bean null and takes
            // this branch.
            if (bean == null) {
                getShipType();
            } else {
                dataTypeBeans.clear();
                // Drops the first entry of the bean's own list before copying, so it is missing
                // from the picker; an empty list makes remove(0) throw.
                bean.dataTypeBeans.remove(0);
                dataTypeBeans.addAll(bean.dataTypeBeans);
                adapter.notifyDataSetChanged();
                setHeight();
            }
        }
    }

    /**
     * Sizes the window from the row count: width is always 80% of the display, and height is 10%
     * per row up to five rows, then 60%.
     */
    private void setHeight() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (dataTypeBeans != null) {
            if (dataTypeBeans.size() > 5) {
                params.height = (int)(display.getHeight() * 0.6);
                params.width = (int)(display.getWidth() * 0.8);
            } else {
                // On a display 1920 pixels high, 4 rows give 1920 × 0.1 × 4 = 768 pixels; 6 or
                // more rows give 1152, and no rows gives a height of 0.
                params.height = (int)(display.getHeight() * 0.1 * dataTypeBeans.size());
                params.width = (int)(display.getWidth() * 0.8);
            }
        }
        getWindow().setAttributes(params);
    }

    @Override
    protected void initView() {
        super.initView();
        typeListView = (ListView) findViewById(R.id.type_list);
        adapter = new TypeAdapter(this, dataTypeBeans);
        typeListView.setAdapter(adapter);
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Returns the tapped entry under "typeBean" with result code 1001, then closes the
                // picker.
                intent.putExtra("typeBean", dataTypeBeans.get(position));
                setResult(1001, intent);
                finish();
            }
        });
    }

    @Override
    public void loadData(DataTypeBean dataTypeBean) {
        super.loadData(dataTypeBean);
        dataTypeBeans.clear();
        // Same first-entry removal as in onCreate, applied to the bean passed in.
        dataTypeBean.dataTypeBeans.remove(0);
        dataTypeBeans.addAll(dataTypeBean.dataTypeBeans);
        adapter.notifyDataSetChanged();
        setHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Closes the picker on a touch outside its window and consumes the event; any other touch
        // goes to the default handling.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

}
