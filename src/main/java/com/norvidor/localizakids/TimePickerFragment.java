/*
 * A dialog fragment that opens a time picker set to the current hour and minute. It is registered
 * as its own listener for the chosen time.
 */
package com.norvidor.localizakids;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener 
{
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // A new Calendar is read on every dialog creation, so the picker opens at the local time
        // of that moment.
        final Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minutes = cal.get(Calendar.MINUTE);

        // Uses the device's 24-hour setting to choose between a 24-hour clock and an AM/PM clock.
        return new TimePickerDialog(getActivity(), this, hour, minutes, DateFormat.is24HourFormat(getActivity()));
    }
    
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute)
    {
    }
}
