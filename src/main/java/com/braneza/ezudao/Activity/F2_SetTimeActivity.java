/*
 * Lets the user pick a booking hour from 12:00 to 22:00 on today or one of the next three days,
 * and returns the choice to the caller as an activity result. onCreate reads the current hour and
 * minute, builds the hour list in data(), and then init() binds a grid adapter and the day radio
 * group. The adapter reads the activity's mAction, getHour, getNextHour and isre while drawing
 * each cell. Choosing a day updates mDays and mAction and installs a fresh adapter, so every cell
 * is rebuilt for that day. Tapping a cell that is not gray sets result code 99 with a "timedata"
 * extra and finishes.
 */
package com.braneza.ezudao.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BeeFramework.activity.BaseActivity;
import com.braneza.ezudao.R;
import com.braneza.ezudao.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class F2_SetTimeActivity extends BaseActivity {
    /**
     * Hours shown in the grid, as integers; data() replaces this list before the adapter is built.
     */
    private List<Integer> mtime = new ArrayList<Integer>();
    private ImageView mback;
    private RadioGroup mGroup;
    private RadioButton ra_today, ra_tommor, ra_houtian, ra_dahoutian;
    private TextView mtitle;
    /**
     * Date prefix of the returned string, formatted "MM-dd " with a trailing space, so the cell's
     * hour text can be appended directly.
     */
    private String mDays;
    private GridView mGrid;
    /**
     * Selected day: 1 is today, and 2, 3 and 4 are the following days. Only 1 makes the adapter
     * gray out hours.
     */
    private int mAction;
    private int getHour;
    private int getMin;
    /**
     * Set only when the current minute is over 15. Otherwise it stays 0 and is never consulted,
     * because isre stays false.
     */
    private int getNextHour;
    private boolean tag;
    private boolean isre;
    private SetTimeAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f2_settime_activity);
        ra_today = (RadioButton) this.findViewById(R.id.r_today_p);
        ra_tommor = (RadioButton) this.findViewById(R.id.r_tomorrow_p);
        ra_houtian = (RadioButton) this.findViewById(R.id.r_houtian_p);
        ra_dahoutian = (RadioButton) this.findViewById(R.id.r_dahoutian_p);
        ra_today = (RadioButton) this.findViewById(R.id.r_today_p);
        // Today is preselected and mAction matches it. Its label is white and the others are
        // black, the same as the listener's today branch.
        ra_today.setChecked(true);
        mAction = 1;
        ra_today.setTextColor(Color.parseColor("#FFFFFFFF"));
        ra_tommor.setTextColor(Color.parseColor("#FF000000"));
        ra_houtian.setTextColor(Color.parseColor("#FF000000"));
        ra_dahoutian.setTextColor(Color.parseColor("#FF000000"));

        SimpleDateFormat df = new SimpleDateFormat("HH");
        Calendar calendar2 = Calendar.getInstance();
        String date = df.format(calendar2.getTime());
        // "HH" yields 0 to 23 in the default time zone, so getHour compares directly with the list
        // values 12 to 22.
        getHour = Integer.parseInt(date);

        SimpleDateFormat dfs = new SimpleDateFormat("mm");
        Calendar calendar2s = Calendar.getInstance();
        String dates = dfs.format(calendar2s.getTime());
        getMin = Integer.parseInt(dates);
        // past a quarter hour, the next hour can no longer be booked either
        if (getMin > 15) {
            // Example: at 14:20, getHour is 14 and getMin is 20, so getNextHour becomes 15 and
            // today's grid grays 12 through 15, leaving 16:00 as the earliest open cell. At 14:10
            // only 12 through 14 are grayed.
            getNextHour = getHour + 1;
            isre = true;
        }
        // data() must run before init(), because init hands the current mtime list to the adapter.
        // In the reverse order, the adapter would hold the empty list from the field initializer.
        data();
        init();
    }

    public void init() {
        mtitle = (TextView) findViewById(R.id.top_view_title);
        mtitle.setText("选择预约时间");
        mback = (ImageView) findViewById(R.id.top_view_back);
        mGrid = (GridView) findViewById(R.id.project_grid);
        mAdapter = new SetTimeAdapter(F2_SetTimeActivity.this, mtime);
        mGrid.setAdapter(mAdapter);
        SimpleDateFormat df = new SimpleDateFormat("MM-dd ");
        Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // mDays starts as today, matching the preselected radio button.
        mDays = df.format(calendar.getTime());
        // Only the fourth button's label is computed here, as the date three days ahead. The roll
        // changes this calendar in place after mDays has already been formatted from it.
        calendar.roll(Calendar.DAY_OF_YEAR, 3);
        ra_dahoutian.setText(df.format(calendar.getTime()));
        mGroup = (RadioGroup) findViewById(R.id.rgroup_busy_p);
        mGroup.setOnCheckedChangeListener(new mgropcheckchang());

        mtitle.setText("选择预约时间");
        mback.setOnClickListener(new mBackClick());

    }

    public void data() {
        mtime = new ArrayList<Integer>();
        // Hours 12 through 22 inclusive, giving eleven cells.
        for (int i = 12; i < 23; i++) {
            mtime.add(i);
        }
    }

    /**
     * Inner class, so getView and the cell listeners read and write the activity's current day
     * state and call its setResult and finish.
     */
    public class SetTimeAdapter extends BaseAdapter {
        private Context context;
        private List<Integer> mtime = new ArrayList<Integer>();
        private LayoutInflater minflate;

        public SetTimeAdapter() {
        }

        public SetTimeAdapter(Context context, List<Integer> mtime) {
            this.context = context;
            this.mtime = mtime;
            minflate = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return mtime.size();
        }

        @Override
        public Object getItem(int position) {
            return mtime.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewhodler holder;
            if (convertView == null) {
                convertView = minflate.inflate(R.layout.d3_busy_state_item, null);
                holder = new Viewhodler();
                holder.mView = (RelativeLayout) convertView.findViewById(R.id.busy_state_view);
                holder.mtime = (TextView) convertView.findViewById(R.id.isbusytime);
                // The layout's original background color is captured once per inflated view, so a
                // reused view can be reset before graying. The cast requires the cell's background
                // to be a ColorDrawable.
                holder.mColor = ((ColorDrawable) holder.mtime.getBackground()).getColor();
                convertView.setTag(holder);
            } else {
                holder = (Viewhodler) convertView.getTag();
            }

            holder.mtime.setText(String.valueOf(mtime.get(position)) + ":00");

            // a gray background marks an hour that cannot be booked
            holder.mtime.setBackgroundColor(holder.mColor);
            // The reset just above clears gray left on a reused view from another position or
            // another day. After the reset, only today's view (mAction 1) grays anything.
            if (mAction == 1) {
                // Hours at or before the current hour are already past or in progress.
                if (mtime.get(position) <= getHour) {
                    holder.mtime.setBackgroundColor(Color.GRAY);
                    tag = true;
                }

                if (isre) {
                    if (mtime.get(position) == getNextHour) {
                        holder.mtime.setBackgroundColor(Color.GRAY);
                    }
                }
            }

            // A final copy lets the anonymous listener reach this cell's views. The listener is
            // set again on every getView call, so it reads the cell's current text and color.
            final Viewhodler viewhodler = holder;
            holder.mtime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Drawable background = viewhodler.mtime.getBackground();
                    ColorDrawable colorDrawable = (ColorDrawable) background;
                    int color = colorDrawable.getColor();
                    System.out.println(color);
                    // Whether a cell can be booked is decided from its color at tap time, not from
                    // the hour value. That makes the gray set in getView the only rule, and it
                    // depends on an exact match with Color.GRAY.
                    if (color == Color.GRAY) {
                        Utils.toastView(context, "该时间不能被预约");
                    } else {
                        String mtimes = viewhodler.mtime.getText().toString();
                        Intent data = new Intent();
                        // Example: tapping the "16:00" cell returns mDays followed by "16:00",
                        // i.e. month-day, a space, then 16:00.
                        data.putExtra("timedata", mDays + mtimes);
                        // The caller receives result code 99 and reads the choice from the
                        // "timedata" extra.
                        F2_SetTimeActivity.this.setResult(99, data);
                        System.out.println(data + "data");
                        finish();
                    }
                }
            });

            return convertView;
        }

        public class Viewhodler {
            RelativeLayout mView;
            TextView mtime;
            int mColor;
        }
    }

    class mBackClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    class mgropcheckchang implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            SimpleDateFormat df = new SimpleDateFormat("MM-dd ");
            Calendar calendar = Calendar.getInstance();
            // This reads the checked id from the group, which is the same value as checkedId in
            // this callback.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.r_today_p:
                    // A new adapter over the same hour list makes the grid rebuild its cells,
                    // which then read the mAction set in this branch.
                    mAdapter = new SetTimeAdapter(F2_SetTimeActivity.this, mtime);
                    mGrid.setAdapter(mAdapter);
                    // A fresh calendar with no roll, so mDays becomes today.
                    calendar = Calendar.getInstance();
                    mDays = df.format(calendar.getTime());
                    mAction = 1;
                    ra_today.setTextColor(Color.parseColor("#FFFFFFFF"));
                    ra_tommor.setTextColor(Color.parseColor("#FF000000"));
                    ra_houtian.setTextColor(Color.parseColor("#FF000000"));
                    ra_dahoutian.setTextColor(Color.parseColor("#FF000000"));

                    break;
                case R.id.r_tomorrow_p:
                    mAdapter = new SetTimeAdapter(F2_SetTimeActivity.this, mtime);
                    mGrid.setAdapter(mAdapter);
                    // Moves the date forward one day from now; the next branches use two and three
                    // days.
                    calendar.roll(Calendar.DAY_OF_YEAR, 1);
                    mDays = df.format(calendar.getTime());
                    mAction = 2;
                    ra_today.setTextColor(Color.parseColor("#FF000000"));
                    ra_tommor.setTextColor(Color.parseColor("#FFFFFFFF"));
                    ra_houtian.setTextColor(Color.parseColor("#FF000000"));
                    ra_dahoutian.setTextColor(Color.parseColor("#FF000000"));
                    break;
                case R.id.r_houtian_p:
                    mAdapter = new SetTimeAdapter(F2_SetTimeActivity.this, mtime);
                    mGrid.setAdapter(mAdapter);
                    calendar.roll(Calendar.DAY_OF_YEAR, 2);
                    mDays = df.format(calendar.getTime());
                    mAction = 3;
                    ra_today.setTextColor(Color.parseColor("#FF000000"));
                    ra_tommor.setTextColor(Color.parseColor("#FF000000"));
                    ra_houtian.setTextColor(Color.parseColor("#FFFFFFFF"));
                    ra_dahoutian.setTextColor(Color.parseColor("#FF000000"));
                    break;
                case R.id.r_dahoutian_p:
                    mAdapter = new SetTimeAdapter(F2_SetTimeActivity.this, mtime);
                    mGrid.setAdapter(mAdapter);
                    calendar.roll(Calendar.DAY_OF_YEAR, 3);
                    mDays = df.format(calendar.getTime());
                    mAction = 4;
                    ra_today.setTextColor(Color.parseColor("#FF000000"));
                    ra_tommor.setTextColor(Color.parseColor("#FF000000"));
                    ra_houtian.setTextColor(Color.parseColor("#FF000000"));
                    ra_dahoutian.setTextColor(Color.parseColor("#FFFFFFFF"));


                default:

                    break;
            }
        }

    }
}
