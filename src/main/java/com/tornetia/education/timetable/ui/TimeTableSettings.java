/*
 * Settings screen opened from the first cell of the timetable grid, holding a slider whose value
 * is shown in a label. The value is only displayed: the listener writes it into the text after a
 * fixed prefix, and this class stores it nowhere.
 */
package com.tornetia.education.timetable.ui;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tornetia.education.R;

public class TimeTableSettings extends AppCompatActivity {
    SeekBar seekBar;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table_settings);

        seekBar = findViewById(R.id.seekBar);
        textView = findViewById(R.id.sections);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textView.setText("عدد الحصص: " + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
