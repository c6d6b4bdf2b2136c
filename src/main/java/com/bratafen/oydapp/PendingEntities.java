package com.bratafen.oydapp;

import androidx.lifecycle.LiveData;

import java.io.Serializable;
import java.util.List;

/**
 * Data access methods for groups, categories and their entries.
 */
public interface PendingEntities {

    abstract void clearAll();

    abstract LiveData<List<GroupEntity>> observeGroups();
    
    abstract LiveData<List<GroupEntity>> observeGroupsAll();

    abstract List<GroupEntity> getGroups();


    abstract List<GroupEntity> getAllGroups();

    /**
     * Each NameCount pairs a name with how many entries of the given group carry it.
     */
    abstract LiveData<List<NameCount>> observeNameCounts(long grupo);

    abstract List<EntryEntity> getEntries(long grupo);

    /**
     * type is a byte here while RadioRecord.type is an int, so callers must narrow the value to
     * fit.
     */
    abstract LiveData<List<RadioRecord>> observeRecordsByType(long grupo, byte type);

    abstract LiveData<List<RadioRecord>> observeRecordsByName(long grupo, String nombre);

    abstract GroupEntity findGroupById(long id);



    abstract LiveData<List<Categoria>> observeCategories();
    
    abstract List<Categoria> getAllCategories();

    abstract Categoria getCategoryById(long id);

    abstract void updateCategories(List<Categoria> categories);

    abstract void insertCategories(Categoria... categories);

    abstract void deleteCategory(Categoria category);

    abstract void insertGroup(GroupEntity group);

    abstract void updateGroup(GroupEntity group);

    abstract void deleteGroup(GroupEntity group);

    abstract EntryEntity getEntry(int id);

    abstract List<EntryEntity> getAllEntries();

    abstract List<EntryEntity> findEntries(long id);

    abstract List<EntryEntity> loadEntries(long id);

    abstract List<EntryEntity> queryEntries(long id);

    abstract void insertEntry(EntryEntity entry);

    abstract void updateEntry(EntryEntity entry);

    abstract void deleteEntry(EntryEntity entry);




    
    /**
     * Plain record with public fields filled in by the data layer; Serializable so it can be
     * passed in a Bundle or Intent.
     */
    class RadioRecord implements Serializable {
    	public double height, weight, ratio;
        public long id, groupId, ownerId, parentId, createdAt, updatedAt, startAt, endAt, expiresAt;
    	public String name, title, description, detail, summary, label, caption, note, comment, link, source, tag, extra;
    	public byte status, kind;
    	public int type;
    	
    	public RadioRecord() {
        }
    }

    /**
     * Holds one result row of observeNameCounts: a name and its count.
     */
    class NameCount {
    	public String name;
    	public int count;

    	public NameCount() {
    	}
	}
}
