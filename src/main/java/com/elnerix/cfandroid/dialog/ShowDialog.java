/*
 * Builds and shows a plain Dialog from fragment_opprove_dialog for picking a photo from the album
 * or the camera, with the caller supplying the click handlers. The newest dialog is held in a
 * static field so that close can dismiss it from anywhere. Each showDialog call replaces that
 * reference, so close only reaches the most recently shown dialog.
 */
package com.elnerix.cfandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elnerix.cfandroid.R;

public class ShowDialog {
    Context context;
    public static Dialog dialog;

    public ShowDialog(Context context) {
        this.context = context;

    }

    /**
     * albumListener handles album and shootListener handles shoot. When showShoot is false, shoot
     * is hidden and shootListener is ignored. A null showShoot throws when unboxed.
     */
    public static void showDialog(Context context, String string, View.OnClickListener albumListener, View.OnClickListener shootListener,Boolean showShoot) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_opprove_dialog, null);
        //获取dialog的布局
        LinearLayout linearLayout = view.findViewById(R.id.ll_dialog);
        //初始化Dialog
        dialog = new Dialog(context, R.style.dialog_style);
        //获取布局参数
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // Makes the ll_dialog container span the full width and take only the height its content
        // needs; these params are then passed to addContentView.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置Dialog可取消
        dialog.setCancelable(true);
        //相册
        Button photo_album = view.findViewById(R.id.album);
        // album and shoot must be Button views in this layout, or the assignments throw a
        // ClassCastException.
        photo_album.setOnClickListener(albumListener);
        //拍摄
        Button paizhao = view.findViewById(R.id.shoot);
        if (showShoot) {
            paizhao.setOnClickListener(shootListener);
        }else {
            paizhao.setVisibility(View.GONE);
        }

        dialog.addContentView(view, layoutParams);
        dialog.show();
    }

    public static void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
