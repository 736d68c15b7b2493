package com.BravoZa.tdnt.widget.pickerview.time;

/**
 * Told the picked time, in milliseconds, when the picker's confirm is pressed.
 */
public interface OnDateSetListener {

    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
