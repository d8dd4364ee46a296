/*
 * Shows a full-screen popup over the calling activity's content view, filling its title, message
 * and confirm label from one to three strings. Tapping the confirm view dismisses it.
 */
package com.talveto.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talveto.app.R;

/**
 * 快速定义弹窗
 */
public class PopupVindowUtils {
    /**
     * 积木弹窗（有底色版面的窗口）
     *
     * @param context 页面上下文
     * @param messages 消息
     */
    public static void showPopup(Context context, String... messages) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflating with a null parent means the root layout params in popup_base_model are not
        // applied, so the PopupWindow's MATCH_PARENT size decides the popup's size instead.
        @SuppressLint("InflateParams")
        View view = inflater.inflate( R.layout.popup_base_model, null );
        TextView tvTitle = view.findViewById( R.id.tv_title );
        TextView tvMessage = view.findViewById( R.id.tv_message );
        TextView tvConfirm = view.findViewById( R.id.tv_confirm );
        //新建弹窗
        final PopupWindow popupWindow = new PopupWindow( view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        // Focusable lets the popup take key events such as back, so the user can close it without
        // tapping confirm.
        popupWindow.setFocusable( true );
        popupWindow.setOutsideTouchable( true );
        // The context is cast to Activity here, so passing a non-Activity context throws
        // ClassCastException. The anchor is the first child of the content frame, which must
        // already exist.
        popupWindow.showAtLocation( ((ViewGroup) ((Activity) context).findViewById( android.R.id.content )).getChildAt( 0 ),
                Gravity.CENTER_VERTICAL, 0, 0 );
        //判断是否需要默认标题
        switch (messages.length){
            case 1:
                tvTitle.setText( "提示" );
                tvMessage.setText( messages[0] );
                break;
            case 2:
                tvTitle.setText( messages[0] );
                tvMessage.setText( messages[1] );
                break;
            case 3:
                tvTitle.setText( messages[0] );
                tvMessage.setText( messages[1] );
                tvConfirm.setText( messages[2] );
                break;
            default:
                break;
        }
        //确定
        tvConfirm.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        } );
    }
}
