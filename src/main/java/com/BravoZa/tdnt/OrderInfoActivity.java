// placeholder: to be written
package com.BravoZa.tdnt;
public class OrderInfoActivity extends android.app.Activity {}
