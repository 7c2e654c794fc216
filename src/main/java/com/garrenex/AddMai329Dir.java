/*
 * Lets the user create a directory under a parent node or rename an existing one, chosen by the
 * isModify intent extra. onCreate resolves the node to rename from currentId, reads currentParent
 * and hooks the save button. Save rejects an empty alias, then calls addDir or modifyDir. Both run
 * the player call on a new thread, reload the app's nodes on success and post a result code to
 * resultHandler. On the main thread, resultHandler shows a toast, closes the screen on success and
 * dismisses the progress dialog.
 */
package com.garrenex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.Source.TFileListNode;
import com.garrenex.AppEntity.Mai329PlayNode;
import com.garrenex.AppEntity.ToastHelper;
import com.garrenex.Utils.NodeUtils;
import com.garrenex.android.R;

public class AddMai329Dir extends AppCompatActivity {

    Mai329Application app;
    /**
     * Result codes for renaming; adding posts the bare codes 0 and 1 instead.
     */
    public static final int MSG_MODIFY_SUCCESS = 2;
    public static final int MSG_MODIFY_FAILED = 3;
    EditText aliasInput;
    private String parentId;
    boolean modifying;
    Mai329PlayNode editingNode;
    private ProgressDialog progressDialog;

    /**
     * Shows progress, then runs the tree lookup, the add and the reload off the main thread; the
     * dialog is dismissed only when resultHandler receives a code.
     */
    void addDir(final String alias) {
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                // Looked up in the whole tree: the app's play nodes hold no directories.
                Mai329PlayNode currentNode = NodeUtils.findPlayNode(NodeUtils.treeNodes(app.getPlayer()), parentId);
                // An unknown parentId yields a null parent, which is passed to addChild as is.
                TFileListNode current = currentNode == null ? null : currentNode.node;

                if (NodeUtils.addChild(app.getPlayer(), current, alias)) {
                    // The reload runs on this worker thread before the success code is posted.
                    NodeUtils.reloadNodes(app.getPlayer(), app);
                    // 0: directory added
                    resultHandler.sendEmptyMessage(0);
                } else {
                    // 1: adding failed
                    resultHandler.sendEmptyMessage(1);
                }

            }
        }.start();

    }

    /**
     * Uses editingNode, which onCreate sets only in modify mode, and save calls this only in that
     * mode.
     */
    void modifyDir(final String alias) {
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                if (NodeUtils.renameNode(app.getPlayer(), editingNode.node, alias)) {
                    NodeUtils.reloadNodes(app.getPlayer(), app);
                    resultHandler.sendEmptyMessage(MSG_MODIFY_SUCCESS);
                } else {
                    resultHandler.sendEmptyMessage(MSG_MODIFY_FAILED);
                }

            }
        }.start();
    }

    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_eye329_ladd_dir);
        app = (Mai329Application) getApplicationContext();
        aliasInput = (EditText) findViewById(R.id.etxeyeid329user_alias);
        titleView = (TextView) findViewById(R.id.titlexeyeid329name);
        // With no extra, the screen is in add mode.
        modifying = getIntent().getBooleanExtra("isModify", false);
        if (modifying) {
            String currentId = getIntent().getStringExtra("currentId");
            // A missing id gives a null node: there is nothing to rename, so the screen closes.
            Mai329PlayNode node = NodeUtils.findPlayNode(NodeUtils.treeNodes(app.getPlayer()), currentId);
            if (node == null) {
                ToastHelper.show(this, R.string.eyechar329modify_failed);
                finish();
                return;
            }
            editingNode = node;
            aliasInput.setText(node.getName());
            titleView.setText(getString(R.string.eyechar329modify_user));
        }
        // Created after the early return, so the save paths, which show this dialog, can only run
        // once it exists.
        progressDialog = new ProgressDialog(this);
        // Read in both modes but used only by addDir.
        parentId = getIntent().getStringExtra("currentParent");
        findViewById(R.id.xeyeid329back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnxeyeid329save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String alias = aliasInput.getText().toString();
                // Only empty text is refused; an alias of spaces passes through.
                if (TextUtils.isEmpty(alias)) {
                    ToastHelper.show(AddMai329Dir.this, R.string.eyechar329input_not_empty_directory);

                    return;
                }
                if (modifying) {
                    modifyDir(alias);
                } else {
                    addDir(alias);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastHelper.show(AddMai329Dir.this, R.string.eyechar329add_success);
                    finish();
                    break;
                case 1:
                    ToastHelper.show(AddMai329Dir.this, R.string.eyechar329add_failed);
                    break;
                case MSG_MODIFY_SUCCESS:
                    ToastHelper.show(AddMai329Dir.this, R.string.modify_eyechar329success);
                    finish();
                    break;
                case MSG_MODIFY_FAILED:
                    ToastHelper.show(AddMai329Dir.this, R.string.eyechar329modify_failed);
                    break;
            }
            // Dismissed after each code, including unknown ones, so a finished request never
            // leaves the dialog up.
            progressDialog.dismiss();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }
}
