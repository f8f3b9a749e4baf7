package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for the RongCloud IM kit (IMKit 2.x): the screen of one conversation. There is no IM
 * service behind it, so the conversation is empty and it shows "暂无消息" (no messages).
 */
public class ConversationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView empty = new TextView(inflater.getContext());
        empty.setText("暂无消息");
        empty.setGravity(Gravity.CENTER);
        return empty;
    }
}
