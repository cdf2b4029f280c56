/*
 * Reacts to a press of the book-detail action button, choosing what to do from the activity's
 * current order status once the network check passes. Status 1 builds an order dialog that offers
 * the issue's download versions and confirms a paid order. Status 2 starts a free order, status 3
 * broadcasts a request to open a page and closes the activity, and status 4 starts the book
 * download. The dialog shares state through the activity: the checkboxes and their listeners write
 * the chosen version into the page's default download type and its name into the tips view, and
 * the confirm button reads both back.
 */
package com.dalralio.bookstore.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.download.LocalShopUtil;
import com.dalralio.bookstore.e.Version;
import com.dalralio.bookstore.view.OrderDialog;
import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

class BookDetailActivityClosure6 implements View.OnClickListener {
    final BookDetailActivity activity;

    BookDetailActivityClosure6(BookDetailActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        // The network check runs first, so with no network no branch is taken, the dialog
        // included.
        if (!ReaderUtil.isNetworkAvailable(activity, true)) {
            return;
        }
        switch (activity.mCurrentOrderstatus) {
            case 1:
            {
                final OrderDialog dialog = new OrderDialog (activity);
                View view = dialog.getContentView();
                TextView orderTips = (TextView) view.findViewById(R.id.localshop_boodetail_order_tips);
                activity.mDownTypeTips = (TextView) view.findViewById(R.id.localshop_boodetail_downtype_tips);
                activity.mDownTypeGroup = (LinearLayout) view.findViewById(R.id.downtypegroup);
                // A single chapter whose version is "0" means there is nothing to choose, so its
                // name is shown as the tip and the version picker and its tips are hidden.
                if (activity.mIssueInfo.chapters.size() == 1 &&
                    activity.mIssueInfo.chapters.get(0).version.equals("0")) {
                    orderTips.setText(activity.mIssueInfo.chapters.get(0).name);
                    activity.mDownTypeGroup.setVisibility(View.GONE);
                    activity.mDownTypeTips.setVisibility(View.GONE);
                }
                else {
                    //Multiple versions, first creates a check box
                    for (int i = 0; i < activity.mIssueInfo.chapters.size(); i++) {
                        //Dynamically create CheckBox
                        CheckBox checkBox = new CheckBox(activity);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(0, 0, 20, 0);
                        checkBox.setLayoutParams(layoutParams);
                        // The index is used as the view id, so each checkbox maps back to its
                        // chapter by position.
                        checkBox.setId(i);
                        final Version version = activity.mIssueInfo.chapters.get(i);
                        checkBox.setText(version.id);
                        checkBox.setTextColor(Color.BLACK);
                        activity.mDownTypeGroup.addView(checkBox);
                        // The chapter whose version equals the page's default download type starts
                        // checked and puts its name in the tips; for example, with versions "1"
                        // and "2" and a default of "2", the second box is checked.
                        if (activity.mIssueInfo.chapters.get(i).version.equals(activity.mIssueInfo.page.defaultDownType)) {
                            checkBox.setChecked(true);
                            activity.mDownTypeTips.setText(version.name);
                            activity.mIssueInfo.page.defaultDownType = version.version;
                        }
                        else {
                            checkBox.setChecked(false);
                        }

                        // With a single chapter the only box cannot be unchecked by the user, so
                        // the selection made above stays.
                        if (activity.mIssueInfo.chapters.size() == 1) {
                            checkBox.setClickable(false);
                        }
                    }
                    // Listeners are attached in a second pass by child index, which assumes the
                    // group held no other views before these checkboxes were added in chapter
                    // order.
                    for (int i = 0; i < activity.mIssueInfo.chapters.size(); i++) {
                        final CheckBox checkBoxFinal = (CheckBox) activity.mDownTypeGroup.getChildAt(i);
                        final Version versionFinal = activity.mIssueInfo.chapters.get(i);
                        checkBoxFinal.setOnCheckedChangeListener(new BookDetailActivityClosure6x1(this, versionFinal, i));
                    }

                    orderTips.setText(R.string.localshop_bookdetail_order_tips_prefix);
                }

                Button okBtn = (Button) view.findViewById(R.id.localshop_boodetail_order_dialog_confirm);
                Button cancelBtn = (Button) view.findViewById(R.id.localshop_boodetail_order_dialog_cancel);
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ReaderUtil.isNetworkAvailable(activity, true)) {
                            return;
                        }
                        // The network is checked again because time may pass between opening the
                        // dialog and pressing confirm.
                        if (activity.mIssueInfo == null) {
                            return;
                        }
                        // The single "0"-version case ends in a recharge broadcast and closes the
                        // activity rather than placing an order.
                        if (activity.mIssueInfo.chapters.size() == 1 &&
                            activity.mIssueInfo.chapters.get(0).version.equals("0")) {
                            Intent intent = new Intent();
                            intent.setAction("bookstore_recharge_action");
                            activity.sendBroadcast(intent);
                            dialog.dismiss();
                            activity.finish();
                        }
                        else if (!("".equals(activity.mDownTypeTips.getText().toString())) &&
                            activity.mDownTypeTips.getText() != null) {
                            // A non-empty tips text stands for a chosen version, so the order is
                            // placed with the current issue id and the stored default download
                            // type.
                            Logger.debug("BookDetailActivity", "begin order !!" + activity.mCurrentIssueId);
                            activity.mOrderAction.orderIssue(activity.mCurrentIssueId,
                                activity.mIssueInfo.page.defaultDownType);
                            dialog.dismiss();
                            // The progress dialog is shown after this dialog is dismissed, while
                            // the order request is outstanding.
                            activity.mProgressDialog.show();
                        }
                        else {
                            // Nothing is ordered when no version name is shown, and the user is
                            // asked to choose one.
                            LocalShopUtil.showToast(activity.getString(R.string.localshop_bookdetail_order_tips_choose),activity);
                        }
                    }

                });
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }

                });
                dialog.show();
                break;
            }

            case 2:
                // The progress dialog is shown before the free order request starts.
                activity.mProgressDialog.show();
                activity.mOrderFreeAction.orderFreeIssue(activity.mCurrentIssueId);
                break;

            case 3: {
                Intent intent = new Intent();
                intent.setAction("localview_unregister_open_page");
                activity.sendBroadcast(intent);
                activity.finish();
                break;
            }

            case 4:
                // The download starts only if issue info has loaded and reports success; otherwise
                // the click does nothing.
                if (activity.mIssueInfo != null && activity.mIssueInfo.success) {
                    activity.beginDownLoadBook();
                }
                break;

            default:
                break;
        }
    }
}
