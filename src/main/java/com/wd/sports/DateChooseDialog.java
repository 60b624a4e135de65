/*
 * Builds a fresh AlertDialog on each call, whose view stacks a DatePicker above a 24-hour
 * TimePicker; only the title is kept between calls. Only the OK button reaches the callback, with
 * the formatted time and true; cancel and dismiss report nothing.
 */
package com.wd.sports;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Locale;

/**
 * 日期时间选择: a dialog with a DatePicker and a TimePicker; OK gives "yyyy-MM-dd HH:mm".
 */
public class DateChooseDialog {

    public interface DateChooseInterface {
        void getDateTime(String time, boolean longTime);
    }

    private final Context context;
    private final DateChooseInterface dateChooseInterface;
    /**
     * Read when the dialog is built, so setDateDialogTitle must come before showDateChooseDialog.
     */
    private String title = "";

    public DateChooseDialog(Context context, DateChooseInterface dateChooseInterface) {
        this.context = context;
        this.dateChooseInterface = dateChooseInterface;
    }

    public void setDateDialogTitle(String title) {
        this.title = title;
    }

    public void showDateChooseDialog() {
        // New pickers on each call start at the current date and time, not at the last choice.
        final DatePicker datePicker = new DatePicker(context);
        final TimePicker timePicker = new TimePicker(context);
        // getCurrentHour returns 0 to 23 either way; the 24-hour view shows the user the same hour
        // that HH prints.
        timePicker.setIs24HourView(true);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);

        // The dialog is not kept, so the caller cannot dismiss it; the context must be one that
        // can show dialogs, such as an Activity.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // DatePicker的月份从0开始
                        String time = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d",
                                datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        // Month index 2, day 5, 9:07 gives "-03-05 09:07" after the four-digit
                        // year; longTime is always true here.
                        dateChooseInterface.getDateTime(time, true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }
}
