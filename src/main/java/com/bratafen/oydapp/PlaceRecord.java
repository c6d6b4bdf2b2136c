/*
 * Holds one place record's fields through plain getters and setters, and offers static deletion.
 * Deleting a record also removes its cached photo file. Through the DAO it may drop the owner's
 * GroupEntity, together with that entry's avatar file, before the record row itself is deleted.
 */
package com.bratafen.oydapp;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

class PlaceRecord {

	private long recordId;
	private long userId;
	private long groupId;
	private long rank;
	public int status;
	private byte state;
	private byte visibility;
	private long sortOrder;
	private long createdAt;
	private long updatedAt;
	private long expiresAt;
	private String title;
	private double price;
	private String description;
	private String photoUrl;

	/**
	 * Deletes the records one at a time through delete, so each one gets the same file and owner
	 * cleanup.
	 */
	public static void deleteAll(List<PlaceRecord> records) {
		for (Iterator<PlaceRecord> iter = records.iterator(); iter.hasNext(); ) {
			PlaceRecord goal = iter.next();
			delete(goal);
		}
	}

	/**
	 * Each record is processed fully before the next; a call with no records does nothing.
	 */
	public static void delete(PlaceRecord... records) {
		for (PlaceRecord record : records) {
			long userId = record.getUserId();
			// The owner entry is looked up by the record's userId; GroupEntity.delete also removes
			// that entry's avatar file.
			GroupEntity e = MyDataBase.getInstance().getDao().findPendingPon(userId);
			// drop the owner's entry when it is of kind 0 and has no records left
			if (e != null && (e.getKind()) == 0 && MyDataBase.getInstance().getDao().findRecordsByUserId(userId).size() == 0) {
				GroupEntity.delete(e);
			}
			String url = record.getPhotoUrl();
			if (!TextUtils.isEmpty(url)) {
				// The name comes from ImageFileCache.hashKey, the same one used for internal cache
				// files, so a given URL always maps to the same file in the app's files directory.
				String fileName = ImageFileCache.hashKey(url);
				MyApp.appContext.deleteFile(fileName);
			}
			// The database row is deleted last, after the owner check and the file removal.
			MyDataBase.getInstance().getDao().deletePlaceRecord(record);
		}
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setRank(long rank) {
		this.rank = rank;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	public byte getState() {
		return state;
	}

	public byte getVisibility() {
		return visibility;
	}

	public long getSortOrder() {
		return sortOrder;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public String getTitle() {
		return title;
	}

	public long getRecordId() {
		return recordId;
	}

	public double getPrice() {
		return price;
	}

	public long getUserId() {
		return userId;
	}

	public String getDescription() {
		return description;
	}

	public long getGroupId() {
		return groupId;
	}

	public long getRank() {
		return rank;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public void setVisibility(byte visibility) {
		this.visibility = visibility;
	}

	public void setSortOrder(long sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
