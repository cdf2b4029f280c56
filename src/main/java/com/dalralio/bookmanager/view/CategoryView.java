/*
 * A row in the category list that shows a category's display name and a manager button, which is
 * visible only when the row is checked and the category is editable. The button's listener leads
 * to static helpers that take the view and a category: a manager dialog with rename, delete and
 * encrypt or decrypt actions, a net-disk dialog whose switch-account action clears the stored
 * token and restarts login, a delete confirmation and the encryption dialog. The manager and
 * net-disk dialogs are created once per view and reused, with their listeners rebound to the
 * current category on each show. A category counts as encrypted when its stored password is
 * non-empty.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.category.Category;
import com.dalralio.bookmanager.netdisk.NetDiskManager;
import com.dalralio.bookmanager.netdisk.NetDiskTokenStore;
import com.dalralio.special.R;

public class CategoryView extends FrameLayout implements Checkable {
    private boolean checked;
    /**
     * The category currently shown; setBook sets it, and setChecked reads it to decide whether the
     * manager button may appear.
     */
    Category book;
    TextView nameView;
    private ImageButton managerButton;
    Context context;
    NetDiskManager netDiskManager;
    BookDownloadManager downloadManager;
    /**
     * Both dialogs are created on first use and then reused for later shows from this view.
     */
    BaseDialog managerDialog, netdiskDialog;

    public CategoryView(Context context) {
        this(context, null, 0);
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        inflate(this.context, R.layout.category_list_item, this);
        nameView = (TextView) findViewById(R.id.category_name);
        managerButton = (ImageButton) findViewById(R.id.category_manager);
        // The listener receives this view so it can call the static helpers with it.
        managerButton.setOnClickListener(new CategoryClickListener(this));
    }

    static void showManagerDialog(CategoryView view, Category category) {
        // The dialog is built only once; later calls just refresh the button states and listeners.
        if (view.managerDialog == null) {
            view.managerDialog = new BaseDialog(view.context);
            view.managerDialog.setTitle(R.string.category_manager);
            view.managerDialog.setCustomLayout(R.layout.category_manager_dialog_content);
        }
        Button renameButton = (Button) view.managerDialog.findViewById(R.id.category_rename);
        Button deleteButton = (Button) view.managerDialog.findViewById(R.id.category_delete);
        Button encryptButton = (Button) view.managerDialog.findViewById(R.id.category_encrypt);
        // an encrypted category can only be renamed or deleted while unlocked
        if (AppSettings2.getCategoryPassword(view.context, category.getName()).length() > 0) {
            // An encrypted category that is not selected has rename and delete disabled; once it
            // is selected they are enabled with the normal dialog text color.
            if (!category.isSelected()) {
                renameButton.setEnabled(false);
                deleteButton.setEnabled(false);
                renameButton.setTextColor(-3355444);
                deleteButton.setTextColor(-3355444);
            } else {
                renameButton.setEnabled(true);
                deleteButton.setEnabled(true);
                renameButton.setTextColor(view.context.getResources().getColor(R.color.txt_dialog_content));
                deleteButton.setTextColor(view.context.getResources().getColor(R.color.txt_dialog_content));
            }
            // The same button acts as decrypt for encrypted categories and as encrypt for plain
            // ones.
            encryptButton.setText(R.string.category_manager_decrypt);
        } else {
            renameButton.setEnabled(true);
            deleteButton.setEnabled(true);
            renameButton.setTextColor(view.context.getResources().getColor(R.color.txt_dialog_content));
            deleteButton.setTextColor(view.context.getResources().getColor(R.color.txt_dialog_content));
            encryptButton.setText(R.string.category_manager_encrypt);
        }
        // A new listener is made on each show so that it carries the category passed to this call;
        // all three buttons share it.
        CategoryMenuListener listener = new CategoryMenuListener(view, category);
        renameButton.setOnClickListener(listener);
        deleteButton.setOnClickListener(listener);
        encryptButton.setOnClickListener(listener);
        view.managerDialog.show();
    }

    static void showNetDiskDialog(CategoryView view, Category category) {
        // The dialog is reused, but its switch-account button gets a new listener bound to this
        // call's category each time.
        if (view.netdiskDialog == null) {
            view.netdiskDialog = new BaseDialog(view.context);
            view.netdiskDialog.setTitle(R.string.netdisk_manager);
            view.netdiskDialog.setCustomLayout(R.layout.netdisk_manager_dialog);
        }
        ((Button) view.netdiskDialog.findViewById(R.id.netdisk_switch_account))
                .setOnClickListener(new CategoryOptionListener(view, category));
        view.netdiskDialog.show();
    }

    static void showDeleteDialog(CategoryView view, Category category) {
        // The confirmation dialog is new on each call and is handed to the delete listener along
        // with the category.
        BaseDialog confirmDialog = new BaseDialog(view.context);
        confirmDialog.setTitle(R.string.confirm_to_del);
        confirmDialog.setMessage(R.string.msg_to_del_category);
        confirmDialog.setPositiveButton(new CategoryDeleteListener(view, category, confirmDialog));
        confirmDialog.show();
    }

    static void showEncryptDialog(CategoryView view, Category category) {
        // The dialog mode is chosen by whether a password is stored: one value for an encrypted
        // category and another for a plain one.
        if (AppSettings2.getCategoryPassword(view.context, category.getName()).length() > 0) {
            new CategoryEncryptDialog(view.context, 16, category, null).show();
        } else {
            new CategoryEncryptDialog(view.context, 1, category, null).show();
        }
    }

    static void switchNetDiskAccount(CategoryView view, Category category) {
        // The token, the secret and the login status are all cleared before startLoad, so the load
        // begins logged out; the category is stored as user data on the download manager before
        // the load starts.
        NetDiskTokenStore.saveToken(view.context, null);
        NetDiskTokenStore.saveTokenSecret(view.context, null);
        NetDiskTokenStore.setLoginStatus(false);
        view.downloadManager = BookDownloadManager.getInstance();
        view.netDiskManager = NetDiskManager.getInstance(view.context);
        view.downloadManager.setUserData(category);
        view.netDiskManager.startLoad(view.context, 17, null);
    }

    public final Category getBook() {
        return book;
    }

    public final void setBook(Category book) {
        this.book = book;
        String name;
        if (book != null) {
            // The alias is preferred, and the real name is used only when the alias is null, so an
            // empty alias is still shown as it is.
            name = book.getAlias();
            if (name == null) {
                name = book.getName();
            }
            nameView.setText(name);
        } else {
            // A null category clears the label.
            nameView.setText(null);
        }

    }

    public final void showRenameDialog(Category category) {
        InputTextDialog textDialog = new InputTextDialog(context, new CategoryRenameListener(this,
                category), context.getString(R.string.rename_title));
        // The input starts from the real name, not from the alias shown in the row.
        textDialog.setDefaultText(category.getName());
        textDialog.show();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Child 0 is the root of the inflated row layout, whose background marks the selection.
        getChildAt(0).setBackgroundResource(checked ? R.drawable.bg_category_list_item_selected
                : R.drawable.bg_category_list_item);
        managerButton.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        // This runs after the checked-based visibility, so a missing or non-editable category
        // keeps the button hidden even when the row is checked.
        if (book == null || !book.isEditable()) {
            managerButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
