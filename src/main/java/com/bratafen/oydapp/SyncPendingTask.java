/*
 * Runs on a background thread and brings the messaging topic subscriptions in line with the local
 * database. It subscribes to the general topic first. Each category is then subscribed or
 * unsubscribed according to its state. Each group and each rejected sender is subscribed to an
 * alert or a review topic according to its state. Last, the sender's own topic is subscribed when
 * a positive key id is set.
 */
package com.bratafen.oydapp;

import android.os.AsyncTask;

import java.util.List;

/*
 * AsyncTask that renews the FCM topic subscriptions for categories, groups and the sender
 */
class SyncPendingTask extends AsyncTask<Void, Void, Void> {

    SyncPendingTask() {
    }

    @Override
    protected Void doInBackground(Void... params) {
        MyFcmService.subscribeToGeneralTopic();
        List<Categoria> rows = MyDataBase.getInstance().getDao().getAllCategories();
        for (Categoria row : rows) {
            // State 0 subscribes; every other state unsubscribes, so each category ends up in one
            // of the two.
            if (row.getEst() == 0) {
                MyFcmService.subscribeToFavoriteTopic(row.getCod());
            } else {
                MyFcmService.unsubscribeFromFavoriteTopic(row.getCod());
            }
        }
        List<GroupEntity> groups = MyDataBase.getInstance().getDao().getGroups();
         for (GroupEntity group : groups) {
          // State 1 goes to the alert topic and any other state to the review topic; no group is
          // unsubscribed here.
          if (group.getEst() == 1) {
               MyFcmService.subscribeToAlertTopic(group.getKid());
          }
          else {
               MyFcmService.subscribeToReviewTopic(group.getKid());
          }
         }
        // Then the rejected senders, which the query above leaves out.
        for (GroupEntity group : MyDataBase.getInstance().getDao().getReachEntries()) {
            if (group.getEst() == 1) {
                MyFcmService.subscribeToAlertTopic(group.getKid());
            }
            else {
                MyFcmService.subscribeToReviewTopic(group.getKid());
            }
        }
        // subscribe to the sender topic
        long senderId = MyApp.getKeyId();
        // A key id of zero or less skips the sender topic.
        if (senderId > 0) {
            MyFcmService.subscribeToSenderTopic(senderId);
        }
        return null;
    }

}
