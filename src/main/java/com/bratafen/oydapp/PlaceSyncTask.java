package com.bratafen.oydapp;

import android.os.AsyncTask;

import java.util.List;

/**
 * params[0] is the place index, or -1 for a bulk sync. In bulk mode, params[1] picks the set: 1
 * for all records, 2 for active, 3 for by group, and -1 for active plus by group.
 */
class PlaceSyncTask extends AsyncTask<Integer, Void, Void> {
    //Tarea que elimina los registros

    private long ownerId;

    PlaceSyncTask() {
        // An owner id of 0 is passed to the owner-filtered queries as it is.
        ownerId = 0;
    }

    PlaceSyncTask(long ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        // Elimina un registro o todos los registros según el modo recibido
        if (params[0] == -1) {
            List<PlaceRecord> records = null;
            if (params[1]==2) {
                records = MyDataBase.getInstance().getDao().getActiveRadios(ownerId);
            } else if (params[1]==3) {
                records = MyDataBase.getInstance().getDao().getRadiosByGroup(ownerId);
            } else if (params[1] == -1) {
                records = MyDataBase.getInstance().getDao().getActiveRadios(ownerId);
                // addAll is called on the list the DAO returned, so that list has to be
                // modifiable. Records in both sets are deleted twice.
                records.addAll(MyDataBase.getInstance().getDao().getRadiosByGroup(ownerId));
            } else if (params[1] == 1) {
                records = MyDataBase.getInstance().getDao().getAllRadios();
            }
            // Any other mode value leaves records null, so nothing is deleted.
            if ((records != null) && (records.size() > 0)) {
                PlaceRecord.deleteAll(records);
            }
        } else {
            PlaceRecord record = MyDataBase.getInstance().getDao().getPlace(params[0]);
            if (record!=null) {
                PlaceRecord.delete(record);
            }
        }
        return null;
    }

}
