/*
 * Shows one of two kinds of modal loading dialog over an Activity and closes them again. Each
 * public show method passes a type code to showLoadingOrProgress, which routes to the progress
 * dialog or the loading dialog. Both dialogs live in static fields shared by every caller.
 * cancel() dismisses both and nulls the fields, so the next show builds a new dialog. Exceptions
 * raised while creating, showing or dismissing a dialog are caught and handed to LogUtil.error
 * instead of being thrown.
 */
package com.BravoZa.tdnt.util;

import android.app.Activity;

import com.BravoZa.tdnt.widget.LoadingDialog;
import com.BravoZa.tdnt.widget.ProgressDialog;

/**
 * 加载的工具类
 */

public class LoadingUtil {

    /**
     * Kept between a show call and cancel(); because it is only created while null, a new hint
     * passed before cancel() is not applied.
     */
    private static ProgressDialog progressDialog;
    private static LoadingDialog loadingDialog;

    private static final int PROGRESS_LOADING=1;
    private static final int TOAST_LOADING=2;

    public static void showLoading(Activity context){
        showLoadingOrProgress(context,TOAST_LOADING,null,0);
    }

    public static void showLoading(Activity context,String hint){
        showLoadingOrProgress(context,TOAST_LOADING,hint,0);
    }

    public static void showLoading(Activity context,int resID){
        showLoadingOrProgress(context,TOAST_LOADING,null,resID);
    }

    public static void showProgress(Activity context){
        showLoadingOrProgress(context,PROGRESS_LOADING,null,0);
    }

    public static void showProgress(Activity context,String hint){
        showLoadingOrProgress(context,PROGRESS_LOADING,hint,0);
    }



    private static void showLoadingOrProgress(Activity context,int type,String hint,int resID){
        switch (type){
            case PROGRESS_LOADING:
                showProgressLoading(context,hint);
                break;
            case TOAST_LOADING:
                showToastLoading(context,hint,resID);
                break;
            // Reached only for type codes other than the two constants; it falls back to the
            // progress dialog.
            default:
                showProgressLoading(context,hint);
        }
    }

    private static void showToastLoading(Activity context,String hint,int resID){
        try {
            // A dialog still open from an earlier call is closed here, as cancel() only reaches the newest one.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The icon from resID is used only when no dialog is left from an earlier call since
            // cancel(); otherwise a text-only dialog replaces it.
            if (loadingDialog == null&&resID!=0) {
                loadingDialog =new LoadingDialog(context, hint == null ? "" : hint, context.getResources().getDrawable(resID));
            }else{
                loadingDialog =new LoadingDialog(context, hint == null ? "" : hint);
            }

            // Not cancelable, so only cancel() closes the dialog.
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }catch (Exception e){
            LogUtil.error("LoadingUtils","");
        }
    }

    private static void showProgressLoading(Activity context,String hint){
        try {
            if (progressDialog == null) {
                progressDialog =new ProgressDialog(context, hint == null ? "" : hint);
            }
            progressDialog.setCancelable(false);
            progressDialog.show();
        }catch (Exception e){
            LogUtil.error("LoadingUtils","");
        }
    }

    public static void cancel(){
        if(progressDialog!=null&&progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            }catch (Exception e){
                LogUtil.error("LoadingUtils","");
            }
        }
        // The field is nulled even when dismiss threw, so the next showProgress always creates a
        // fresh dialog.
        progressDialog=null;
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            try {
                loadingDialog.dismiss();
            }catch (Exception e){
                LogUtil.error("LoadingUtils","");
            }
        }
        loadingDialog=null;
    }

}
