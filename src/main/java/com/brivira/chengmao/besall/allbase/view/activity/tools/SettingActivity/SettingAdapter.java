/*
 * Turns each SettingBean into a list row showing its name and size, with a delete button and a
 * path button. getView inflates a new row on every call, ignoring convertView, and tags each
 * button so that one click listener can tell the rows and the actions apart. Both buttons report
 * to the context, which must implement View.OnClickListener or the cast throws ClassCastException;
 * SettingActivity passes itself.
 */
package com.brivira.chengmao.besall.allbase.view.activity.tools.SettingActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brivira.chengmao.R;

import java.util.List;

public class SettingAdapter extends ArrayAdapter<SettingBean> implements View.OnClickListener {

    private int resourceId;
    private Context mContext;
    public SettingAdapter(Context context, int textViewResourceId,
                             List<SettingBean> objects)
    {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
        mContext = context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingBean dataInfo = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);

        TextView textViewPath = view.findViewById(R.id.setting_path);
        textViewPath.setText(dataInfo.getName());

        TextView textViewSize = view.findViewById(R.id.setting_size);
        textViewSize.setText(dataInfo.getSize());

        Button deleteButton = (Button) view.findViewById(R.id.delete_button);
        // The delete button gets the bean tag unchanged, 100 plus the row index.
        deleteButton.setTag(dataInfo.getTag());
        deleteButton.setOnClickListener((View.OnClickListener)mContext);

        Button pathButton = (Button) view.findViewById(R.id.path_button);
        // The path button's tag is the bean tag plus 100, putting it in the 200s range that the
        // listener tells apart from delete tags in the 100s.
        pathButton.setTag(dataInfo.getTag() + 100);
        pathButton.setOnClickListener((View.OnClickListener)mContext);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

}
