/*
 * Displays search results in a list: each row is inflated from the search item layout, its icon
 * and two text views are cached in a SearchHistoryHolder, and bindData fills them from the RESULT
 * at that position.
 */
package com.braneza.ezudao.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BeeFramework.adapter.BeeBaseAdapter;
import com.braneza.ezudao.Protocol.RESULT;
import com.braneza.ezudao.R;

import java.util.ArrayList;

public class SearchListAdapter extends BeeBaseAdapter {

    /**
     * Holds the row's icon, name and district views so binding can reuse them without looking them
     * up again.
     */
    public class SearchHistoryHolder extends BeeBaseAdapter.BeeCellHolder {
        ImageView searchImg;
        TextView searchContent;
        TextView searchDistrict;
    }

    public SearchListAdapter(Context context, ArrayList<RESULT> list) {
        super(context, list);
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.c1_search_list_item, null);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cell) {
        SearchHistoryHolder holder = new SearchHistoryHolder();
        holder.searchImg = (ImageView)cell.findViewById(R.id.search_item_img);
        holder.searchContent = (TextView)cell.findViewById(R.id.search_item_content);
        holder.searchDistrict = (TextView)cell.findViewById(R.id.search_item_district);
        return holder;
    }

    @Override
    protected View bindData(int position, View convertView, ViewGroup parent,
                            BeeCellHolder holder) {
        // The adapter's data list holds RESULT objects, so the cast matches the type given to the
        // constructor.
        final RESULT result = (RESULT) dataList.get(position);
        SearchHistoryHolder viewHolder = (SearchHistoryHolder) holder;
        // A null name leaves the text view's current text as it is.
        if (result.name != null) {
            viewHolder.searchContent.setText(result.name);
        }
        // Every row gets the same search icon, whatever the result.
        viewHolder.searchImg.setImageResource(R.drawable.c1_search);
        // City and district are joined with no separator, e.g. city "A" and district "B" show
        // "AB"; an empty district skips the line.
        if (result.district.length() > 0) {
            viewHolder.searchDistrict.setText(result.city + result.district);
        }
        return convertView;
    }

}
