// placeholder: to be written
package com.BravoZa.tdnt;
public class GoodsInfoActivity extends android.app.Activity { public static String id; }
