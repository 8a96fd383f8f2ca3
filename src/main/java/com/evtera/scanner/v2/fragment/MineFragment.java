/*
 * Builds a settings-style screen: onCreateView inflates the layout, caches localized titles in
 * fields and fills a QMUIGroupListView with seven chevron rows, each of which routes clicks to
 * this fragment's onClick. onClick tells rows apart only by comparing a row's displayed text with
 * those cached fields, so the fields must be filled before the rows are built, and two rows with
 * the same title would both reach the first matching branch. onViewCreated then wires the header
 * buttons and a switch whose state is stored in SPUtils.
 */
package com.evtera.scanner.v2.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.evtera.scanner.PrivacyWebPage;
import com.evtera.scanner.R;
import com.evtera.scanner.UrlConst;
import com.evtera.scanner.v2.base.BaseFragment;
import com.evtera.scanner.v2.fragment.mine.AboutAct;
import com.evtera.scanner.v2.fragment.mine.FeedbackAct;
import com.evtera.scanner.v2.fragment.mine.PrivacyAct;
import com.evtera.scanner.v2.util.ToastUtil;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These titles are read from string resources in onCreateView and serve both as row labels and
     * as the keys onClick matches against.
     */
    String checkUpdateStr;
    String feedBackStr;
    String aboutUsStr;
    String privatePolicyStr;
    String userAgreementStr;
    String shareOther;
    String clearCacheStr;

    String goodRate;
    String historyStr;
    QMUIGroupListView mGroupListView;
    @Override
    protected View onCreateView() {

        // With a null parent the root's own layout attributes are not applied; the inflated view
        // is returned as the fragment's view.
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mine, null);
        mGroupListView = root.findViewById(R.id.mine_group_list_view);
        historyStr = getString(R.string.history);
        aboutUsStr = getString(R.string.about_us);
        checkUpdateStr = getString(R.string.check_update);
        feedBackStr = getString(R.string.feedback);
        clearCacheStr = getString(R.string.clear_cache);
        privatePolicyStr = getString(R.string.private_policy);
        userAgreementStr = getString(R.string.user_agreement);
        shareOther = getString(R.string.share_other);
        goodRate = getString(R.string.good_rate);
        // Must run after the titles above are loaded, because the rows are created with them as
        // their text.
        initGroupListView();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.findViewById(R.id.delete_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(getActivity(), "清除数据并注销成功");
            }
        });

        SwitchCompat checkView = view.findViewById(R.id.rec_sw);
        // Reads the saved switch state from the default SPUtils store; when the key has never been
        // written, the switch starts on.
        checkView.setChecked(SPUtils.getInstance().getBoolean("rec_sw", true));
        // The listener is attached after setChecked, so restoring the saved state does not trigger
        // a write back.
        checkView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put("rec_sw", isChecked);
            }
        });
        TextView textView = view.findViewById(R.id.tv_app_name);
        textView.setText("植物识别");
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is null once the fragment is detached, so the guard avoids a crash
                // on a late click.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    private void initGroupListView() {
        QMUICommonListItemView itemAbout = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_about), aboutUsStr, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemVersionUpdate = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_update), checkUpdateStr, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemFeedback = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_feedback), feedBackStr, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemClearCache = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_clear), clearCacheStr, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemPrivacy = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_privacy), privatePolicyStr, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemAgreement = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_agreement), userAgreementStr, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView itemShare = mGroupListView.createItemView(ContextCompat.getDrawable(getContext(), R.drawable.ic_mine_share), shareOther, null, QMUICommonListItemView.HORIZONTAL, QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // Every row gets this fragment as its click listener, and the section is built without
        // separators.
        QMUIGroupListView.newSection(getContext())
                .setShowSeparator(false)
                .addItemView(itemAbout, this)
                .addItemView(itemVersionUpdate, this)
                .addItemView(itemFeedback, this)
                .addItemView(itemClearCache, this)
                .addItemView(itemPrivacy, this)
                .addItemView(itemAgreement, this)
                .addItemView(itemShare, this)
                .addTo(mGroupListView);
        // Removes the group list's first child view before the spacers are inserted, so the spacer
        // indexes below count from the list without it.
        mGroupListView.removeViewAt(0);
        // Inserts a gray spacer at child index 3; the insert at index 7 runs afterwards, so its
        // position already counts this first spacer.
        mGroupListView.addView(getSection(), 3);
        mGroupListView.addView(getSection(), 7);
    }

    /**
     * Returns a new view on each call because a view can have only one parent; it spans the full
     * width and is 40 raw pixels tall, not dp.
     */
    private View getSection() {
        View mView = new View(getContext());
        mView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40));
        mView.setBackgroundColor(Color.parseColor("#EEEEEE"));
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Only group list rows are handled; clicks from any other view are ignored.
        if (v instanceof QMUICommonListItemView) {
            // The row's visible text is the only key used to pick an action.
            CharSequence text = ((QMUICommonListItemView) v).getText();
            if (text.equals(aboutUsStr)) {
                startActivity(new Intent(getActivity(), AboutAct.class));
            } else if (text.equals(checkUpdateStr)) {
                // Shows a fixed message from resources; nothing else is started for this row.
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.last_version));
            } else if (text.equals(feedBackStr)) {
                startActivity(new Intent(getActivity(), FeedbackAct.class));
            } else if (text.equals(clearCacheStr)) {
                ToastUtil.showToast(getActivity(), getResources().getString(R.string.clear_history));
            } else if (text.equals(privatePolicyStr)) {
                startActivity(new Intent(getActivity(), PrivacyAct.class));
            } else if (text.equals(userAgreementStr)) {
                // Opens the in-app web page with the URL from UrlConst.getAg() and a title, passed
                // as extras whose key names must match what PrivacyWebPage reads.
                Intent intent = new Intent(getActivity(), PrivacyWebPage.class);
                intent.putExtra("data:link", UrlConst.getAg());
                intent.putExtra("data:title", "用户协议");
                startActivity(intent);
            } else if (text.equals(shareOther)) {
                // A plain-text ACTION_SEND wrapped in a chooser, so the user picks the target app
                // on each share.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "植物识别赶紧去应用市场下载体验吧！");
                startActivity(Intent.createChooser(intent, "App分享"));
            } else if (text.equals(goodRate)) {
                // startActivity throws ActivityNotFoundException when no installed app handles
                // market: URIs; the catch turns that into a toast.
                try {
                    Uri marketUri = Uri.parse("market://search?q=植物识别");
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    startActivity(marketIntent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "您的手机上没有安装Android应用市场", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }
}
