/*
 * Shows a list of DataTypeBean choices, one text row per bean. getCount and getItem read straight
 * from the list passed in, which is kept by reference, not copied. getView inflates a row only
 * when no recycled view is offered, keeps its TextView in a ViewHolder stored as the row's tag,
 * and on every call writes the keyName of the bean at that position.
 */
package com.zenrorio.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.model.DataTypeBean;

import java.util.List;

/**
 * Choices of TypeActivity; each row shows the item's keyName.
 */
public class TypeAdapter extends BaseAdapter {

    private List<DataTypeBean> dataTypeBeans;
    private LayoutInflater inflater;

    public TypeAdapter(Context context, List<DataTypeBean> dataTypeBeans) {
        super();
        this.dataTypeBeans = dataTypeBeans;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataTypeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataTypeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, not a value taken from the bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, so findViewById runs only for
        // newly inflated rows.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.type_list_item, null);
            viewHolder.typeNameTv = (TextView) convertView.findViewById(R.id.type_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DataTypeBean bean = dataTypeBeans.get(position);
        // A null entry leaves the text as it was, which on a recycled row is the text of the item
        // it showed before.
        if (bean != null) {
            viewHolder.typeNameTv.setText(bean.keyName);
        }
        return convertView;
    }

    class ViewHolder {
        TextView typeNameTv;
    }

}
