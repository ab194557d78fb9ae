package com.norvidor.localizakids;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;
import android.widget.ImageButton;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener 
{
	private Activity activity;
	private ImageButton imageButtonDeleteRoutes;
    boolean allowSet;

	 
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
        // Get current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and set to the target date
        
        allowSet = true;
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }
    
    public void setActivity(Activity current, ImageButton deleteRoutes)
    {
    	activity = current;
    	imageButtonDeleteRoutes = deleteRoutes;
    }
    	
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) 
	{
		// Only the first date set after the dialog is created is handled
		if(allowSet)
		{
			final Calendar c = Calendar.getInstance();
			c.set(year, month, day);
		        
			 ((MapsActivity)getActivity()).ShowTracking(c);
			 Log.i("LocalizaMovil", "onDateSet");
			 allowSet = false;
		}
	}
}
