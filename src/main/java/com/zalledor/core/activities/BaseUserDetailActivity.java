/*
 * Shows a user's detail view with buttons to open a chat, send or withdraw a friend request, and
 * open the detail image, on top of the shared detail screen of the parent class. setContent
 * extends the parent's content step by reading the friend flag from the loaded item and labelling
 * the add button to match. onClick routes each tap by comparing the view against the stored
 * buttons. Friend changes pass through a confirm dialog and then an AsyncTask that calls the SG
 * singleton off the UI thread and reports the outcome in onPostExecute. m_isfriend is the state
 * shared by setContent, onClick and the delete task.
 */
package com.zalledor.core.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.adapter.GiftItemAdapter;
import com.zalledor.core.connector.SG;
import com.zalledor.core.detailitems.UserDetailItemExtended;
import com.zalledor.core.utils.U;

/**
 * This Activity subclass shows the details of User-Object
 * 
 * @see BaseDetailActivity
 * 
 */
public abstract class BaseUserDetailActivity extends BaseDetailActivity {

    private static final String TAG = "BaseUserDetailActivity";

    /**
     * Button views; any of them may stay null, in which case onCreate attaches no listener and
     * onClick never matches it.
     */
    protected RelativeLayout    m_flirt_btn;
    protected RelativeLayout    m_invite_btn;
    protected RelativeLayout    m_message_btn;
    protected RelativeLayout    m_add_btn;
    protected RelativeLayout    m_add_fav_btn        = null;

    protected ImageView         m_add_btn_img;
    protected TextView          m_add_btn_text;
    protected ImageView         m_add_fav_btn_img    = null;
    protected TextView          m_add_fav_btn_text   = null;

    // gift list
    protected GiftItemAdapter   m_giftadapter;

    /**
     * Friend status of the shown user: set from the item in setContent and cleared after a
     * successful delete; it decides whether the add button opens the delete dialog or the request
     * dialog.
     */
    protected boolean           m_isfriend           = false;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        Log.v(TAG, "onCreate");
        super.onCreate(_savedInstanceState);

        // onClick
        if (m_flirt_btn != null) {
            // Listeners are attached after super.onCreate, so the buttons have to be assigned by
            // then; a button still null here is skipped and stays inert.
            m_flirt_btn.setOnClickListener(this);
        }
        if (m_invite_btn != null) {
            m_invite_btn.setOnClickListener(this);
        }
        if (m_message_btn != null) {
            m_message_btn.setOnClickListener(this);
        }
        if (m_add_btn != null) {
            m_add_btn.setOnClickListener(this);
        }
        if (m_add_fav_btn != null) {
            m_add_fav_btn.setOnClickListener(this);
        }
    }

    @Override
    protected void setContent() {
        super.setContent();
        // When getItem returns null, the friend flag and the add button label keep their previous
        // values.
        UserDetailItemExtended item = getItem();
        if (item != null) {
            // setting friend status
            m_isfriend = item.isFriend();
            if (m_isfriend) {
                // m_add_btn_text is used without a null check, so whenever an item is present this
                // label view has to exist.
                m_add_btn_text.setText(m_resources.getString(R.string.userdetail_delete));
            } else {
                m_add_btn_text.setText(m_resources.getString(R.string.userdetail_add));
            }
        }
    }

    public final UserDetailItemExtended getItem() {
        // Plain cast of the parent's m_item; it returns null when m_item is null and throws
        // ClassCastException if m_item holds another item type.
        return (UserDetailItemExtended) m_item;
    }

    /*
     * ClickListener on the detail buttons
     * 
     * @see com.zalledor.core.activities.BaseDetailActivity#onClick(android.view.View)
     */
    public void onClick(final View _view) {
        if ((_view == m_flirt_btn) || (_view == m_invite_btn)) {
            // flirt and invite buttons have no action here
        } else if (_view == m_message_btn) {
            if (U.isDemoHandling(this, this) == false) {
                // dont write to ourselves and don't write in other profiles of logged in community
                if (getItem().getUserID() != SG.getInstance().getUserID() || getItem().getCommunityID() != 0) {
                    Intent i = intentChatActivity(this, getItem().getUserID(), getItem().getCommunityID(), getItem().getUsername());
                    startActivity(i);
                }
            }
        } else if (_view == m_add_btn) {
            if (U.isDemoHandling(this, this) == false) {
                // dont add ourselves and don't add other profiles of logged in community
                if (getItem().getUserID() != SG.getInstance().getUserID() || getItem().getCommunityID() != 0) {
                    // handle add depending on friend status
                    if (m_isfriend) {
                        // A current friend gets the delete dialog and anyone else gets the request
                        // dialog; either way nothing reaches the backend until the user confirms.
                        dialogFriendDelete();
                    } else {
                        dialogFriendRequest();
                    }
                }
            }
        } else if (_view == m_add_fav_btn) {
            // The favourite button is only logged; no action is taken.
            Log.w(TAG, "onClick m_add_fav_btn");
        } else if (_view == m_detailImg) {
            dialogImageDetail(getItem());
        } else {
            Log.w(TAG, "we got an unhandled onClick event here ...");
        }
    }

    /**
     * Builds the chat intent through IntentConfig's shared instance; subclasses can override this
     * to open a different screen.
     */
    protected Intent intentChatActivity(final Context _ctx, final int _uID, final int _cID, final String _username) {
        return IntentConfig.get().getIntentChatNew(_ctx, _uID, _cID, _username);
    }

    protected abstract UserDetailItemExtended loadDetailData();

    /**
     * Show a Dialog to verify action to send a friendship request
     */
    private final void dialogFriendRequest() {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setTitle("Freundesanfrage");
        bld.setMessage("Abfrage senden?");

        bld.setPositiveButton("Senden", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.v(TAG, "Send friend request");
                // User ID and community ID are passed in that order, matching params[0] and
                // params[1] in the task.
                new SendFriendRequestTask().execute(getItem().getUserID(), getItem().getCommunityID());
            }
        });
        bld.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // dont send on cancel
                Log.v(TAG, "Close friend request");
            }
        });
        bld.create().show();
    }

    /**
     * Show a Dialog to verify action to delete a friend
     */
    private final void dialogFriendDelete() {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setTitle("Freund löschen?");
        bld.setMessage("Bitte bestätigen");

        bld.setPositiveButton("Löschen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.v(TAG, "Delete melvitra friend");
                // Only the user ID is sent; the community ID plays no part in deleting.
                new SendDeleteFriendTask().execute(getItem().getUserID());
            }
        });
        bld.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // dont delete on cancel
                Log.v(TAG, "Close friend delete dialog");
            }
        });
        bld.create().show();
    }

    // send friend request to backend
    private class SendFriendRequestTask extends AsyncTask<Integer, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... params) {
            // doInBackground runs off the UI thread, so the SG network calls here do not block the
            // screen.
            int userid = params[0];
            int communityid = params[1];
            boolean success;
            // Community 0 means a plain contact request; any other value sends an invite into that
            // community, which also needs the user's name from the current item.
            if (communityid == 0) {
                // send single melvitra user request
                success = SG.getInstance().sendUserContactRequest(userid);
            } else {
                // send community invite
                success = SG.getInstance().sendCommunityUserMelvitraInvite(userid, communityid, getItem().getUsername());
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // ok handling on succes
            if (!result) {
                // The Boolean is boxed from a primitive, so it is never null here; false shows a
                // short toast and true shows a confirmation dialog.
                U.showShortToast(BaseUserDetailActivity.this, "Anfrage fehlgeschlagen.");
            } else {
                U.showConfirmationDialog(BaseUserDetailActivity.this, "Anfrage gesendet.");
            }
        }
    }

    // delete friend by backend request
    private class SendDeleteFriendTask extends AsyncTask<Integer, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Integer... params) {
            int userid = params[0];
            return SG.getInstance().removeUserFromContacts(userid);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                U.showConfirmationDialog(BaseUserDetailActivity.this, "Freund erfolgreich gelöscht!");
                // The flag is cleared, so the next tap opens the request dialog. The button
                // label is switched to match.
                m_isfriend = false;
                m_add_btn_text.setText(m_resources.getString(R.string.userdetail_add));
            } else {
                U.showShortToast(BaseUserDetailActivity.this, "Fehler beim Löschen");
            }
        }
    }

    /**
     * Public so code outside this class can send a gift; callers must pass three integers, or
     * reading params[2] fails with ArrayIndexOutOfBoundsException.
     */
    public class SendGiftToServerTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... params) {
            // Parameter order is gift, user ID, community ID, but sendGift receives the own user
            // ID first, then user, community and gift, followed by the fixed values 1 and false.
            Log.i(TAG, "SendGiftTask " + params[0] + "/" + params[1] + "/" + params[2]);
            // 1st param:gift to send, 2nd: userid, 3rd: communityid
            return SG.getInstance().sendGift(SG.getInstance().getUserID(), params[1], params[2], params[0], 1, false);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // ok handling on succes
            if (result != 200) {
                // Only a result of exactly 200 counts as success; any other code, such as 404 or
                // 500, shows the error toast.
                U.showShortToast(BaseUserDetailActivity.this, "Fehler beim Versenden!");
            } else {
                U.showConfirmationDialog(BaseUserDetailActivity.this, "Flirt erfolgreich gesendet!");
            }
            super.onPostExecute(result);
        }
    }
}
