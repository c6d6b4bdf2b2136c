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
        List<FilterRow> rows = MyDataBase.getInstance().getDao().getAllCategories();
        // Status 0 means subscribed; any other value unsubscribes, so every stored category is
        // brought in line.
        for (FilterRow row : rows) {
            if (row.getStatus() == 0) {
                MyFcmService.subscribeToFavoriteTopic(row.getCategoryId());
            } else {
                MyFcmService.unsubscribeFromFavoriteTopic(row.getCategoryId());
            }
        }
        List<PendingPonEntity> groups = MyDataBase.getInstance().getDao().getGroups();
         for (PendingPonEntity group : groups) {
          // Type 1 groups use the alert topic and all other types use the review topic.
          if (group.getType() == 1) {
               MyFcmService.subscribeToAlertTopic(group.getGroupId());
          }
          else {
               MyFcmService.subscribeToReviewTopic(group.getGroupId());
          }
         }
        // The group subscriptions are requested a second time from a fresh query.
        for (PendingPonEntity group : MyDataBase.getInstance().getDao().getGroups()) {
            if (group.getType() == 1) {
                MyFcmService.subscribeToAlertTopic(group.getGroupId());
            }
            else {
                MyFcmService.subscribeToReviewTopic(group.getGroupId());
            }
        }
        // subscribe to the sender topic
        long senderId = MyApp.getKeyId();
        // No sender topic exists until a positive key id has been stored.
        if (senderId > 0) {
            MyFcmService.subscribeToSenderTopic(senderId);
        }
        return null;
    }

}
