/*
 * Declares data access for groups (GroupEntity), categories (Categoria) and place records
 * (PlaceRecord), together with two row types used in query results. Methods that return LiveData
 * give results that observers follow, while the others return plain values or nothing.
 * observeNameCounts and observeRecordsByName are paired per category name.
 */
package com.bratafen.oydapp;

import androidx.lifecycle.LiveData;

import java.io.Serializable;
import java.util.List;

/**
 * Data access methods for groups, categories and their entries.
 */
public interface PendingEntities {

    abstract void deleteAll();

    abstract LiveData<List<GroupEntity>> getRejectedLiveData();
    
    abstract LiveData<List<GroupEntity>> getAdmittedLiveData();

    abstract List<GroupEntity> getGroups();


    abstract List<GroupEntity> getReachEntries();

    /**
     * Each NameCount pairs a category name with how many entries observeRecordsByName lists for it.
     */
    abstract LiveData<List<NameCount>> observeNameCounts(long currentTime);

    abstract List<PlaceRecord> getActiveRadios(long senderId);

    /**
     * type is a byte here, so callers must narrow the value to
     * fit.
     */
    abstract LiveData<List<RadioRecord>> observeRecordsByType(long senderId, byte type);

    /**
     * Takes the same currentTime as observeNameCounts, whose counts match the lengths of these
     * lists.
     */
    abstract LiveData<List<RadioRecord>> observeRecordsByName(long currentTime, String category);

    abstract GroupEntity getSender(long id);



    abstract LiveData<List<Categoria>> observeCategories();
    
    abstract List<Categoria> getAllCategories();

    abstract Categoria getCategory(long id);

    /**
     * The varargs form accepts zero, one or many categories in one call.
     */
    abstract void updateCategory(Categoria... categories);

    abstract void insertCategorias(List<Categoria> categories);

    abstract void deleteCategory(Categoria category);

    abstract void saveSender(GroupEntity group);

    abstract void updatePendingPon(GroupEntity group);

    abstract void deletePendingPonEntity(GroupEntity group);

    abstract PlaceRecord getPlace(long id);

    abstract List<PlaceRecord> getAllRadios();

    abstract List<PlaceRecord> getPonsBySender(long id);

    abstract List<PlaceRecord> getRadiosByGroup(long id);

    /**
     * Returns the records whose expiry is earlier than the given time.
     */
    abstract List<PlaceRecord> expireBefore(long time);

    abstract void insertPon(PlaceRecord entry);

    abstract void updatePlace(PlaceRecord entry);

    abstract void deletePlaceRecord(PlaceRecord entry);




    
    /**
     * A flat result row with only public fields. Being Serializable, it can be put into an Intent
     * or Bundle.
     */
    class RadioRecord implements Serializable {
    	public double lng, lat, prec;
        public long usid, adid, seid, feho, catid, valido, like, unlike, ext;
    	public String ftourl, notex, titulo, adm, vnd, ema, tel, wtsp, fb, ig, thu, cat, sca;
    	public byte desc, arch;
    	public int id;
    	
    	public RadioRecord() {
        }
    }

    /**
     * One category name with its entry count, filled through public fields after the no-argument
     * constructor.
     */
    class NameCount {
    	public String name;
    	public int count;

    	public NameCount() {
    	}
	}
}
