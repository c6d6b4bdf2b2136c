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
	public int id;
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
			long userId = record.getSeid();
			// The owner entry is looked up by the record's userId; GroupEntity.delete also removes
			// that entry's avatar file.
			GroupEntity e = MyDataBase.getInstance().getDao().getSender(userId);
			// drop the owner's entry when it is of kind 0 and has no records left once this one goes
			if (e != null && (e.getEst()) == 0 && MyDataBase.getInstance().getDao().getPonsBySender(userId).size() <= 1) {
				GroupEntity.delete(e);
			}
			String url = record.getFtourl();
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

	public void setSeid(long userId) {
		this.userId = userId;
	}

	public void setNotex(String description) {
		this.description = description;
	}

	public void setCatid(long groupId) {
		this.groupId = groupId;
	}

	public void setUsid(long rank) {
		this.rank = rank;
	}

	public long getFeho() {
		return createdAt;
	}

	public long getValido() {
		return expiresAt;
	}

	public byte getArch() {
		return state;
	}

	public byte getDesc() {
		return visibility;
	}

	public long getLike() {
		return sortOrder;
	}

	public String getFtourl() {
		return photoUrl;
	}

	public long getUnlike() {
		return updatedAt;
	}

	public String getTitulo() {
		return title;
	}

	public long getAdid() {
		return recordId;
	}

	public double getPrec() {
		return price;
	}

	public long getSeid() {
		return userId;
	}

	public String getNotex() {
		return description;
	}

	public long getCatid() {
		return groupId;
	}

	public long getUsid() {
		return rank;
	}

	public void setFeho(long createdAt) {
		this.createdAt = createdAt;
	}

	public void setValido(long expiresAt) {
		this.expiresAt = expiresAt;
	}

	public void setArch(byte state) {
		this.state = state;
	}

	public void setDesc(byte visibility) {
		this.visibility = visibility;
	}

	public void setLike(long sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setFtourl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setUnlike(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setTitulo(String title) {
		this.title = title;
	}

	public void setAdid(long recordId) {
		this.recordId = recordId;
	}

	public void setPrec(double price) {
		this.price = price;
	}
}
