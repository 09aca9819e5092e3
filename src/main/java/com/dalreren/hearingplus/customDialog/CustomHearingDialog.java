/*
 * Builds a title-less dialog that the user cannot dismiss by back press or outside tap, from a
 * fixed layout showing an optional heading and description. Each constructor stores its strings
 * before calling setComponent. Each text view is filled only when its string is non-null, so a
 * missing heading keeps the layout's own text.
 */
package com.dalreren.hearingplus.customDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dalreren.hearingplus.R;

public class CustomHearingDialog extends Dialog {
    String hearingTextHeading=null,hearingTextDesc=null;

    public CustomHearingDialog(Context context,String hearingTextDesc) {
        super(context);
        this.hearingTextDesc=hearingTextDesc;
        setComponent();
    }

    public CustomHearingDialog(Context context,String hearingTextHeading,String hearingTextDesc) {
        super(context);
        this.hearingTextHeading=hearingTextHeading;
        this.hearingTextDesc=hearingTextDesc;
        setComponent();
    }

    private void setComponent() {
        // requestFeature must run before setContentView, because Android refuses window features
        // once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hearingdialoglayout);
        setCancelable(false);
        TextView tv_hearingTextHeading=(TextView)findViewById(R.id.tv_hearingtextheading);
        TextView tv_hearingTextDesc=(TextView)findViewById(R.id.tv_hearingtext);
        if(hearingTextHeading!=null){
            tv_hearingTextHeading.setText(hearingTextHeading);
        }
        if(hearingTextDesc!=null){
            tv_hearingTextDesc.setText(hearingTextDesc);
        }
    }
}
