/*
 * call hands its varargs array unchanged to the subclass's callback method.
 */
package com.BravoZa.tdnt.widget.pickerview.city;

/**
 * City选择自定义回调接口监听
 */
public abstract class PickerCallbackListener {

    protected abstract void callback(Object... obj);

    public void call(Object... obj) {
        callback(obj);
    }
}
