/*
 * Holds one owner entry's profile and contact fields, which are stored and removed through the
 * DAO. saveFromMessage copies fields from a received message into a new entry, subscribes to a
 * topic for its kind and inserts it. delete removes the entry together with its cached avatar
 * file. The kind stored is the type passed to saveFromMessage, and PlaceRecord.delete looks for
 * kind 0 when cleaning up.
 */
package com.bratafen.oydapp;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class GroupEntity {

	private long userId;
	private String nickname;
	private String email;
	private String phone;
	private String avatarUrl;
	private long lastSeenAt;
	private String vendorName;
	private byte kind;
	private String secondaryPhone;
	private String facebookId;
	private long createdAt;
	private String instagram;
	private double latitude;
	private double longitude;

	public GroupEntity() {
	}

	/**
	 * The avatar file name comes from ImageFileCache.hashKey, the same name used for internal
	 * cache files, so the file is removed from the app's files directory before the row.
	 */
	public static void delete(GroupEntity groupEntity) {
		String avatarUrl = groupEntity.getThu();
		if (!TextUtils.isEmpty(avatarUrl)) {
			MyApp.appContext.deleteFile(ImageFileCache.hashKey(avatarUrl));
		}
		MyDataBase.getInstance().getDao().deletePendingPonEntity(groupEntity);
	}

	/**
	 * Returns the "thu" value in every case, or null when it is absent; for the two special values
	 * nothing else is read or stored.
	 */
	public static String saveFromMessage(JsonObject message, byte type) {
		String thumbnail = null;
		GroupEntity entity;
		JsonPrimitive res = message.getAsJsonPrimitive("thu");
		if (res != null) {
			thumbnail = res.getAsString();
		}
		// these two values mean nothing is stored
		if (thumbnail != null && (thumbnail.equals("nex") || thumbnail.equals("yeo"))) {
			return thumbnail;
		}
		// "kid" and "nic" are treated as always present, unlike the optional fields below.
		long kid = message.getAsJsonPrimitive("kid").getAsLong();
		// Type 1 subscribes to the alert topic for kid; any other type, including 0, subscribes to
		// the review topic.
		if (type == 1) {
			MyFcmService.subscribeToAlertTopic(kid);
		} else {
			MyFcmService.subscribeToReviewTopic(kid);
		}
		entity = new GroupEntity();
		entity.setKid(kid);
		entity.setThu(thumbnail);
		entity.setEst(type);
		entity.setAdm(message.getAsJsonPrimitive("nic").getAsString());
		// Each optional field is set only when its key is present, so a missing one keeps its
		// default: null for strings, 0.0 for coordinates.
		JsonPrimitive jsonNumber = message.getAsJsonPrimitive("vnd");
		if (jsonNumber != null) {
			entity.setVnd(jsonNumber.getAsString());
		}
		jsonNumber = message.getAsJsonPrimitive("ema");
		if (jsonNumber != null) {
			entity.setEma(jsonNumber.getAsString());
		}
		jsonNumber = message.getAsJsonPrimitive("tel");
		if (jsonNumber != null) {
			entity.setTel(jsonNumber.getAsString());
		}
		jsonNumber = message.getAsJsonPrimitive("las");
		if (jsonNumber != null) {
			entity.setLat(jsonNumber.getAsDouble());
		}
		jsonNumber = message.getAsJsonPrimitive("lns");
		if (jsonNumber != null) {
			entity.setLng(jsonNumber.getAsDouble());
		}
		jsonNumber = message.getAsJsonPrimitive("wtp");
		if (jsonNumber != null) {
			entity.setWtsp(jsonNumber.getAsString());
		}
		jsonNumber = message.getAsJsonPrimitive("fac");
		if (jsonNumber != null) {
			entity.setFb(jsonNumber.getAsString());
		}
		jsonNumber = message.getAsJsonPrimitive("igr");
		if (jsonNumber != null) {
			entity.setIg(jsonNumber.getAsString());
		}
		// lastSeenAt and createdAt are never set here, so the entry is inserted with 0 for both.
		MyDataBase.getInstance().getDao().saveSender(entity);
		return thumbnail;
	}

	public void setThu(String str) {
		this.avatarUrl = str;
	}

	public void setLike(long j) {
		this.lastSeenAt = j;
	}

	public void setVnd(String str) {
		this.vendorName = str;
	}

	public void setWtsp(String str) {
		this.secondaryPhone = str;
	}

	public byte getEst() {
		return this.kind;
	}

	public String getFb() {
		return this.facebookId;
	}

	public String getIg() {
		return this.instagram;
	}

	public double getLat() {
		return this.latitude;
	}

	public long getUnlike() {
		return this.createdAt;
	}

	public double getLng() {
		return this.longitude;
	}

	public String getEma() {
		return this.email;
	}

	public String getAdm() {
		return this.nickname;
	}

	public long getKid() {
		return this.userId;
	}

	public String getTel() {
		return this.phone;
	}

	public String getThu() {
		return this.avatarUrl;
	}

	public long getLike() {
		return this.lastSeenAt;
	}

	public String getVnd() {
		return this.vendorName;
	}

	public String getWtsp() {
		return this.secondaryPhone;
	}

	public void setEst(byte b) {
		this.kind = b;
	}

	public void setFb(String str) {
		this.facebookId = str;
	}

	public void setIg(String str) {
		this.instagram = str;
	}

	public void setLat(double d) {
		this.latitude = d;
	}

	public void setUnlike(long j) {
		this.createdAt = j;
	}

	public void setLng(double d) {
		this.longitude = d;
	}

	public void setEma(String str) {
		this.email = str;
	}

	public void setAdm(String str) {
		this.nickname = str;
	}

	public void setKid(long j) {
		this.userId = j;
	}

	public void setTel(String str) {
		this.phone = str;
	}
}
